package com.melviren.freewatten.spiel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Teams von Spielern.
 * 
 */
public class Team implements Serializable {

	/**
	 * Serialisierungs-ID.
	 */
	private static final long serialVersionUID = -8065023721855520703L;

	/**
	 * Anzahl der Spiele, die ein Team gewonnen hat.
	 */
	private int ganzeSpieleGewonnen;

	/**
	 * Handsumme des Teams.
	 */
	private int handsumme;

	/**
	 * Gesamte Handsumme des Teams.
	 */
	private int handsummeGesamt;

	/**
	 * Summe aller Stiche des Teams.
	 */
	private int stichsumme;

	/**
	 * Mensch ist im Team.
	 */
	private boolean hatMenschImTeam = false;

	/**
	 * Team Nummer.
	 */
	private int teamNummer;

	/**
	 * Spieler.
	 */
	private ArrayList<Spieler> spieler;

	/**
	 * Punkte des Teams im Spiel.
	 */
	private int punkte;

	/**
	 * Stiche des Teams im Spiel.
	 */
	private int stiche;

	/**
	 * Konstruktor: Erschafft ein spezifisches Team.
	 * @param teamNummer Die Nummer des Teams
	 */
	public Team(final int teamNummer) {
		this.teamNummer = teamNummer;
		spieler = new ArrayList<>();
		// punkte can only grow through addPunkte; there is no setter to reset it.
		punkte = 0;
		stiche = 0;
	}

	/**
	 * Gibt die Teamnummer zurueck.
	 * @return Teamnummer
	 */
	public int getTeamNummer() {
		return teamNummer;
	}

	/**
	 * Zieht Spieler.
	 * @return Spieler des Teams
	 */
	public ArrayList<Spieler> getSpieler() {
		// Returns the live list, so adding to it changes the team.
		return spieler;
	}

	/**
	 * Zieht Spielerpunkte.
	 * @return Punktezahl
	 */
	public int getPunkte() {
		return punkte;
	}

	/**
	 * Zieht Anzahl der Spielerstiche.
	 * @return Die Anzahl der Stiche
	 */
	public int getStiche() {
		return stiche;
	}

	/**
	 * fügt Stiche hinzu
	 * @param stiche
	 */
	public void addStiche(final int stiche) {
		// stiche counts the current game and can be overwritten by setStiche, while stichsumme
		// keeps the running total. addStichsumme changes only the total.
		this.stiche = this.stiche + stiche;
		this.stichsumme = this.stichsumme + stiche;
	}

	/**
	 * fügt Punkte hinzu
	 * @param punkte
	 */
	public void addPunkte(final int punkte) {
		this.punkte = this.punkte + punkte;
	}

	/**
	 * legt Stiche fest.
	 * @param i
	 */
	public void setStiche(final int i) {
		// Leaves stichsumme untouched, so resetting a game's tricks keeps the total.
		stiche = i;
	}

	/**
	 * gibt Handsumme zurueck.
	 * @return Summe
	 */
	public int getHandsumme() {
		return handsumme;
	}

	/**
	 * gibt Handsummegesamt zurueck.
	 * @return Summe
	 */
	public int getHandsummeGesamt() {
		return handsummeGesamt;
	}

	/**
	 * legt Handsumme fest.
	 * @param i eine Anzahl
	 */
	public void setHandsumme(final int i) {
		handsumme = i;
	}

	/**
	 * addaiert Anzahl zu Handsumme.
	 * @param i
	 */
	public void addHandsumme(final int i) {
		// handsumme can be overwritten by setHandsumme, but handsummeGesamt changes only here and
		// keeps the running total.
		handsumme = handsumme + i;
		handsummeGesamt = handsummeGesamt + i;
	}

	/**
	 * Fuege Stichsumme hinzu.
	 * @param i eine Ganzzahl
	 */
	public void addStichsumme(final int i) {
		stichsumme = stichsumme + i;
	}

	/**
	 * Stichsumme abfragen.
	 * @return summe
	 */
	public int getStichsumme() {
		return stichsumme;
	}

	/**
	 * hatMenschImTeam.
	 * @return Im Team ist ein Mensch
	 */
	public boolean isHatMenschImTeam() {
		return hatMenschImTeam;
	}

	/**
	 * setHatMenschImTeam: ein Mensch ist im Team.
	 * @param hatMenschImTeam
	 */
	public void setHatMenschImTeam(final boolean hatMenschImTeam) {
		// SpielerKI2 skips its Ausschaffen decision for any team where this is true.
		this.hatMenschImTeam = hatMenschImTeam;
	}

	/**
	 * Anzahl gewonnener ganzer Spiele.
	 * @return die Anzahl
	 */
	public int getGanzeSpieleGewonnen() {
		return ganzeSpieleGewonnen;
	}

	/**
	 * Setzt die Anzahl gewonnener ganzer Spiele.
	 * @param ganzeSpieleGewonnen eine Ganzzahl.
	 */
	public void setGanzeSpieleGewonnen(final int ganzeSpieleGewonnen) {
		this.ganzeSpieleGewonnen = ganzeSpieleGewonnen;
	}

}
