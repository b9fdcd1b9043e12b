/*
 * Plays Watten hands through MainGameView. The view's loop is paused, and each step is taken by
 * calling updateGame directly. Human seats are steered by setting a card with setAuswahl before
 * the next step. Menu items are clicked through the activity's shadow, and dialog buttons through
 * klicke, which waits long enough for the dialog to accept the click. After each dialog answer the
 * view is paused again, so the test keeps control of the following steps. A prepared Spiel with
 * preset team points can be passed as the previous hand, so a new hand starts from those scores.
 */
package com.melviren.freewatten;

import static com.melviren.freewatten.GameTest.bis;
import static com.melviren.freewatten.GameTest.bisEnde;
import static com.melviren.freewatten.GameTest.optionen;
import static com.melviren.freewatten.GameTest.starte;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.melviren.freewatten.spiel.Aktion;
import com.melviren.freewatten.spiel.Farbe;
import com.melviren.freewatten.spiel.GameOptionsDTO;
import com.melviren.freewatten.spiel.Karte;
import com.melviren.freewatten.spiel.Runde;
import com.melviren.freewatten.spiel.Schlag;
import com.melviren.freewatten.spiel.Spiel;
import com.melviren.freewatten.spiel.SpieleListe;
import com.melviren.freewatten.spiel.Spieler;
import com.melviren.freewatten.spiel.SpielerKI;
import com.melviren.freewatten.spiel.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Ausschaffen, Gehen, gespannt, Schlagwechsel, Punkte, Testversion und Einstellungen des Spiels.
 */
@RunWith(RobolectricTestRunner.class)
public class SpielablaufTest {

	/**
	 * Builds a bare Spiel with no players or deck, holding only two teams and their points. It
	 * serves as the previous hand for starte or as an entry in a game list.
	 */
	static Spiel spielMitPunkten(int punkte0, int punkte1) {
		Spiel spiel = new Spiel();
		for (int t = 0; t < 2; t++) {
			// Teams are added in index order, so getTeams().get(t) is team t.
			spiel.getTeams().add(new Team(t));
		}
		spiel.getTeams().get(0).addPunkte(punkte0);
		spiel.getTeams().get(1).addPunkte(punkte1);
		return spiel;
	}

	/** Alle Plaetze menschlich, bis der Spieler nach dem Geber ausspielt. */
	static MainGameActivity menschenBisAusspielen(Spiel letztesSpiel) {
		// With four human seats, the game does not move on until a choice is set.
		MainGameActivity activity = starte(optionen(true, true, true, true), letztesSpiel);
		MainGameView view = activity.getMainGameView();
		bis(view, Aktion.schlagAnsagen);
		// The rank of this first pick becomes the announced Schlag, as the dealer-switch test
		// checks with Zehn. The second pick answers the following announcement.
		view.getAnDerReihe().setAuswahl(new Karte(Farbe.Gras, Schlag.Koenig, true));
		view.updateGame();
		view.getAnDerReihe().setAuswahl(new Karte(Farbe.Herz, Schlag.Acht, true));
		// The hand is now at the first card play, and the player after the dealer is to move.
		bis(view, Aktion.ausspielen);
		return activity;
	}

	static void schafftAus(MainGameActivity activity) {
		// The raise chosen from the menu is acted on in the step that follows.
		shadowOf(activity).clickMenuItem(R.id.erhoehe);
		activity.getMainGameView().updateGame();
	}

	static void spieleErsteKarte(MainGameView view) {
		Spieler spieler = view.getAnDerReihe();
		// Always plays the first card in the hand, so the play is the same on every run.
		spieler.setAuswahl(spieler.getHand().get(0));
		view.updateGame();
	}

	/** Die Dialoge nehmen nur einen Klick je halbe Sekunde an. */
	static void klicke(android.view.View view) {
		try {
			// 510 ms is just over the half second mentioned above; a shorter wait would make the
			// dialog ignore the click.
			Thread.sleep(510);
		} catch (InterruptedException e) {
		}
		view.performClick();
	}

	static void antworte(MainGameActivity activity, int button) {
		// The step brings up the dialog, and the assertion fails early if it did not appear.
		activity.getMainGameView().updateGame();
		Dialog dialog = activity.getGehenDialog();
		assertTrue(dialog.isShowing());
		klicke(dialog.findViewById(button));
		// The view is paused again, so the test takes the next step itself.
		activity.getMainGameView().pause();
	}

