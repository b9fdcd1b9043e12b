package com.melviren.freewatten.spiel;

import java.io.Serializable;
import java.util.ArrayList;

public class SpieleListe implements Serializable {

	private static final long serialVersionUID = 8128737545326240253L;

	private ArrayList<Spiel> spiele = new ArrayList<Spiel>();

	/**
	 * Returns the last anzahl games, oldest first. If anzahl exceeds the size, this same list is
	 * returned in original order, not a copy. Zero or a negative value gives an empty list.
	 */
	public SpieleListe getSubList(int anzahl) {
		SpieleListe liste = this;
		int laenge = spiele.size();
		if (anzahl <= laenge) {
			liste = new SpieleListe();
			for (int j = laenge - anzahl; j < laenge; j++) {
				liste.add(spiele.get(j));
			}
		}
		return liste;
	}

	/**
	 * Returns null on an empty list instead of throwing.
	 */
	public Spiel getLastElement() {
		if (!isEmpty()) {
			return spiele.get(size() - 1);
		} else {
			return null;
		}
	}

	public ArrayList<Spiel> getSpiele() {
		return spiele;
	}

	public void setSpiele(ArrayList<Spiel> spiele) {
		this.spiele = spiele;

	}

	public void add(Spiel spiel) {
		spiele.add(spiel);

	}

	public int size() {
		return spiele.size();
	}

	public Spiel get(int i) {
		return spiele.get(i);
	}

	 public boolean isEmpty(){
		 return spiele.isEmpty();
	 }

}
