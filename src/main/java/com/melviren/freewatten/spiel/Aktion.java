/*
 * Game steps; get looks one up by declaration position, not by constructor number, and throws for
 * indexes outside 0 to 12.
 */
package com.melviren.freewatten.spiel;

public enum Aktion {
	initSpiel(0), initDeck(1), mischeDeck(2), abheben(3), teileAus(4), vorSchlagAnsagen(5), schlagAnsagen(6), farbeAnsagen(
			7), bewerteKarten(8), vorAusspielen(9), ausspielen(10), beendeRunde(10),zeigePunkteDialog(12);

	private int value;

	private Aktion(int wert) {
		value = wert;
	}

	public static Aktion get(int i) {
		return values()[i];
	}
}
