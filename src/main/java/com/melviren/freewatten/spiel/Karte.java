/*
 * A playing card with suit, rank, numeric wert, category and owner; Runde uses istBesserAls to
 * find the card winning a trick, and compareTo gives a sort order. Only suit and rank are fixed at
 * construction, the rest is set later through setters.
 */
package com.melviren.freewatten.spiel;

import java.io.Serializable;

public class Karte implements Comparable<Karte>,Serializable {
	
	private static final long serialVersionUID = 9201236739269586571L;
	private Spieler besitzer;
	private int wert;
	private KartenWert kartenWert = KartenWert.wertlos;
	public Schlag schlag;
	public Farbe farbe;

	/**
	 * Herz-Koenig, Schellen-Sieben and Eichel-Sieben start as kritisch unless keineKritischen is
	 * true; every other card starts wertlos with wert 0.
	 */
	public Karte(Farbe farbe, Schlag schlag, boolean keineKritischen) {
		super();
		this.schlag = schlag;
		this.farbe = farbe;
		boolean isMax = farbe == Farbe.Herz && schlag == Schlag.Koenig;
		boolean isBelle = farbe == Farbe.Schellen && schlag == Schlag.Sieben;
		boolean isBise = farbe == Farbe.Eichel && schlag == Schlag.Sieben;
		if (!keineKritischen && (isMax || isBelle || isBise)) {
			this.kartenWert = KartenWert.kritisch;
		}
	}

	@Override
	public String toString() {
		return farbe.toString() + "-" + schlag.toString();
	}

	/**
	 * A null opponent loses; two zero-wert cards compare only within the same suit by rank;
	 * otherwise higher wert wins, so equal non-zero wert is not better.
	 */
	public boolean istBesserAls(Karte andereKarte) {
		if (andereKarte == null) {
			return true;
		} else if (andereKarte.getWert() == 0 && wert == 0) {
			if (farbe == andereKarte.farbe
					&& schlag.istBesserAls(andereKarte.schlag)) {
				return true;
			}
		} else if (wert > andereKarte.getWert()) {
			return true;
		}
		return false;
	}

	/**
	 * Orders by wert, then suit declaration order, then rank; for example zero-wert Eichel-Ass
	 * sorts before Gras-Sieben because Eichel precedes Gras.
	 */
	@Override
	public int compareTo(Karte andereKarte) {
		if (wert > andereKarte.wert) {
			return 1;
		} else if (wert < andereKarte.wert) {
			return -1;
		} else if (farbe.ordinal() > andereKarte.farbe.ordinal()) {
			return 1;

		} else if (farbe.ordinal() < andereKarte.farbe.ordinal()) {
			return -1;

		} else if (schlag.ordinal() > andereKarte.schlag.ordinal()) {
			return 1;

		} else if (schlag.ordinal() < andereKarte.schlag.ordinal()) {
			return -1;
		}
		return 0;
	}

	public int getWert() {
		return wert;
	}

	public void setWert(int wert) {
		this.wert = wert;
	}

	public KartenWert getKartenWert() {
		return kartenWert;
	}

	public void setKartenWert(KartenWert kartenWert) {
		this.kartenWert = kartenWert;
	}

	public void setBesitzer(Spieler aktSpieler) {
		this.besitzer = aktSpieler;
	}

	public Spieler getBesitzer() {
		return besitzer;
	}
}
