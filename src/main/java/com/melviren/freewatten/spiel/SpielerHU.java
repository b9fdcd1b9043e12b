/*
 * Human player whose three strategy methods return null, so no decision is made in this class.
 */
package com.melviren.freewatten.spiel;

public class SpielerHU extends Spieler{

	public SpielerHU(String name, int position, int teamNummer) {
		super(name, position, teamNummer);
		
	}

	@Override
	public Karte spiele(Spiel aktSpiel) {
		
		return null;
	}

	public Schlag schlagAnsagen() {
	
		return null;
	}



	@Override
	public Farbe farbeAnsagen(Schlag ausgespielterSchlag) {
		return null;		
	}
	
	
}
