package com.melviren.freewatten.spiel;

import java.util.Random;

/**
 * Klasse fuer computergesteuerte Spieler - KI2.
 * 
 */
public class SpielerKI2 extends Spieler {

	/**
	 * Standard Konstruktor.
	 * 
	 * @param name
	 *            Name des Spielers.
	 * @param position
	 *            Position des Spielers.
	 * @param teamNummer
	 *            Team, dem der Spieler angehoert.
	 */
	public SpielerKI2(final String name, final int position, final int teamNummer) {
		super(name, position, teamNummer);
	}

	/**
	 * Sagt die Farbe an, die in der Hand am staerksten vertreten ist.
	 */
	@Override
	public Farbe farbeAnsagen(final Schlag schlag) {
		// One score per Farbe ordinal, so Farbe must not have more than four constants.
		int[] meiste = new int[4];
		for (Karte karte : hand) {
			if (karte.getKartenWert() != KartenWert.kritisch) {
				// Each non-kritisch card adds its Schlag ordinal plus 3 to its Farbe, so higher
				// Schlaege weigh more, and a card of the announced Schlag adds 5 more. Example:
				// ordinal 4 matching the announced Schlag adds 4 + 3 + 5 = 12.
				meiste[karte.farbe.ordinal()] = meiste[karte.farbe.ordinal()] + karte.schlag.ordinal() + 3;
				if (karte.schlag == schlag) {
					meiste[karte.farbe.ordinal()] = meiste[karte.farbe.ordinal()] + 5;
				}
			}
		}
		int maxAnzahl = 0;
		int maxFarbe = 0;
		for (int i = 0; i < meiste.length; i++) {
			// The strict comparison keeps the lowest index on ties; a hand of only kritisch cards
			// leaves every score at 0 and yields Farbe.get(0).
			if (maxAnzahl < meiste[i]) {
				maxAnzahl = meiste[i];
				maxFarbe = i;
			}
		}
		return Farbe.get(maxFarbe);
	}

	/**
	 * Sagt den Schlag an, der in der Hand am haeufigsten vorkommt.
	 */
	@Override
	public Schlag schlagAnsagen() {
		// One counter per Schlag ordinal, so Schlag must not have more than eight constants. Ties
		// and an all-kritisch hand fall back to the lowest index, down to Schlag.get(0).
		int[] meiste = new int[8];
		for (Karte karte : hand) {
			if (karte.getKartenWert() != KartenWert.kritisch) {
				meiste[karte.schlag.ordinal()]++;
			}
		}
		int maxAnzahl = 0;
		int maxSchlag = 0;
		for (int i = 0; i < meiste.length; i++) {
			if (maxAnzahl < meiste[i]) {
				maxAnzahl = meiste[i];
				maxSchlag = i;
			}
		}
		return Schlag.get(maxSchlag);
	}