	@Test
	public void computerSchafftAusComputerBleibtOderGeht() {
		// Four computer hands in a row. The log text accumulates across hands, so each contains
		// check searches the whole log. The checks rely on the same deals every time, as the
		// trial-version test confirms.
		MainGameView view = starte(optionen(false, false, false, false), null).getMainGameView();
		for (int hand = 0; hand < 4; hand++) {
			bisEnde(view);
			bis(view, Aktion.initDeck);
		}
		// Hand 1: Bert schafft aus, Carl bleibt: 3 Punkte, Team 0 darf nicht mehr
		Spiel bleibt = view.getSpiele().get(0);
		assertTrue(view.getAktionTextString().contains("Bert schafft aus: 3!\nCarl bleibt."));
		// The value raised from 2 to 3 is what team 0 wins after the other side stays in.
		assertEquals(3, bleibt.getWert());
		assertEquals(Integer.valueOf(0), bleibt.getLetzterAusschaffer());
		assertEquals(Integer.valueOf(0), bleibt.getGewinnerTeam());
		// Hand 2: Bert bietet den Schlagwechsel an, der Geber Alois nimmt an und sagt den Schlag an
		assertTrue(view.getSpiele().get(1).isSchlagwechsel());
		assertTrue(view.getAktionTextString().contains("Schlagwechsel angenommen: Alois sagt den Schlag an.\nAlois sagt den Schlag an"));
		// Hand 4: Alois schafft aus, Bert geht: Team 1 bekommt den alten Wert
		Spiel geht = view.getSpiele().get(3);
		assertTrue(view.getAktionTextString().contains("Alois schafft aus: 3!\nBert geht."));
		assertEquals(Integer.valueOf(1), geht.getGewinnerTeam());
		// After a concession the winning team gets the old value of 2, even with fewer than three
		// tricks. Its points grow by exactly 2 over the previous hand.
		assertEquals(2, geht.getWert());
		assertTrue(geht.getTeams().get(1).getStiche() < 3);
		assertEquals(geht.getTeams().get(1).getPunkte(), view.getSpiele().get(2).getTeams().get(1).getPunkte() + 2);
	}

	@Test
	public void kiSchafftImLetztenStichGegenWertloseKarteAus() {
		Spiel spiel = spielMitPunkten(0, 0);
		// Default options with a full deck, one card for each Farbe and Schlag.
		spiel.setOptions(new GameOptionsDTO());
		for (Farbe farbe : Farbe.values()) {
			for (Schlag schlag : Schlag.values()) {
				spiel.getDeck().add(new Karte(farbe, schlag, true));
			}
		}
		Spieler[] spieler = new Spieler[4];
		for (int i = 0; i < 4; i++) {
			// Team is seat modulo 2, so seats 0 and 2 play against seats 1 and 3.
			spieler[i] = new SpielerKI("S" + i, i, i % 2);
			spiel.getSpieler().add(spieler[i]);
		}
		// Four finished rounds make the next round the fifth and last one.
		for (int i = 0; i < 4; i++) {
			spiel.getRunden().add(new Runde(spiel));
		}
		// fuenfte Runde, drei wertlose Karten liegen: die Regel entscheidet, kein Zufall
		Runde runde = GameTest.spiele(spiel, spieler, Farbe.Gras, Schlag.Zehn, Farbe.Gras, Schlag.Ass, Farbe.Gras, Schlag.Acht);
		spiel.getRunden().add(runde);
		GameTest.gib(spiel, spieler[3], Farbe.Eichel, Schlag.Acht);
		spieler[3].schauObAusschaffen(spiel);
		// Only the rule can decide this case, so the assertion does not depend on chance.
		assertTrue(spieler[3].isSchafftAus());
	}

