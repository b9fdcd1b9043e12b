/*
 * The four suits; get returns the suit at declaration index 0 to 3.
 */
package com.melviren.freewatten.spiel;

public enum Farbe {
	Eichel(0), Gras(1), Schellen(2), Herz(3);

	private int value;

	private Farbe(int wert) {
		value = wert;
	}

	public static Farbe get(int i) {
		return values()[i];
	}
}
