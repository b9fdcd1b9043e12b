/*
 * Displays the game rules in German on one scrolling text view. onCreate inflates the layout and
 * then calls createRulesText, which collects the rule text as a list of lines, joins them and sets
 * the result as the view's text. The text covers general information, dealing, announcing the rank
 * and trump suit, card ranking, trick play and scoring. It also refers to actions reached through
 * the menu key, such as offering a rank swap, raising the stake and giving up.
 */
package com.melviren.freewatten;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

public class RulesActivity extends Activity {

	/**
	 * The view that receives the joined rules text; it is looked up in createRulesText, so it is
	 * set only after the layout is inflated in onCreate.
	 */
	TextView tv_rules;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules);
		createRulesText();
	}

	/**
	 * Each list entry becomes one line of the displayed text. Section headings are plain entries
	 * ending in a colon, and an empty string produces a blank line, so a heading followed by ""
	 * leaves a gap before its paragraph. Long paragraphs are single entries that the text view
	 * wraps on its own.
	 */
	private void createRulesText() {
		tv_rules = (TextView) findViewById(R.id.tv_rules);

		ArrayList<String> rules = new ArrayList<String>();
		rules.add("Allgemeines:");
		rules.add("");
		rules.add("Watten ist ein Kartenspiel für 2 bzw. 4 Spieler (Standardregeln, es gibt noch viele andere Versionen) und wird gespielt mit 32 Karten. Es ist hauptsächlich verbreitet in Bayern, Österreich und Südtirol, wobei es regional verschiedene Kartenmotive geben kann. In diesem Spiel handelt es sich um neutrale Karten, die kein Bild, sondern nur Farbe und den „Schlag“ der jeweiligen Karte enthalten, um übersichtlicher zu sein.");
		rules.add("");
		rules.add("Spielvorbereitung:");
		rules.add("");
		rules.add("Ein Spieler ist der Geber. Die Position des Gebers wandert von Spiel zu Spiel jeweils einen Spieler weiter (Uhrzeigersinn).");
		rules.add("Am Anfang mischt der Geber das Deck. Nun darf der Spieler hinter ihm (gegen Uhrzeigersinn) eine Karte abheben. So wird sicher gestellt, dass der Geber nicht beim Mischen betrügen kann und zusätzlich dazu darf der Spieler der abhebt die abgehobene Karte behalten, sofern es sich um einen Kritischen handelt (zu den Kritischen unten mehr).");
		rules.add("Nun teilt der Geber die Karten reihum aus, bis jeder Spieler 5 Karten hat (in diesem Spiel erst 3 Karten für jeden und dann nochmal 2).");
		rules.add("");
		rules.add("Ansagen:");
		rules.add("");
		rules.add("Sind die Kartenausgeteilt, so beginnt die Phase des Ansagens. Hierzu beginnt der Spieler nach dem Geber und darf den Schlag an sagen (7,8,9,10,U,O,K oder A). Hierzu muss man einfach auf eine Karten klicken, um ihren jeweiligen Schlag anzusagen. ");
		rules.add("Der Geber darf nun nachdem der Schlag angesagt wurde die Farbe (Trumpf-Farbe)bestimmen (Eichel, Gras, Herz oder Schellen). Hierzu klickt er auch einfach auf eine Karte der gewünschten Farbe in seiner Hand.");
		rules.add("Ist der Schlag und die Farbe angesagt, so ergibt sich daraus automatisch „die Haut“ (oder: Hauptschlag, Rechter). Diese Karte wird zur Information oben links im Bild während des ganzen Spiels eingeblendet. ");
		rules.add("Der Spieler der den Schlag ansagen müsste, kann dem Geber auch einen Schlagwechsel anbieten( Menütaste -> Schlagwechsel) Wird dieser angenommen, so vertauschen sich die Rollen des Schlag- und des Farbenansagers für diese Runde.");
		rules.add("Ist die Haut angesagt, beginnt die eigentliche Spielrunde damit, dass der Spieler nach dem Geber (unabhängig ob er Schlagwechsel gemacht hat oder nicht) mit dem Ausspielen beginnt.");
		rules.add("");
		rules.add("Kartenwerte:");
		rules.add("");
		rules.add("Ist angesagt, so kann man die Karten nach der Reihenfolge  ihrer Wertigkeit anordnen.");
		rules.add("Die besten Karten im Spiel sind die Kritischen, unabhängig davon was angesagt wurde. Die 3 kritischen sind der Max (Herz König), Belle (Schellen 7) und der Bise(Eichel 7) in dieser Reihenfolge.");
		rules.add("Nach den 3 Kritischen folgt die Haut (angesagte Karte, Rechte) und dann die 3 Schläge (Linken).");
		rules.add("Da die 3 Schläge gleichwertig sind, zählt der zuerst ausgespielte immer mehr. Es ist also nicht möglich einen Schlag durch einen anderen zu stechen.");
		rules.add("Nach den Schlägen kommen die Karten der Trumpffarbe in absteigender Wertigkeit, d.h. Trumpf-Ass, Trumpf-König, usw.");
		rules.add("Am Ende kommen noch die Karten, die überhaupt nichts Wert sind. Eine solche Karte kann mit einer anderen Karte der gleichen Farbe und höherem Schlag gestochen werden. (Beispiel: Herz 8 schlägt Herz 7, aber Gras 8 schlägt nicht Herz 7). Natürlich können diese wertlosen Karten auch von jedem Trumpf oder höheren Karten gestochen werden.");
		rules.add("Die Werte der kritischen ändern sich nicht, auch wenn einer von ihnen teilweise angesagt wurde.");
		rules.add("(Beispiel: Sagt man 7 an, so bleiben Belle und Bise gleichwertig und Max ist trotzdem noch die höchste Karte)");
		rules.add("");
		rules.add("Spielverlauf:");
		rules.add("");
		rules.add("Nun beginnt der Spieler nach dem Geber mit dem Ausspielen. Er legt eine Karte seiner Hand auf den Tisch und reihum darf nun jeder Spieler eine seiner Karten darauflegen. Liegen 4 Karten auf dem Tisch (von jedem Spieler eine, also 2 Karten im 2-Spieler-Modus), so ist der Stich beendet und der Spieler mit der höchsten Karte (siehe Kartenwerte oben) gewinnt den Stich.");
		rules.add("Der Spieler der den Stich macht, muss in der neuen Runde dann damit beginnen als erster eine Karte auszuspielen. ");
		// This entry states the rule that decides a game: five tricks are played and the team
		// holding three or more tricks wins, with partners sitting opposite each other.
		rules.add("Dieser Vorgang wird 5 mal wiederholt (da jeder Spieler 5 Karten hat) und der Sieger ist am Ende das Team mit 3 oder mehr Stichen. Im Team sind immer die 2 sich gegenüberliegenden Spieler.");
		rules.add("");
		rules.add("Punktesystem:");
		rules.add("");
		rules.add("Der Grundwert eines jeden Spiels sind 2 Punkte. Die Spieler können jedoch, wenn sie an der Reihe sind, den Gegner ausschaffen. Das hat zur Folge, dass der Gegner 2 Möglichkeiten hat: entweder er geht (Spiel aufgeben) oder er bleibt (Wert des Spiels erhöht sich um 1 und es geht weiter). Gehen und Ausschaffen sind über die Menütaste anwählbar, sobald der Spieler an der Reihe ist).");
		rules.add("Wer ausgeschafft hat, darf in diesem Spiel nicht mehr ausschaffen, außer der Gegner erhöht abermals. (Beispiel: Team 1 sagt 3, Team 2 sagt 4, Team 1 sagt 5……) ");
		// The examples in this section assume a score limit of 15, but the score limit is a
		// configurable option, so the figures are illustrative only.
		rules.add("Zusätzlich kann nur bis zum Punktemaximum einer Runde erhöht werden (im Normalfall 15). Hat also ein Team bereits 10 Punkte, so kann nicht über 5 erhöht werden.");
		rules.add("Zusätzlich dazu gibt es noch die gespannt Spiele. Das ist der Fall, wenn einem Team nur noch 2 Punkte auf den Sieg fehlen (also 13 oder 14 Punkte, wenn 15 als Punktemaximum eingestellt wurde).");
		rules.add("Ist ein Team gespannt, so ist das Spiel während des ersten Durchgangs (bis jeder Spieler eine Karte gespielt hat) 2 Punkte Wert und wird danach automatisch auf 3 erhöht. In gespannt spielen kann ansonsten nicht weiter erhöht werden.");
		rules.add("");
		
		// The join puts a newline before every entry, including the first, so the text starts with
		// an empty line. For example, the entries "A", "" and "B" become "\nA\n\nB". Repeated
		// string concatenation builds a new string on each pass, which is acceptable for this
		// short, fixed list.
		String rulesString = "";
		for (String s : rules) {
			rulesString += "\n" + s;
		}
		
		tv_rules.setText(rulesString);
	}
}
