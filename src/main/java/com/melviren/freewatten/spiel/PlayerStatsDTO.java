/*
 * Accumulates statistics for one seat over many games: each addGameToData call takes one finished
 * Spiel, bumps the raw counters and then recomputes every ratio from them. The counters only grow
 * through that method, so feeding the same game twice counts it twice. Setters overwrite single
 * fields without touching the derived ratios until the next addGameToData call.
 */
package com.melviren.freewatten.spiel;

import java.io.Serializable;

public class PlayerStatsDTO implements Serializable {

	private static final long serialVersionUID = 7711154228980891639L;

	/**
	 * Seat index; with four players it indexes the player list directly, otherwise it is halved,
	 * so seats 0 and 1 map to player 0 and seats 2 and 3 to player 1.
	 */
	private int pos;

	private int anzahlSpiele;
	private int anzahlGewonnen;
	private int anzahlWert;
	private int anzahlKritische;
	private int anzahlMax;
	private int anzahlBelle;
	private int anzahlBise;
	private int anzahlHandsumme;
	private int anzahlLeer;
	private int anzahlAbgehoben;

	/**
	 * Despite the prozent names these hold fractions from 0 to 1, not percentages.
	 */
	private double prozentGewonnen;
	private double durchschnittWert;
	private double durchschnittKritische;
	private double prozentMax;
	private double prozentBelle;
	private double prozentBise;
	private double durchschnittHandsumme;
	private double prozentLeer;

	/**
	 * Starts every counter at zero; the ratios start at 0.0 as Java field defaults.
	 */
	public PlayerStatsDTO(int pos) {
		this.pos = pos;
		this.anzahlSpiele = 0;
		this.anzahlGewonnen = 0;
		this.anzahlWert = 0;
		this.anzahlKritische = 0;
		this.anzahlMax = 0;
		this.anzahlBelle = 0;
		this.anzahlBise = 0;
		this.anzahlHandsumme = 0;
		this.anzahlLeer = 0;
		this.anzahlAbgehoben = 0;
	}

	public void addGameToData(Spiel sp) {
		Spieler spieler;
		if (sp.getSpieler().size() == 4) {
			spieler = sp.getSpieler().get(pos);
		} else {
			spieler = sp.getSpieler().get(pos / 2);
		}
		anzahlSpiele++;
		// Counted when the game was cut and this player is the one the dealer's getLetzterSpieler
		// returns.
		if (sp.isAbgehoben() && sp.getGeber().getLetzterSpieler() == spieler ){
			anzahlAbgehoben++;
		}
		// Snapshot of the running sum before this game, so an unchanged sum afterwards marks a
		// game where this player's cards added no wert.
		int merkerAnzahlHandsumme = anzahlHandsumme;
		// Scans the whole deck and picks this player's cards by besitzer, so cards already removed
		// from the hand still count while their owner is set.
		for (Karte ka : sp.getDeck()) {
			if (ka.getBesitzer() == spieler) {
				if (ka.schlag == Schlag.Koenig && ka.farbe == Farbe.Herz
						&& ka.getKartenWert() == KartenWert.kritisch) {
					anzahlMax++;
				}
				if (ka.schlag == Schlag.Sieben && ka.farbe == Farbe.Schellen
						&& ka.getKartenWert() == KartenWert.kritisch) {
					anzahlBelle++;
				}
				if (ka.schlag == Schlag.Sieben && ka.farbe == Farbe.Eichel
						&& ka.getKartenWert() == KartenWert.kritisch) {
					anzahlBise++;
				}
				anzahlHandsumme += ka.getWert();
			}
		}
		if (sp.getGewinnerTeam() == spieler.getTeamNummer()) {
			anzahlGewonnen++;
		}
		// A hand of only zero-wert cards, or no owned cards at all, counts as leer.
		if (anzahlHandsumme == merkerAnzahlHandsumme) {
			anzahlLeer++;
		}

		anzahlWert += sp.getWert();

		// Rebuilt from the three card counters on each call, so a value stored through
		// setAnzahlKritische lasts only until the next game is added.
		anzahlKritische = anzahlMax + anzahlBelle + anzahlBise;
		// Example: after 4 games with 3 wins and wert values 2, 2, 4, 2, prozentGewonnen is 0.75
		// and durchschnittWert is 10 / 4 = 2.5.
		if (anzahlSpiele > 0) {
			prozentGewonnen = (1.0 * anzahlGewonnen) / anzahlSpiele;
			durchschnittWert = (1.0 * anzahlWert) / anzahlSpiele;

			prozentMax = (1.0 * anzahlMax) / anzahlSpiele;
			prozentBelle = (1.0 * anzahlBelle) / anzahlSpiele;
			prozentBise = (1.0 * anzahlBise) / anzahlSpiele;
			durchschnittKritische = (1.0 * anzahlKritische) / anzahlSpiele;
			durchschnittHandsumme = (1.0 * anzahlHandsumme) / anzahlSpiele;
			prozentLeer = (1.0 * anzahlLeer) / anzahlSpiele;
		}

	}

