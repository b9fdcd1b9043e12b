/*
 * Card categories from wertlos up to kritisch; istBesserAls compares declaration order, so a later
 * constant ranks higher.
 */
package com.melviren.freewatten.spiel;

public enum KartenWert {
	wertlos(0), trumpf(1), schlag(2),haut(3),kritisch(4);

	private int value;

	private KartenWert(int wert) {
		value = wert;
	}

	public boolean istBesserAls(KartenWert wert) {
		return this.ordinal() > wert.ordinal();
	}
}
