/*
 * Holds one set of game settings as plain properties with defaults: a name and a human flag for
 * each of four seats, two durations, a points value and on/off switches. Spiel keeps one of these
 * through setOptions, and the class is Serializable so the settings can be stored with a game.
 * Each accessor reads or writes one field with no checks.
 */
package com.melviren.freewatten.spiel;

import java.io.Serializable;

public class GameOptionsDTO implements Serializable{
	/**
	 * Java deserialization does not run the field initializers here, so a field added later reads
	 * as false, 0 or null from an older stream instead of its declared default; the fixed UID
	 * keeps such older streams readable.
	 */
	private static final long serialVersionUID = -609073034547654410L;

	/**
	 * Seat names, seat 1 first; the setters accept null or empty strings without checking.
	 */
	private String name1 = "Spieler";
	private String name2 = "Alois";
	private String name3 = "Bert";
	private String name4 = "Carl";

	/**
	 * Only seat 1 is human by default, so a fresh instance sets up one person against three
	 * non-human seats.
	 */
	private boolean human1 = true;
	private boolean human2 = false;
	private boolean human3 = false;
	private boolean human4 = false;

	/**
	 * Both durations start as small positive ints and are not range-checked; no unit is stated
	 * here.
	 */
	private int sleepDuration = 30;
	private int vibrateDuration = 150;

	/**
	 * Default 15; the setter takes any int, including zero or negatives.
	 */
	private int pointsPerGame = 15;
	private boolean showAll = false;
	private boolean showTeam = true;
	private boolean soundOn = true;
	private boolean lasVegas = false;
	private boolean giveAdvice = false;
	/**
	 * Matches Karte's constructor flag of the same name: when true, Herz-Koenig, Schellen-Sieben
	 * and Eichel-Sieben are not marked kritisch.
	 */
	private boolean keineKritischen = false;
	private boolean ausschaffen = true;
	private boolean zeigePunkteBoard = true;
	private boolean zweiSpielerModus = false;
	private boolean ausgrauen = true;
	private boolean andersrumSortieren = false;
	private boolean debug = false;
	
	
	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getName3() {
		return name3;
	}

	public void setName3(String name3) {
		this.name3 = name3;
	}

	public String getName4() {
		return name4;
	}

	public void setName4(String name4) {
		this.name4 = name4;
	}

	public boolean isHuman1() {
		return human1;
	}

	public void setHuman1(boolean human1) {
		this.human1 = human1;
	}

	public boolean isHuman2() {
		return human2;
	}

	public void setHuman2(boolean human2) {
		this.human2 = human2;
	}

	public boolean isHuman3() {
		return human3;
	}

	public void setHuman3(boolean human3) {
		this.human3 = human3;
	}

	public boolean isHuman4() {
		return human4;
	}

	public void setHuman4(boolean human4) {
		this.human4 = human4;
	}

	public int getSleepDuration() {
		return sleepDuration;
	}

	public void setSleepDuration(int sleepDuration) {
		this.sleepDuration = sleepDuration;
	}

	public boolean isShowAll() {
		return showAll;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
	}

	public boolean isLasVegas() {
		return lasVegas;
	}

	public void setLasVegas(boolean lasVegas) {
		this.lasVegas = lasVegas;
	}

	public boolean isShowTeam() {
		return showTeam;
	}

	public void setShowTeam(boolean showTeam) {
		this.showTeam = showTeam;
	}

	public boolean isGiveAdvice() {
		return giveAdvice;
	}

	public void setGiveAdvice(boolean giveAdvice) {
		this.giveAdvice = giveAdvice;
	}

	public int getVibrateDuration() {
		return vibrateDuration;
	}

	public void setVibrateDuration(int vibrateDuration) {
		this.vibrateDuration = vibrateDuration;
	}

	public boolean isKeineKritischen() {
		return keineKritischen;
	}

	public void setKeineKritischen(boolean keineKritischen) {
		this.keineKritischen = keineKritischen;
	}

	public int getPointsPerGame() {
		return pointsPerGame;
	}

	public void setPointsPerGame(int pointsPerGame) {
		this.pointsPerGame = pointsPerGame;
	}

	public boolean isAusschaffen() {
		return ausschaffen;
	}

	public void setAusschaffen(boolean ausschaffen) {
		this.ausschaffen = ausschaffen;
	}

	public boolean isZeigePunkteBoard() {
		return zeigePunkteBoard;
	}

	public void setZeigePunkteBoard(boolean zeigePunkteBoard) {
		this.zeigePunkteBoard = zeigePunkteBoard;
	}

	public boolean isZweiSpielerModus() {
		return zweiSpielerModus;
	}

	public void setZweiSpielerModus(boolean zweiSpielerModus) {
		this.zweiSpielerModus = zweiSpielerModus;
	}

	public boolean isAusgrauen() {
		return ausgrauen;
	}

	public void setAusgrauen(boolean ausgrauen) {
		this.ausgrauen = ausgrauen;
	}

	public boolean isAndersrumSortieren() {
		return andersrumSortieren;
	}

	public void setAndersrumSortieren(boolean andersrumSortieren) {
		this.andersrumSortieren = andersrumSortieren;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

}