	public int getAnzahlKritische() {
		return anzahlKritische;
	}

	public void setAnzahlKritische(int anzahlKritische) {
		this.anzahlKritische = anzahlKritische;
	}

	public double getDurchschnittKritische() {
		return durchschnittKritische;
	}

	public void setDurchschnittKritische(double durchschnittKritische) {
		this.durchschnittKritische = durchschnittKritische;
	}

	public int getAnzahlMax() {
		return anzahlMax;
	}

	public void setAnzahlMax(int anzahlMax) {
		this.anzahlMax = anzahlMax;
	}

	public int getAnzahlBelle() {
		return anzahlBelle;
	}

	public void setAnzahlBelle(int anzahlBelle) {
		this.anzahlBelle = anzahlBelle;
	}

	public int getAnzahlBise() {
		return anzahlBise;
	}

	public void setAnzahlBise(int anzahlBise) {
		this.anzahlBise = anzahlBise;
	}

	public double getProzentMax() {
		return prozentMax;
	}

	public void setProzentMax(double prozentMax) {
		this.prozentMax = prozentMax;
	}

	public double getProzentBelle() {
		return prozentBelle;
	}

	public void setProzentBelle(double prozentBelle) {
		this.prozentBelle = prozentBelle;
	}

	public double getProzentBise() {
		return prozentBise;
	}

	public void setProzentBise(double prozentBise) {
		this.prozentBise = prozentBise;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getAnzahlGewonnen() {
		return anzahlGewonnen;
	}

	public void setAnzahlGewonnen(int anzahlGewonnen) {
		this.anzahlGewonnen = anzahlGewonnen;
	}

	public int getAnzahlSpiele() {
		return anzahlSpiele;
	}

	public void setAnzahlSpiele(int anzahlSpiele) {
		this.anzahlSpiele = anzahlSpiele;
	}

	public int getAnzahlWert() {
		return anzahlWert;
	}

	public void setAnzahlWert(int anzahlWert) {
		this.anzahlWert = anzahlWert;
	}

	public double getProzentGewonnen() {
		return prozentGewonnen;
	}

	public void setProzentGewonnen(double prozentGewonnen) {
		this.prozentGewonnen = prozentGewonnen;
	}

	public double getDurchschnittWert() {
		return durchschnittWert;
	}

	public void setDurchschnittWert(double durchschnittWert) {
		this.durchschnittWert = durchschnittWert;
	}

	public int getAnzahlHandsumme() {
		return anzahlHandsumme;
	}

	public void setAnzahlHandsumme(int anzahlHandsumme) {
		this.anzahlHandsumme = anzahlHandsumme;
	}

	public int getAnzahlLeer() {
		return anzahlLeer;
	}

	public void setAnzahlLeer(int anzahlLeer) {
		this.anzahlLeer = anzahlLeer;
	}

	public double getDurchschnittHandsumme() {
		return durchschnittHandsumme;
	}

	public void setDurchschnittHandsumme(double durchschnittHandsumme) {
		this.durchschnittHandsumme = durchschnittHandsumme;
	}

	public double getProzentLeer() {
		return prozentLeer;
	}

	public void setProzentLeer(double prozentLeer) {
		this.prozentLeer = prozentLeer;
	}

	public int getAnzahlAbgehoben() {
		return anzahlAbgehoben;
	}

	public void setAnzahlAbgehoben(int anzahlAbgehoben) {
		this.anzahlAbgehoben = anzahlAbgehoben;
	}

}
