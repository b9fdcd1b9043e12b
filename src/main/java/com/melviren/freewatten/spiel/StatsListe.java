package com.melviren.freewatten.spiel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * StatsListe: liste, die die ganze statstik haelt.
 * 
 */
public class StatsListe implements Serializable {

	private static final long serialVersionUID = -8391924293011530793L;

	/**
	 * Statistiken der Spieler / Gegner.
	 */
	private ArrayList<PlayerStatsDTO> stats;

	/**
	 * Konstruktor; legt Spieler an fuer 4 Stellen.
	 */
	public StatsListe() {
		// The list always starts with four entries, one per position 0 to 3, so get(i) is valid
		// for 0 to 3 until setStats replaces the list.
		stats = new ArrayList<PlayerStatsDTO>();
		for (int i = 0; i < 4; i++) {
			stats.add(new PlayerStatsDTO(i));
		}
	}

	/**
	 * addGameToStats: nimmt ein beendetes Spiel in die Statistik auf.
	 * @param aktSpiel
	 */
	public void addGameToStats(final Spiel aktSpiel) {
		if (aktSpiel.isBeendet()) {
			for (PlayerStatsDTO playerStatsDTO : stats) {
				// Unfinished games are ignored. With four players every entry records the game,
				// with two only positions 0 and 2, and with any other count none.
				if (aktSpiel.getSpieler().size() == 4 || (aktSpiel.getSpieler().size() == 2 && playerStatsDTO.getPos() % 2 == 0)) {
					playerStatsDTO.addGameToData(aktSpiel);
				}
			}
		}
	}

	/**
	 * getStats: Ziehe Statistiken.
	 * @return Statistiken, die zurueckgegeben werden.
	 */
	public ArrayList<PlayerStatsDTO> getStats() {
		return stats;
	}

	/**
	 * setStats: Setzt die Statistiken.
	 * @param stats
	 */
	public void setStats(final ArrayList<PlayerStatsDTO> stats) {
		// Stores the given list itself; from then on the four-entry layout depends on the caller.
		this.stats = stats;
	}

	/**
	 * Nimm einen spezifischen Statistikeintrag.
	 * @param i Der Statistikeintrag, der gezogen werden soll.
	 * @return Den Eintrag.
	 */
	public PlayerStatsDTO get(final int i) {
		return stats.get(i);
	}

	/**
	 * isEmpty: ueberprueft ob leer.
	 * @return ob keine Statistikeintraege vorhanden sind
	 */
	public boolean isEmpty() {
		return stats.isEmpty();
	}
}
