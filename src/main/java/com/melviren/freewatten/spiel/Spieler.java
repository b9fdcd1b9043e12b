/*
 * Holds one player's seat, team and hand, links players into a turn order, and offers the hand
 * queries that the strategy subclasses use to pick cards. Most queries walk the hand with an
 * iterator and compare cards with Karte.istBesserAls or by their KartenWert category. Subclasses
 * supply spiele, schlagAnsagen and farbeAnsagen. drawPlayer paints the player's name label above
 * the sprite of the first hand card. stichErwartungsWert turns team tricks, hand sums and the
 * current trick's dominant card into an estimate of tricks.
 */
package com.melviren.freewatten.spiel;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.melviren.freewatten.CardSprite;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public abstract class Spieler implements Serializable{
	
	private static final long serialVersionUID = -853335006025414181L;
	//Position 0-3
	protected int position;
	protected int teamNummer;
	protected String name;
	
	/**
	 * The constructor leaves both links null; only the setters fill them.
	 */
	protected Spieler naechsterSpieler;	
	protected Spieler letzterSpieler;
	
	protected ArrayList<Karte> hand;

	/**
	 * A cached sum that only calcHandsumme or setHandsumme update, so it can lag behind the hand;
	 * getAktHandsumme recomputes the sum live instead.
	 */
	private int handSumme;
	
	
	private Object auswahl;
	/**
	 * A value of -1 means the label position is not known yet; drawPlayer fills x and y once and
	 * never resets them.
	 */
	private int x = -1;
	private int y = -1;
	
	private boolean schafftAus=false;
	
	private Karte vorschlag;
		
	public Spieler(String name, int position, int teamNummer)
	{
		this.position = position;
		this.teamNummer = teamNummer;
		this.name = name;

        hand = new ArrayList<Karte>();
	}
	
	public int getPosition() {
		return position;
	}
	public int getTeamNummer() {
		return teamNummer;
	}
	public ArrayList<Karte> getHand() {
		return hand;
	}
	public String getName() {	
		return name;
	}
	public Spieler getNaechsterSpieler() {
		return naechsterSpieler;
	}
	public void setNaechsterSpieler(Spieler naechsterSpieler) {
		this.naechsterSpieler = naechsterSpieler;
	}
	public Spieler getLetzterSpieler() {
		return letzterSpieler;
	}
	public void setLetzterSpieler(Spieler letzterSpieler) {
		this.letzterSpieler = letzterSpieler;
	}
	
	
	
	public void calcHandsumme() {
		int summe = 0;
		for(int j = 0; j < hand.size(); j++)			
		{							
			summe += getHand().get(j).getWert(); 
		}
		this.handSumme = summe;
	}
	
	/**
	 * Needs a non-empty hand because it seeds with hand.get(0). It replaces the pick whenever a
	 * card is not rated better, so on a tie the later card wins.
	 */
	public Karte getNiedrigsteKarte()
	{
		Karte ka = hand.get(0);
		Iterator<Karte> it = hand.iterator();
		while(it.hasNext())
		{
			Karte k = it.next();
			if (!k.istBesserAls(ka))
			{
				ka = k;
			}
		}
		return ka;
	}
	
	public void setHand(ArrayList<Karte> hand) {
		this.hand = hand;
	}
	
	public abstract Karte spiele(Spiel aktSpiel);
	
	public abstract Schlag schlagAnsagen();
	
	public abstract Farbe farbeAnsagen(Schlag ausgespielterSchlag);
	
	/**
	 * Seeds with null, so the first comparison is made against null; an empty hand returns null.
	 */
	public Karte getBesteKarte()
	{
		Karte ka = null;
		Iterator<Karte> it = hand.iterator();
		while(it.hasNext())
		{
			Karte k = it.next();
			if (k.istBesserAls(ka))
			{
				ka = k;
			}
		}
		return ka;
	}
	
	/**
	 * Starts from the best card and narrows to the weakest card that still beats zuStechendeKarte;
	 * if no card beats it, the best card is returned unchanged.
	 */
	public Karte getNaechstHoehereKarte(Karte zuStechendeKarte)
	{
		Karte ka = getBesteKarte();
		Iterator<Karte> it = hand.iterator();
		while(it.hasNext())
		{
			Karte k = it.next();
			if (k.istBesserAls(zuStechendeKarte) && !k.istBesserAls(ka))
			{
				ka = k;
			}
		}
		return ka;
	}
	
	public boolean gehen(Spiel aktSpiel)
	{
		return false;
	}
	
	public boolean hatZweiSchlaege()
	{
		int zaehler = 0;
		Iterator<Karte> it = hand.iterator();
		while(it.hasNext())
		{
			Karte ka = it.next();
			// Schlag and haut cards count together toward the two needed.
			if (ka.getKartenWert() == KartenWert.schlag || ka.getKartenWert() == KartenWert.haut)
			{
				zaehler++;
			}
		}
		return zaehler >= 2;
	}
	
	public void schauObAusschaffen(Spiel aktSpiel)
	{
		
	}
	
	//zeichne Namen der Spieler
	public void drawPlayer(Canvas c, Paint p, Float dichte, Spiel aktSpiel, Spieler anDerReihe, boolean showall, ArrayList<CardSprite> hndKartenListe)
	{
		// Looks for the sprite whose card is the same object as hand.get(0) and places the label
		// 15 px above it; with an empty hand or no match, nothing is drawn.
		if (hand.isEmpty() == false && (x < 0 || y < 0))
		{
			Iterator<CardSprite> it = hndKartenListe.iterator();
			while(it.hasNext())
			{
				CardSprite cs = it.next();
				if (hand.get(0) == cs.getKarte())
				{
					x = cs.getX();
					y = cs.getY()-15;
					break;
				}
			}
		}
		
		// Paints the label of the player whose turn it is red and all others white.
		p.setARGB(255, 255, this==anDerReihe ? 0 : 255, this==anDerReihe ? 0 : 255);
		String s = toString();
		//zeige Handsumme aller Spieler an wenn showall gesetzt oder modus debug
		if(showall || aktSpiel.getOptions().isDebug()){
			s +=" "+ getAktHandsumme();
		}
		//Debugsachen
		if(aktSpiel.getOptions().isDebug()){
			// Truncates to two decimals through the int cast: 2.3789 becomes 237, then 2.37.
			s +=" "+ (( (int)(stichErwartungsWert(aktSpiel)*100f) / 100f));
		}
		
		if (this == aktSpiel.getGeber())
		{
			// Added last so that "G: " comes before the name and any extra numbers.
			s = "G: " + s;
		}
		if (x >= 0 && y >= 0)
		{
			c.drawText(s, x, y, p);
		}		
	}

	public boolean schaueObSchlagwechselAnbieten() {
		
		return false;
	}
	
	public boolean nahmeSchlagwechselAn() {
		
		return false;
	}
	
	/**
	 * Returns the first card of this category in hand order, or null; getKritischen and getHaut
	 * work the same way.
	 */
	public Karte getSchlag()
	{
		Iterator<Karte> it = hand.iterator();
		while(it.hasNext())
		{
			Karte ka = it.next();
			if (ka.getKartenWert() == KartenWert.schlag)
			{
				return ka;
			}
		}
		return null;		
	}
	
	public Karte getKritischen()
	{
		Iterator<Karte> it = hand.iterator();
		while(it.hasNext())
		{
			Karte ka = it.next();
			if (ka.getKartenWert() == KartenWert.kritisch)
			{
				return ka;
			}
		}
		return null;		
	}
	
	public Karte getHaut()
	{
		Iterator<Karte> it = hand.iterator();
		while(it.hasNext())
		{
			Karte ka = it.next();
			if (ka.getKartenWert() == KartenWert.haut)
			{
				return ka;
			}
		}
		return null;		
	}
	
	public Karte getNiedrigsterTrumpf()
	{
		Karte ka = null;
		Iterator<Karte> it = hand.iterator();
		while(it.hasNext())
		{
			Karte k = it.next();
			if (k.getKartenWert() == KartenWert.trumpf)
			{
				// Ranks trumps by Schlag ordinal, not by istBesserAls.
				if (ka == null || k.schlag.ordinal() < ka.schlag.ordinal())
				{
					ka = k;
				}
			}
		}
		return ka;		
	}
	
	public Karte getHoechstenTrumpf()
	{
		Karte ka = null;
		Iterator<Karte> it = hand.iterator();
		while(it.hasNext())
		{
			Karte k = it.next();
			if (k.getKartenWert() == KartenWert.trumpf)
			{
				if (ka == null || k.schlag.ordinal() > ka.schlag.ordinal())
				{
					ka = k;
				}
			}
		}
		return ka;		
	}
	
	/**
	 * Seeds with the first card whatever its value, then takes any zero-value card whose Schlag
	 * ordinal is equal or higher, so a valued first card stays the pick unless such a card
	 * follows.
	 */
	public Karte getHoechsteDant()
	{
		Karte ka = null;
		Iterator<Karte> it = hand.iterator();
		while (it.hasNext())
		{
			Karte k = it.next();
			if (ka == null)
			{
				ka = k;
			}
			if (k.getWert() == 0 && k.schlag.ordinal() >= ka.schlag.ordinal())
			{
				ka = k;
			}
		}
		return ka;
	}

	
	public int getStiche(Team team)
	{
		return team.getStiche();
	}

	public Object getAuswahl() {
		return auswahl;
	}

	public void setAuswahl(Object auswahl) {
		this.auswahl = auswahl;
	}
	public String toString()
	{
		return name;
	}

	public void sortiereHand(boolean vonKleinNachGross)
	{
		if (vonKleinNachGross == true)
		{
			// Uses the natural ordering of Karte as a Comparable.
			Collections.sort(hand);
		}
		else
		{				
			Collections.sort(hand, Collections.reverseOrder());
		}
	}
	
	public boolean isSchafftAus() {
		return schafftAus;
	}

	public void setSchafftAus(boolean schafftAus) {
		this.schafftAus = schafftAus;
	}

	public Karte getVorschlag() {
		return vorschlag;
	}

	public void setVorschlag(Karte vorschlag) {
		this.vorschlag = vorschlag;
	}
	
	public int getAnzahlBesserer(KartenWert wert)
	{
		int anzahl = 0;
		Iterator<Karte> it = hand.iterator();
		while(it.hasNext())
		{
			Karte ka = it.next();
			// Compares categories, not cards; the count holds every card whose KartenWert ranks
			// above wert.
			if (ka.getKartenWert().istBesserAls(wert))
			{
				anzahl++;
			}
		}
		return anzahl;
	}
	
	public int getHandsumme() {
		return handSumme;
	}

	public int getAktHandsumme() {
		int summe = 0;

		for(int j = 0; j < hand.size(); j++)			
		{							
			summe += getHand().get(j).getWert(); 
		}
		return summe;
	}
	

	public void setHandsumme(int handsumme) {
		this.handSumme = handsumme;
	}
	
	//errechne Erwartungswert an zu erwartende gemachte stiche
	public float stichErwartungsWert(Spiel aktSpiel)
	{
		// The divisor scales point sums to tricks and drops to 21 when keineKritischen is set.
		float teiler = 30f;
		if (aktSpiel.getOptions().isKeineKritischen()){
			teiler=21f;
		}
		
		// Starts from the tricks the team has already won.
		float wert = aktSpiel.getTeams().get(teamNummer).getStiche();
		int rundenzahl = 0;
		if (!aktSpiel.getRunden().isEmpty()) {rundenzahl = aktSpiel.getRunden().size();}
		
		// 4 Spieler
		if (aktSpiel.getSpieler().size() == 4) {
			Spieler teamPartner = aktSpiel.getSpieler().get((position + 2) % 4);
			int guteKartenZusammen = getAnzahlBesserer(KartenWert.wertlos) + teamPartner.getAnzahlBesserer(KartenWert.wertlos);

			wert += (getAktHandsumme() + teamPartner.getAktHandsumme()) / teiler;
			// Penalises good cards beyond 6 minus rounds played: 8 cards after 2 rounds gives an
			// excess of 4, which subtracts 56/30, about 1.87.
			if (guteKartenZusammen > 6 - rundenzahl) {
				wert -= ( (14 * (guteKartenZusammen - (6 - rundenzahl))) / teiler);
			}

		}
		// 2-Spieler Spiele
		else {
			wert += getAktHandsumme() / teiler;
			// A two-player hand worth zero points still earns a tenth of the ordinal of the card
			// getHoechsteDant picks, so ordinal 5 adds 0.5.
			if (getAktHandsumme() == 0 && getHoechsteDant() != null) {
				wert += getHoechsteDant().schlag.ordinal()*0.1f;
			}
		}

		//verwende die aktuelle dominante Karte um Vorwissen bei der Einschätzung zu verwenden
		if(!aktSpiel.getRunden().isEmpty())
		{
			// The last round is the trick in progress; the dominant card's value counts only if it
			// belongs to this team.
			Runde aktRunde = aktSpiel.getRunden().get(aktSpiel.getRunden().size()-1);
			if (!aktRunde.getStich().isEmpty()){
				if (aktRunde.getDominanteKarte().getBesitzer().getTeamNummer() == teamNummer){
					wert +=aktRunde.getDominanteKarte().getWert()/teiler;
				}
			}
			
		}
			
		return wert;
		
		
	}

}