	@Test
	public void menschSchafftAusUndWirdGesperrt() {
		MainGameActivity activity = menschenBisAusspielen(null);
		MainGameView view = activity.getMainGameView();
		Spieler ausschaffer = view.getAnDerReihe();
		// The first raise is accepted, lifting the value from 2 to 3. The raising player still
		// plays next.
		schafftAus(activity);
		antworte(activity, R.id.btn_Annehmen);
		assertEquals(3, view.getAktSpiel().getWert());
		assertSame(ausschaffer, view.getAnDerReihe());
		// After two cards it is the raiser's partner's turn. That raise is refused without a
		// dialog.
		spieleErsteKarte(view);
		spieleErsteKarte(view);
		// der Partner des Ausschaffers darf erst wieder, wenn der Gegner erhoeht hat
		schafftAus(activity);
		assertFalse(activity.getGehenDialog().isShowing());
		// The next player is an opponent, whose raise is allowed and accepted, lifting the value
		// from 3 to 4.
		spieleErsteKarte(view);
		schafftAus(activity);
		antworte(activity, R.id.btn_Annehmen);
		assertEquals(4, view.getAktSpiel().getWert());

		// Gehen im Dialog: das Team des Ausschaffers gewinnt mit dem alten Wert
		activity = menschenBisAusspielen(null);
		view = activity.getMainGameView();
		ausschaffer = view.getAnDerReihe();
		schafftAus(activity);
		// Refusing ends the hand at once. The raiser's team wins 2, the value before the raise,
		// starting from 0 points.
		antworte(activity, R.id.btn_Ablehnen);
		assertTrue(view.getAktSpiel().isBeendet());
		assertEquals(Integer.valueOf(ausschaffer.getTeamNummer()), view.getAktSpiel().getGewinnerTeam());
		assertEquals(2, view.getAktSpiel().getTeams().get(ausschaffer.getTeamNummer()).getPunkte());
	}

	@Test
	public void hoechsterEinsatzUndGehenAusDemMenue() {
		// 12 von 15 Punkten: hoechstens 3
		MainGameActivity activity = menschenBisAusspielen(spielMitPunkten(12, 0));
		MainGameView view = activity.getMainGameView();
		schafftAus(activity);
		antworte(activity, R.id.btn_Annehmen);
		spieleErsteKarte(view);
		schafftAus(activity);
		assertEquals(3, view.getAktSpiel().getWert());
		assertFalse(activity.getGehenDialog().isShowing());

		// Gehen aus dem Menue: das eigene Team gibt auf
		Spieler mensch = view.getAnDerReihe();
		shadowOf(activity).clickMenuItem(R.id.gehen);
		assertTrue(view.getAktSpiel().isBeendet());
		// Conceding from the menu gives the win to the other team, 1 - own team.
		assertEquals(Integer.valueOf(1 - mensch.getTeamNummer()), view.getAktSpiel().getGewinnerTeam());
	}

	@Test
	public void gespanntZweiDannDrei() {
		// With team 1 at 13 of 15 the hand counts as gespannt. A raise then opens no dialog at
		// all, and the value stays 2 through four card plays.
		MainGameActivity activity = menschenBisAusspielen(spielMitPunkten(0, 13));
		MainGameView view = activity.getMainGameView();
		assertTrue(view.istGespanntSpiel());
		schafftAus(activity);
		assertNull(activity.getGehenDialog());
		for (int i = 0; i < 4; i++) {
			assertEquals(2, view.getAktSpiel().getWert());
			spieleErsteKarte(view);
		}
		view.updateGame();
		// One more step after the fourth card brings the value to 3.
		assertEquals(3, view.getAktSpiel().getWert());
	}

	@Test
	public void schlagwechselAngenommenUndAbgelehnt() {
		// Each answer gets a fresh activity. Accepting lets the dealer announce first and the
		// announcer second; refusing keeps the usual order.
		for (int button : new int[] { R.id.btn_Annehmen, R.id.btn_Ablehnen }) {
			MainGameActivity activity = starte(optionen(true, true, true, true), null);
			MainGameView view = activity.getMainGameView();
			bis(view, Aktion.schlagAnsagen);
			Spieler ansager = view.getAnDerReihe();
			Spieler geber = view.getAktSpiel().getGeber();
			shadowOf(activity).clickMenuItem(R.id.schlagwechsel);
			view.updateGame();
			klicke(activity.getSchlagWechselDialog().findViewById(button));
			view.pause();
			boolean angenommen = button == R.id.btn_Annehmen;
			assertEquals(angenommen, view.getAktSpiel().isSchlagwechsel());
			assertSame(angenommen ? geber : ansager, view.getAnDerReihe());
			view.getAnDerReihe().setAuswahl(new Karte(Farbe.Gras, Schlag.Zehn, true));
			view.updateGame();
			assertSame(angenommen ? ansager : geber, view.getAnDerReihe());
			view.getAnDerReihe().setAuswahl(new Karte(Farbe.Eichel, Schlag.Acht, true));
			bis(view, Aktion.ausspielen);
			// Whichever order was used, the first pick's rank, Zehn, becomes the Schlag, and the
			// original announcer leads.
			assertEquals(Schlag.Zehn, view.getAktSpiel().getHaut().schlag);
			assertSame(ansager, view.getAnDerReihe());
		}
	}

