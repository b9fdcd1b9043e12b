/*
 * Records one trick: each played card is appended, the winning card and its owner are recomputed,
 * and the card leaves its owner's hand. The round number is the size of the game's round list at
 * construction, so the first Runde built before being added gets 0.
 */
package com.melviren.freewatten.spiel;

import java.io.Serializable;
import java.util.ArrayList;

public class Runde implements Serializable {

	private static final long serialVersionUID = 7786654636548844477L;
	private ArrayList<Karte> stich = new ArrayList<Karte>();
	private Spieler sieger;
	private Karte dominanteKarte;
	// set when the first card of the first round is the Haut
	private boolean trumpfOderKritisch = false;
	private int nr;
	private Karte haut;

	public Runde(Spiel aktSpiel) {
		nr = aktSpiel.getRunden().size();
		haut = aktSpiel.getHaut();
	}

	public void spieleKarte(Karte karte) {
		// The Haut test must run before the add, while the trick is still empty.
		if (nr == 0 && stich.isEmpty()
				&& karte.getKartenWert() == KartenWert.haut) {
			trumpfOderKritisch = true;
		}
		stich.add(karte);
		setzeSieger();
		karte.getBesitzer().getHand().remove(karte);
	}

	public Spieler getSieger() {
		return sieger;
	}

	public ArrayList<Karte> getStich() {
		return stich;
	}

	public void setzeSieger() {
		// A first card with wert 0 seeds the dominant card; one with higher wert leaves it null,
		// and istBesserAls(null) then makes it dominant.
		if (stich.size() == 1 && stich.get(0).getWert() < 1) {
			dominanteKarte = stich.get(0);
		}
		Karte letzteGespielte = stich.get(stich.size() - 1);
		if (letzteGespielte != null) {
			if (letzteGespielte.istBesserAls(dominanteKarte)) {
				dominanteKarte = letzteGespielte;
			} else if (dominanteKarte.getWert() == 0
					&& letzteGespielte.farbe == dominanteKarte.farbe
					&& letzteGespielte.schlag.istBesserAls(dominanteKarte.schlag)) {
				dominanteKarte = letzteGespielte;
			}
		}
		sieger = dominanteKarte.getBesitzer();
	}

	public int getNr() {
		return nr;
	}

	public Karte getDominanteKarte() {
		return dominanteKarte;
	}

	public boolean isTrumpfOderKritisch() {
		return trumpfOderKritisch;
	}

	public void setTrumpfOderKritisch(boolean trumpfOderKritisch) {
		this.trumpfOderKritisch = trumpfOderKritisch;
	}
}