	/**
	 * Karte spielen...
	 */
	@Override
	public Karte spiele(final Spiel spiel) {
		Karte gespielt = null;
		// With a single card left there is no choice, so the round is not analysed.
		if (hand.size() == 1) {
			gespielt = hand.get(0);
		} else {
			Spieler teamPartner = null;
			if (spiel.getSpieler().size() == 4) {
				// In a four-player game the partner sits two seats on, e.g. position 3 gives (3 +
				// 2) % 4 = 1. With two players it stays null and every partner rule below is
				// skipped.
				teamPartner = spiel.getSpieler().get((position + 2) % 4);
			}
			// The last entry of getRunden() is the current round; the list must not be empty here.
			Runde aktRunde = spiel.getRunden().get(spiel.getRunden().size() - 1);
			int teamStiche = spiel.getTeams().get(teamNummer).getStiche();
			int gegnerStiche = spiel.getRunden().size() - 1 - teamStiche;

			// Runde ist trumpf aufgekommen oder wurde kritischen aufgerufen
			if (aktRunde.isTrumpfOderKritisch()) {
				// den kritischen spielen, wenn vorhanden und nicht der Partner dominant (Kritischen der Gegner)
				if (getKritischen() != null && aktRunde.getDominanteKarte().getBesitzer().getTeamNummer() != teamNummer) {
					// nach dem Kritischen gilt die Runde nicht mehr als Trumpf- oder Kritischrunde
					aktRunde.setTrumpfOderKritisch(false);
					gespielt = getKritischen();
				} else {
					if (getNiedrigsterTrumpf() != null) {
						gespielt = getNiedrigsterTrumpf();
					} else {
						gespielt = getNiedrigsteKarte();
					}
				}
			} else {
				// es liegt bereits eine dominante Karte im Stich
				if (aktRunde.getDominanteKarte() != null) {
					if (aktRunde.getDominanteKarte().istBesserAls(getBesteKarte())) {
						gespielt = getNiedrigsteKarte();
					}

					// stechen, falls moeglich: bei wertloser dominanter Karte und hoechstens einer gespielten Karte mit Trumpf oder Schlag,
					// sonst mit der naechsthoeheren Karte
					if (getBesteKarte().istBesserAls(aktRunde.getDominanteKarte()) && getNaechstHoehereKarte(aktRunde.getDominanteKarte()) != null) {
						// Against a wertlos card with fewer than two cards down, only the lowest
						// Trumpf or a Schlag is used. If neither exists, gespielt keeps any value
						// set above.
						if (aktRunde.getDominanteKarte().getKartenWert() == KartenWert.wertlos && aktRunde.getStich().size() < 2) {
							if (getNiedrigsterTrumpf() != null) {
								gespielt = getNiedrigsterTrumpf();
							} else {
								if (getSchlag() != null) {
									gespielt = getSchlag();
								}
							}
						} else {
							gespielt = getNaechstHoehereKarte(aktRunde.getDominanteKarte());
						}
					}

					// Wenn das eigene Team dominant ist, aber trotzdem austrumpfen soll
					if (aktRunde.getDominanteKarte().getBesitzer().getTeamNummer() == teamNummer) {
						// The team holds enough cards above Trumpf for the rounds left. Example:
						// in round 2 the pair needs more than 4 - 2 = 2 such cards. It then leads
						// with Schlag, else Haut, else the Kritischen.
						if (teamPartner != null && teamPartner.getAnzahlBesserer(KartenWert.trumpf)
								+ this.getAnzahlBesserer(KartenWert.trumpf) > 4 - aktRunde.getNr()) {
							if (getSchlag() != null) {
								gespielt = getSchlag();
							} else {
								if (getHaut() != null) {
									gespielt = getHaut();
								} else {
									// This can still be null; the fallback below then plays the
									// lowest card.
									gespielt = getKritischen();
								}
							}
						} else {
							gespielt = getNiedrigsteKarte();
						}
					}

				} else {
					if (teamPartner != null && teamPartner.getAnzahlBesserer(KartenWert.trumpf)
							+ this.getAnzahlBesserer(KartenWert.trumpf) > 4 - aktRunde.getNr()) {
						if (getSchlag() != null) {
							gespielt = getSchlag();
						} else {
							if (getHaut() != null) {
								gespielt = getHaut();
							} else {
								gespielt = getKritischen();
							}
						}
					} else {
						gespielt = getHoechsteDant();
					}
				}

				// Kritischen nicht in der ersten Runde spielen, wenn die Handsumme gering ist
				if (gespielt != null && gespielt.getKartenWert() == KartenWert.kritisch && getAktHandsumme() < 40 && aktRunde.getNr() == 0) {
					gespielt = getNiedrigsteKarte();
				}

				// falls nichts anderes -> eigentlich egal, was, deswegen niedrigste
				if (gespielt == null) {
					gespielt = getNiedrigsteKarte();
				}
			}
		}
		return gespielt;
	}