	@Test
	public void fortsetzenUebernimmtPunkteUndGeber() {
		MainGameView view = starte(optionen(false, false, false, false), null).getMainGameView();
		bisEnde(view);
		Spiel erstes = view.getAktSpiel();
		// Continuing from a finished hand makes the list two long, carries both teams' points over
		// and moves the dealer to position 1.
		MainGameView weiter = starte(optionen(false, false, false, false), erstes).getMainGameView();
		Spiel neues = weiter.getAktSpiel();
		assertEquals(2, weiter.getSpiele().size());
		assertEquals(erstes.getTeams().get(0).getPunkte(), neues.getTeams().get(0).getPunkte());
		assertEquals(erstes.getTeams().get(1).getPunkte(), neues.getTeams().get(1).getPunkte());
		assertEquals(1, neues.getGeber().getPosition());

		// nach einer gewonnenen Partie beginnt eine neue mit 0 Punkten
		Spiel gewonnen = spielMitPunkten(15, 4);
		// Team 0 has 15 points, which completes a match. The next hand starts at 0:0, while the
		// match win count of 1 is kept.
		gewonnen.getTeams().get(0).setGanzeSpieleGewonnen(1);
		neues = starte(optionen(false, false, false, false), gewonnen).getMainGameView().getAktSpiel();
		assertEquals(0, neues.getTeams().get(0).getPunkte());
		assertEquals(0, neues.getTeams().get(1).getPunkte());
		assertEquals(1, neues.getTeams().get(0).getGanzeSpieleGewonnen());
	}

	@Test
	public void testversionNachFuenfundzwanzigHaenden() {
		SpieleListe liste = new SpieleListe();
		// 25 stored hands reach the trial version's limit.
		for (int i = 0; i < 25; i++) {
			liste.add(spielMitPunkten(0, 0));
		}
		Intent intent = new Intent("com.melviren.freewatten.MainGameActivity");
		intent.putExtra("options", optionen(false, false, false, false));
		intent.putExtra("spieleliste", liste);
		MainGameActivity activity = org.robolectric.Robolectric.buildActivity(MainGameActivity.class, intent).setup().get();
		MainGameView view = activity.getMainGameView();
		view.pause();
		// Fifty steps deal no cards. The deck stays empty and the limit notice appears; its
		// positive button finishes the game.
		for (int i = 0; i < 50; i++) {
			view.updateGame();
		}
		assertTrue(view.getAktSpiel().getDeck().isEmpty());
		AlertDialog hinweis = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("In der Testversion können Sie nur immer die gleichen 25 Hände spielen!",
				shadowOf(hinweis).getMessage().toString());
		hinweis.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());

		// immer die gleichen Haende
		MainGameView eins = starte(optionen(false, false, false, false), null).getMainGameView();
		MainGameView zwei = starte(optionen(false, false, false, false), null).getMainGameView();
		bisEnde(eins);
		bisEnde(zwei);
		// Two fresh starts deal identical decks.
		assertEquals(eins.getSpiele().get(0).getDeck().toString(), zwei.getSpiele().get(0).getDeck().toString());

