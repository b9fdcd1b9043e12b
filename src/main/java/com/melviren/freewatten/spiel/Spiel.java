/*
 * Holds the state of one game: deck, tricks played, the Haut card, players, teams, dealer, winner,
 * stake and options. Other classes read and change it through getters that hand out the live
 * lists, so changes to a returned list change the game. The creation time is stamped once in the
 * constructor.
 */
package com.melviren.freewatten.spiel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Spiel implements Serializable {

	private static final long serialVersionUID = -3083063926485954468L;
	private String time;

	/**
	 * Null until a winner is set.
	 */
	private Integer gewinnerTeam;
	private boolean beendet = false;
	private boolean abgehoben = false;
	private boolean schlagwechselfrage = false;
	private boolean schlagwechsel = false;

	/**
	 * Stake of the game, starting at 2; PlayerStatsDTO adds it to each player's wert total.
	 */
	private int wert = 2;
	private ArrayList<Karte> deck = new ArrayList<Karte>();
	private ArrayList<Runde> runden = new ArrayList<Runde>();
	private Karte haut;
	private ArrayList<Spieler> spieler = new ArrayList<Spieler>();
	private ArrayList<Team> teams = new ArrayList<Team>();
	private Spieler geber;
	/**
	 * Null until set, so no value stays distinct from 0.
	 */
	private Integer letzterAusschaffer;

	private GameOptionsDTO options;

	public Spiel() {
		super();
		// Uses the default time zone and locale; the pattern ends with a space, so time carries a
		// trailing blank.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss ");
		time = sdf.format(new Date());
	}

	public ArrayList<Karte> getDeck() {
		return deck;
	}

	public void setDeck(ArrayList<Karte> deck) {
		this.deck = deck;
	}

	public Karte getHaut() {
		return haut;
	}

	public void setHaut(Karte haut) {
		this.haut = haut;
	}

	public ArrayList<Runde> getRunden() {
		return runden;
	}

	public void setRunden(ArrayList<Runde> runden) {
		this.runden = runden;
	}

	public Spieler getGeber() {
		return geber;
	}

	public void setGeber(Spieler geber) {
		this.geber = geber;
	}

	public ArrayList<Spieler> getSpieler() {
		return spieler;
	}

	public void setSpieler(ArrayList<Spieler> spieler) {
		this.spieler = spieler;
	}

	public ArrayList<Team> getTeams() {
		return teams;
	}

	public void setTeams(ArrayList<Team> teams) {
		this.teams = teams;
	}

	public int getWert() {
		return wert;
	}

	public void setWert(int wert) {
		this.wert = wert;
	}

	public Integer getLetzterAusschaffer() {
		return letzterAusschaffer;
	}

	public void setLetzterAusschaffer(Integer letzterAusschaffer) {
		this.letzterAusschaffer = letzterAusschaffer;
	}

	@Override
	public String toString() {
		// Needs at least two teams in the list; only teams 0 and 1 are shown.
		return "Spiele: "
				+ teams.get(0).getGanzeSpieleGewonnen()
				+ ":"
				+ teams.get(1).getGanzeSpieleGewonnen()
				+ " Punkte: "
				+ teams.get(0).getPunkte()
				+ ":"
				+ teams.get(1).getPunkte();
	}

	/**
	 * Derives a number from the first ten deck cards, so the deck needs at least ten. Example for
	 * i = 0 with a wert-0 Gras card of rank index 3: teilWert = 0 + 1*17*12*1 = 204, and the rank
	 * term is 0 because i is 0, so 204 is added.
	 */
	public int getRandomNummer() {
		int nummer = 0;
		for (int i = 0; i < 10; i++) {
			int teilWert = deck.get(i).getWert() + deck.get(i).farbe.ordinal()
					* 17 * (12 - i) * (i + 1);
			nummer += deck.get(i).schlag.ordinal() * 931 * i + teilWert;
		}
		return nummer;
	}

	public boolean isBeendet() {
		return beendet;
	}

	public void setBeendet(boolean beendet) {
		this.beendet = beendet;
	}

	public Integer getGewinnerTeam() {
		return gewinnerTeam;
	}

	public void setGewinnerTeam(Integer gewinnerTeam) {
		this.gewinnerTeam = gewinnerTeam;
	}

	public boolean isSchlagwechsel() {
		return schlagwechsel;
	}

	public void setSchlagwechsel(boolean schlagwechsel) {
		this.schlagwechsel = schlagwechsel;
	}

	public boolean isSchlagwechselfrage() {
		return schlagwechselfrage;
	}

	public void setSchlagwechselfrage(boolean schlagwechselfrage) {
		this.schlagwechselfrage = schlagwechselfrage;
	}

	public boolean isAbgehoben() {
		return abgehoben;
	}

	public void setAbgehoben(boolean abgehoben) {
		this.abgehoben = abgehoben;
	}

	public GameOptionsDTO getOptions() {
		return options;
	}

	public void setOptions(GameOptionsDTO options) {
		this.options = options;
	}
}