	/**
	 * Ausschaffen entscheiden.
	 */
	@Override
	public void schauObAusschaffen(final Spiel spiel) {
		// Reset first so the result reflects only this call. Teams with a human player never get a
		// computer decision and stay at false.
		setSchafftAus(false);
		boolean hatMenschImTeam = spiel.getTeams().get(teamNummer).isHatMenschImTeam();
		if (!hatMenschImTeam) {
			Spieler teamPartner = null;
			if (spiel.getSpieler().size() == 4) {
				teamPartner = spiel.getSpieler().get((position + 2) % 4);
			}

			// erster Indikator fuer Ausschaffen - ich und mein Partner haben zusammen mehr als vier bessere Karten als Trumpf
			if (teamPartner != null && teamPartner.getAnzahlBesserer(KartenWert.trumpf) + this.getAnzahlBesserer(KartenWert.trumpf) > 4) {
				setSchafftAus(true);
			}

			int teamStiche = spiel.getTeams().get(teamNummer).getStiche();
			// Rounds before the current one that the team did not win count as opponent tricks.
			// Example: 4 rounds listed and 1 team trick gives 4 - 1 - 1 = 2.
			int gegnerStiche = spiel.getRunden().size() - 1 - teamStiche;

			if (!spiel.getRunden().isEmpty()) {
				Runde aktRunde = spiel.getRunden().get(spiel.getRunden().size() - 1);
				// ein weiterer Indikator fuer Ausschaffen -> genug bessere Karten fuer die restlichen Runden und hoechstens ein Gegnerstich
				if (teamPartner != null && teamPartner.getAnzahlBesserer(KartenWert.trumpf) + this.getAnzahlBesserer(KartenWert.trumpf) > 4 - aktRunde.getNr()
						&& gegnerStiche < 2) {
					setSchafftAus(true);
				}

				// gegnerische Stiche, jedoch nur solche, die wirklich eintreten - wenn ich die dominante selbst habe, nicht mitzaehlen - ansonsten nur wenn im
				// Stich noch ausreichend Karten verlangt werden
				Karte dominanteKarte = spiel.getRunden().get(spiel.getRunden().size() - 1).getDominanteKarte();
				// A leading opponent card counts as an extra opponent trick only once more than
				// one card is in the trick.
				int kartenGespieltInDerRunde = spiel.getRunden().get(spiel.getRunden().size() - 1).getStich().size();
				if (dominanteKarte != null && dominanteKarte.istBesserAls(this.getBesteKarte())) {
					if (dominanteKarte.getBesitzer().getTeamNummer() != teamNummer) {
						if (kartenGespieltInDerRunde > 1) {
							gegnerStiche++;
						}
					}
				}

				// eigene Stiche, falls das Team dominant ist und genug Karten gespielt sind oder ich den Kritischen habe
				if (dominanteKarte != null && dominanteKarte.getBesitzer().getTeamNummer() == teamNummer) {
					if (kartenGespieltInDerRunde > 2 || getKritischen() != null) {
						teamStiche++;
					}
				}

				// letzte Runde: dominante Karte ist wertlos oder nur Trumpf
				if (aktRunde.getNr() == 4 && aktRunde.getStich().size() == 3) {
					if (aktRunde.getDominanteKarte().getKartenWert() == KartenWert.wertlos
							|| aktRunde.getDominanteKarte().getKartenWert() == KartenWert.trumpf) {
						setSchafftAus(true);
					}
				}
			}

			// The rules below apply only while spiel.getWert() is at most 4. Each later rule
			// overrides the earlier ones, so their order decides the result.
			if (spiel.getWert() <= 4) {
				// Heuristik
				if (teamStiche == 2) {
					// wenn ich relativ sichere Stiche habe
					if (getKritischen() != null || getHaut() != null || hatZweiSchlaege() || gegnerStiche == 0) {
						setSchafftAus(true);
					}
				}

				if (teamStiche == 3) {
					setSchafftAus(true);
				}

				if (getAktHandsumme() > 70) {
					setSchafftAus(true);
				}

				// dritter Indikator fuer Ausschaffen -> meine und die Handsumme des Partners zusammen liegen ueber 105 Punkten
				if (teamPartner != null && (getAktHandsumme() + teamPartner.getAktHandsumme()) > 105) {
					setSchafftAus(true);
				}

				// bei mindestens zwei Gegnerstichen ohne Kritischen nicht ausschaffen
				if (gegnerStiche >= 2 && getKritischen() == null) {
					setSchafftAus(false);
				}

				// Seeded from the game's number, so repeated calls with the same number draw the
				// same value. 71 to 99 forces no. Below 5 - 2 * gegnerStiche forces yes: 0 to 4
				// with no opponent trick, 0 to 2 with one, and never from two on.
				Random r = new Random(spiel.getRandomNummer());
				int zufall = r.nextInt(100);
				if (zufall > 70) {
					setSchafftAus(false);
				}

				if (zufall < 5 - gegnerStiche * 2) {
					setSchafftAus(true);
				}
			}
		}
	}

