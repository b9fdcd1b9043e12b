package com.melviren.freewatten.spiel;

import java.util.Random;

/**
 * Klasse fuer computergesteuerte Spieler - Zufall.
 * 
 */
public class SpielerKIZufall extends Spieler {

	/**
	 * Standard Konstruktor.
	 * @param name Name des Spielers
	 * @param position Position des Spielers in der Reihenfolge
	 * @param teamNummer Team, dem der Spieler angehoert
	 */
	public SpielerKIZufall(final String name, final int position, final int teamNummer) {
		super(name, position, teamNummer);
	}

	@Override
	public Farbe farbeAnsagen(Schlag schlag) {
		// Uses the first hand card; an empty hand throws here and in schlagAnsagen.
		return hand.get(0).farbe;
	}

	@Override
	public Schlag schlagAnsagen() {
		return hand.get(0).schlag;
	}


	/**
	 * Karte spielen...
	 */
	@Override
	public Karte spiele(final Spiel spiel) {
		Karte gespielt = null;
		Runde aktRunde = spiel.getRunden().get(spiel.getRunden().size() - 1);

		// Runde ist trumpf aufgekommen oder wurde kritisch angespielt
		if (aktRunde.isTrumpfOderKritisch()) {
			// den kritischen spielen, wenn vorhanden
			if (getKritischen() != null) {
				// nach dem Kritischen gilt die Runde nicht mehr als Trumpf- oder Kritischrunde
				aktRunde.setTrumpfOderKritisch(false);
				// Played whichever team currently leads the trick.
				gespielt = getKritischen();
			} else {
				if (getNiedrigsterTrumpf() != null) {
					gespielt = getNiedrigsterTrumpf();
				} else {
					gespielt = getNiedrigsteKarte();
				}
			}
		} else {
			// A fresh unseeded generator on every call, so players in the same millisecond draw
			// apart. nextInt(hand.size()) returns 0 to size - 1 and throws on an empty hand.
			Random r = new Random();
			int zufall = r.nextInt(hand.size());
			if (zufall <= hand.size() - 1) {
				gespielt = hand.get(zufall);
			} else {
				gespielt = hand.get(0);
			}
		}
		return gespielt;
	}
}