		// Vollversion kaufen
		MainGameActivity kaufen = starte(optionen(false, false, false, false), null);
		// A fresh start also shows an alert, whose negative button opens the store entry for the
		// full version.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent store = shadowOf(kaufen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("com.melviren.watten", store.getData().getQueryParameter("id"));
		assertTrue(kaufen.isFinishing());
	}

	@Test
	public void vibrationUndTippWennDerMenschDranIst() {
		// Only the first seat is human, with advice on and a vibration time of 200 ms.
		GameOptionsDTO options = optionen(true, false, false, false);
		options.setGiveAdvice(true);
		options.setVibrateDuration(200);
		MainGameActivity activity = starte(options, null);
		MainGameView view = activity.getMainGameView();
		Spieler mensch = view.getAktSpiel().getSpieler().get(0);
		bis(view, Aktion.farbeAnsagen);
		mensch.setAuswahl(mensch.getHand().get(0));
		view.updateGame();
		// The loop is capped at 100 steps, so a game that never reaches the human's card play
		// fails the assertion instead of hanging.
		for (int i = 0; i < 100 && (view.getAnDerReihe() != mensch || view.getAktion() != Aktion.ausspielen); i++) {
			view.updateGame();
		}
		assertEquals(Aktion.ausspielen, view.getAktion());
		assertEquals(200, shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// The advice must be one of the cards in the human's hand.
		assertNotNull(mensch.getVorschlag());
		assertTrue(mensch.getHand().contains(mensch.getVorschlag()));
	}

	@Test
	public void logDialog() {
		MainGameActivity activity = menschenBisAusspielen(null);
		MainGameView view = activity.getMainGameView();
		// Beruehren der Haut oben links
		GameTest.beruehre(view, new Karte(Farbe.Eichel, Schlag.Acht, true));
		Dialog log = ShadowDialog.getLatestDialog();
		String text = ((TextView) log.findViewById(R.id.tv_logtext)).getText().toString();
		assertTrue(text.contains("sagt die Farbe an"));
		assertEquals(view.getAktionTextString(), text);
		// Saving copies that text to the clipboard, and exit dismisses the dialog.
		log.findViewById(R.id.btn_logSave).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		log.findViewById(R.id.btn_logExit).performClick();
		assertFalse(log.isShowing());
		view.pause();
	}

	@Test
	public void punktetafel() {
		GameOptionsDTO options = optionen(false, false, false, false);
		// With the scoreboard option on, two steps after the hand ends the game is at initSpiel
		// and the board is shown. The next hand waits for it.
		options.setZeigePunkteBoard(true);
		MainGameActivity activity = starte(options, null);
		MainGameView view = activity.getMainGameView();
		bisEnde(view);

		// Punktetafel nach der Hand; die naechste Hand wartet auf sie
		view.updateGame();
		view.updateGame();
		assertEquals(Aktion.initSpiel, view.getAktion());
		Dialog tafel = ShadowDialog.getLatestDialog();
		assertTrue(tafel.isShowing());
		Spiel spiel = view.getAktSpiel();
		assertEquals("Spieler Bert", ((TextView) tafel.findViewById(R.id.tv_namet0)).getText().toString());
		assertEquals(String.valueOf(spiel.getTeams().get(1).getPunkte()), ((TextView) tafel.findViewById(R.id.tv_punktet1)).getText().toString());
		klicke(tafel.findViewById(R.id.btn_continue));
		assertFalse(tafel.isShowing());
		view.pause();
		// Back shows the board again after it was dismissed.
		activity.onBackPressed();
		assertTrue(tafel.isShowing());

		klicke(tafel.findViewById(R.id.btn_details));
		// Details starts the detail screen without a result and passes the finished hand as
		// "spiel".
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(SpielDetailActivity.class.getName(), activity.getPackageManager().resolveActivity(details, 0).activityInfo.name);
		assertNotNull(details.getSerializableExtra("spiel"));

		// Hauptmenue mit Ja: Spiele und Statistik gehen zurueck
		klicke(tafel.findViewById(R.id.btn_mainmenu));
		AlertDialog verlassen = ShadowAlertDialog.getLatestAlertDialog();
		klicke(verlassen.getButton(AlertDialog.BUTTON_POSITIVE));
		ShadowLooper.idleMainLooper();
		// Leaving through the board and the confirmation finishes with RESULT_OK. The result
		// carries the game list and the stats for the menu.
		assertTrue(activity.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent ergebnis = shadowOf(activity).getResultIntent();
		assertTrue(((SpieleListe) ergebnis.getSerializableExtra("spieleliste")).get(0).isBeendet());
		assertNotNull(ergebnis.getSerializableExtra("stats"));
	}
}
