/*
 * Ranks from Sieben up to Ass; istBesserAls compares declaration order, and get maps index 0 to 7
 * to a rank.
 */
package com.melviren.freewatten.spiel;

public enum Schlag {
	Sieben(0), Acht(1), Neun(2), Zehn(3), Unter(4), Ober(5), Koenig(6), Ass(7);

	private int value;

	private Schlag(int wert) {
		value = wert;
	}

	public boolean istBesserAls(Schlag schlag) {
		return this.ordinal() > schlag.ordinal();
	}

	public static Schlag get(int i) {
		return values()[i];
	}
}