	/**
	 * Soll die KI gehen?
	 */
	@Override
	public boolean gehen(final Spiel spiel) {
		Spieler teamPartner = null;
		if (spiel.getSpieler().size() == 4) {
			teamPartner = spiel.getSpieler().get((position + 2) % 4);
		}

		int teamStiche = spiel.getTeams().get(teamNummer).getStiche();
		int gegnerStiche = spiel.getRunden().size() - 1 - teamStiche;

		Karte dominanteKarte = spiel.getRunden().get(spiel.getRunden().size() - 1).getDominanteKarte();
		int kartenGespieltInDerRunde = spiel.getRunden().get(spiel.getRunden().size() - 1).getStich().size();
		if (dominanteKarte != null && dominanteKarte.istBesserAls(this.getBesteKarte())) {
			if (dominanteKarte.getBesitzer().getTeamNummer() != teamNummer) {
				// The Herz Koenig counts as an opponent trick even when it is the only card in the
				// trick.
				if (kartenGespieltInDerRunde > 1 || (dominanteKarte.schlag == Schlag.Koenig && dominanteKarte.farbe == Farbe.Herz)) {
					gegnerStiche++;
				}
			}
		}

		// eigene Stiche, falls das Team dominant ist und genug Karten gespielt sind oder ich den Kritischen habe
		if (dominanteKarte != null && dominanteKarte.getBesitzer().getTeamNummer() == teamNummer) {
			if (kartenGespieltInDerRunde > 2 || getKritischen() != null) {
				teamStiche++;
			}
		}

		// With a partner both hand sums are pooled: below 60 with no trick, or below 40 with one
		// trick, means giving up. Alone the limits are 45 and 30.
		if (teamPartner != null) {
			if (teamStiche == 0 && (getAktHandsumme() + teamPartner.getAktHandsumme()) < 60) {
				return true;
			}
			if (teamStiche == 1 && (getAktHandsumme() + teamPartner.getAktHandsumme()) < 40) {
				return true;
			}
		} else {
			if (teamStiche == 0 && getAktHandsumme() < 45) {
				return true;
			}
			if (teamStiche == 1 && getAktHandsumme() < 30) {
				return true;
			}
		}

		// With two opponent tricks and no Schlag or Kritischen, the player gives up unless the
		// team already has two tricks. Otherwise, three opponent tricks mean giving up.
		if (gegnerStiche == 2 && getSchlag() == null && getKritischen() == null) {
			if (teamStiche < 2) {
				return true;
			}
		} else {
			if (gegnerStiche == 3) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Schlagwechsel annehmen, wenn ein Schlag mehrfach in der Hand ist.
	 */
	@Override
	public boolean nahmeSchlagwechselAn() {
		// Kritisch cards are not counted. The switch is accepted as soon as any Schlag appears at
		// least twice.
		int[] meisteSchlag = new int[8];
		for (Karte karte : hand) {
			if (karte.getKartenWert() != KartenWert.kritisch) {
				meisteSchlag[karte.schlag.ordinal()] = meisteSchlag[karte.schlag.ordinal()] + 1;
			}
		}
		int maxAnzahlSchlag = 0;
		for (int i = 0; i < meisteSchlag.length; i++) {
			if (maxAnzahlSchlag < meisteSchlag[i]) {
				maxAnzahlSchlag = meisteSchlag[i];
			}
		}
		if (maxAnzahlSchlag <= 1) {
			return false;
		}
		return true;
	}

	@Override
	public boolean schaueObSchlagwechselAnbieten() {
		int[] meisteSchlag = new int[8];
		int[] meisteFarbe = new int[4];
		for (Karte karte : hand) {
			if (karte.getKartenWert() != KartenWert.kritisch) {
				meisteSchlag[karte.schlag.ordinal()] = meisteSchlag[karte.schlag.ordinal()] + 1;
				meisteFarbe[karte.farbe.ordinal()] = meisteFarbe[karte.farbe.ordinal()] + 1;
			}
		}
		int maxAnzahlSchlag = 0;
		int maxAnzahlFarbe = 0;
		for (int i = 0; i < meisteSchlag.length; i++) {
			if (maxAnzahlSchlag < meisteSchlag[i]) {
				maxAnzahlSchlag = meisteSchlag[i];
			}
		}

		for (int i = 0; i < meisteFarbe.length; i++) {
			if (maxAnzahlFarbe < meisteFarbe[i]) {
				maxAnzahlFarbe = meisteFarbe[i];
			}
		}
		// Offered only when no Schlag repeats but more than two cards share a Farbe. An
		// all-kritisch hand leaves both counts at 0, so nothing is offered.
		if (maxAnzahlSchlag == 1) {
			if (maxAnzahlFarbe > 2) {
				return true;
			}
		}
		return false;
	}
}
