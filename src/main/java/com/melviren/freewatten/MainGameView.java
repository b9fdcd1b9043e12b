/*
 * Runs one Watten hand after another as a step machine: each call to updateGame runs the step
 * named by aktion, sets the next one and returns how many pauses should follow. Every hand gets
 * its own Spiel, which initSpiel adds to spiele and which inherits points and won games from the
 * previous hand. Human input comes in two ways: onTouchEvent stores a card selection on the player
 * whose turn it is, and dialog answers arrive through the public aktion methods, which clear
 * wartet. updateGame, the touch handling, drawGame and the answer methods all synchronize on the
 * view, so a step is never seen half done. resume starts a GameLoopThread on this view and pause
 * stops and joins it; the tests pause it and call updateGame themselves.
 */
package com.melviren.freewatten;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melviren.freewatten.spiel.Aktion;
import com.melviren.freewatten.spiel.Farbe;
import com.melviren.freewatten.spiel.GameOptionsDTO;
import com.melviren.freewatten.spiel.Karte;
import com.melviren.freewatten.spiel.KartenWert;
import com.melviren.freewatten.spiel.Runde;
import com.melviren.freewatten.spiel.Schlag;
import com.melviren.freewatten.spiel.Spiel;
import com.melviren.freewatten.spiel.SpieleListe;
import com.melviren.freewatten.spiel.Spieler;
import com.melviren.freewatten.spiel.SpielerHU;
import com.melviren.freewatten.spiel.SpielerKI2;
import com.melviren.freewatten.spiel.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Spielfeld: fuehrt die Haende Schritt fuer Schritt nach der Aktion aus und zeichnet den Tisch.
 */
public class MainGameView extends SurfaceView implements SurfaceHolder.Callback {

	private MainGameActivity mainGameActivity;
	private GameOptionsDTO options;
	private GameLoopThread gameLoopThread;

	private Bitmap bmpSchlag, bmpFarbe, bmpRueckseiteHoch, bmpRueckseiteBreit;
	/**
	 * Scale factor for text size, stroke width and margins in drawGame.
	 */
	private Float density;
	private Paint paint;
	private MediaPlayer mp_angesagt;

	/**
	 * Every hand is added by initSpiel, so its size is the number of the current hand, which is
	 * used as the shuffle seed and for the trial limit.
	 */
	private SpieleListe spiele;
	private Spiel aktSpiel;
	private Aktion aktion = Aktion.initSpiel;
	/**
	 * Player whose input or move the current step waits for; null between hands, when drawGame
	 * shows no status and touches are ignored.
	 */
	private Spieler anDerReihe;
	/**
	 * Non-null while a raise waits for an answer; ausspielen handles that answer before any card
	 * is played.
	 */
	private Spieler ausschaffer;
	/**
	 * Set in schlagAnsagen and read in farbeAnsagen, which pairs it with the named colour to find
	 * the Haut.
	 */
	private Schlag angesagterSchlag;
	/**
	 * Ein Dialog wartet auf den Menschen; resume() und die Antworten heben das auf.
	 */
	private boolean wartet = false;

	/**
	 * One sprite per dealt card, built in teileAus and cleared in initSpiel; getSprite finds
	 * entries by card identity.
	 */
	private ArrayList<CardSprite> kartenSprites = new ArrayList<CardSprite>();
	private CardSprite hautSprite;
	/**
	 * Grows for the view's whole lifetime and is not cleared between hands, so the log dialog
	 * shows every hand played so far.
	 */
	private ArrayList<String> aktionText = new ArrayList<String>();

	public MainGameView(MainGameActivity mainGameActivity, GameOptionsDTO options) {
		super(mainGameActivity);
		this.mainGameActivity = mainGameActivity;
		this.options = options;
		getHolder().addCallback(this);
		density = getResources().getDisplayMetrics().density;
		bmpSchlag = BitmapFactory.decodeResource(getResources(), R.drawable.schlag);
		bmpFarbe = BitmapFactory.decodeResource(getResources(), R.drawable.farbe);
		bmpRueckseiteHoch = BitmapFactory.decodeResource(getResources(), R.drawable.rueckseite_hoch);
		bmpRueckseiteBreit = BitmapFactory.decodeResource(getResources(), R.drawable.rueckseite_breit);
		// MediaPlayer.create returns null when it fails, hence the null check before the sound is
		// played.
		mp_angesagt = MediaPlayer.create(mainGameActivity, R.raw.angesagt);
		paint = new Paint();
		paint.setTextSize(14 * density);
		paint.setAntiAlias(true);

		// das letzte Spiel aus dem Hauptmenue wird fortgesetzt
		spiele = (SpieleListe) mainGameActivity.getIntent().getSerializableExtra("spieleliste");
		// Without the extra the list starts empty: the first hand has no predecessor, so the
		// dealer is seat 0 and both teams start at 0 points.
		if (spiele == null) {
			spiele = new SpieleListe();
		}
		// The first hand is set up here so aktSpiel exists before the first draw or touch; aktion
		// then moves past initSpiel so the first update doesn't open a second hand.
		initSpiel();
		aktion = Aktion.initDeck;
	}

	/**
	 * Ein Schritt des Spiels; gibt die Anzahl der Pausen zurueck, die der Mensch sehen soll.
	 */
	public synchronized int updateGame() {
		// While a dialog is open, aktion stays unchanged, so the same step runs again once an
		// answer or resume clears the flag.
		if (wartet) {
			return 0;
		}
		// Order: initSpiel, initDeck, mischeDeck, abheben, teileAus, vorSchlagAnsagen,
		// schlagAnsagen, farbeAnsagen, bewerteKarten, vorAusspielen, then ausspielen and
		// beendeRunde alternate until zeigePunkteDialog leads back to initSpiel. Human steps
		// return 0 without advancing until a selection exists.
		switch (aktion) {
		case initSpiel:
			initSpiel();
			aktion = Aktion.initDeck;
			return 0;
		case initDeck:
			// Testversion: nach 25 Haenden wird nicht mehr ausgeteilt
			if (spiele.size() > 25) {
				zeigeDialog(new Runnable() {
					public void run() {
						mainGameActivity.showTestVersionDialog();
					}
				});
				return 0;
			}
			// The deck is rebuilt for every hand, one card per Farbe and Schlag pair, and each
			// card receives the keineKritischen option.
			for (Farbe farbe : Farbe.values()) {
				for (Schlag schlag : Schlag.values()) {
					aktSpiel.getDeck().add(new Karte(farbe, schlag, options.isKeineKritischen()));
				}
			}
			aktion = Aktion.mischeDeck;
			return 0;
		case mischeDeck:
			// immer die gleichen Haende: der Samen ist die Nummer der Hand, gespreizt, weil
			// benachbarte Samen sonst fast gleich mischen
			Collections.shuffle(aktSpiel.getDeck(), new Random(spiele.size() * 0x9E3779B97F4A7C15L));
			aktion = Aktion.abheben;
			return 0;
		case abheben:
			abheben();
			aktion = Aktion.teileAus;
			// One pause, so the lifted card can be seen before the deal.
			return 1;
		case teileAus:
			teileAus();
			aktion = Aktion.vorSchlagAnsagen;
			return 1;
		case vorSchlagAnsagen:
			anDerReihe = aktSpiel.getGeber().getNaechsterSpieler();
			// Only a computer player sitting after the dealer can offer the swap here; a human in
			// that seat offers none at this point.
			if (!(anDerReihe instanceof SpielerHU) && anDerReihe.schaueObSchlagwechselAnbieten()) {
				log(anDerReihe.getName() + " bietet einen Schlagwechsel an.");
				aktSpiel.setSchlagwechselfrage(true);
			}
			aktion = Aktion.schlagAnsagen;
			return 0;
		case schlagAnsagen:
			return schlagAnsagen();
		case farbeAnsagen:
			return farbeAnsagen();
		case bewerteKarten:
			bewerteKarten();
			aktion = Aktion.vorAusspielen;
			return 0;
		case vorAusspielen:
			Runde runde = new Runde(aktSpiel);
			aktSpiel.getRunden().add(runde);
			// The first trick is led by the player after the dealer, later ones by the winner of
			// the previous trick; that trick is at size-2 because the new Runde is already at
			// size-1.
			if (aktSpiel.getRunden().size() == 1) {
				setzeAnDerReihe(aktSpiel.getGeber().getNaechsterSpieler());
			} else {
				setzeAnDerReihe(aktSpiel.getRunden().get(aktSpiel.getRunden().size() - 2).getSieger());
			}
			aktion = Aktion.ausspielen;
			return 0;
		case ausspielen:
			return ausspielen();
		case beendeRunde:
			return beendeRunde();
		case zeigePunkteDialog:
			// aktion is set before the dialog opens, so once it is answered the next step starts a
			// new hand.
			aktion = Aktion.initSpiel;
			if (options.isZeigePunkteBoard()) {
				final Spiel spiel = aktSpiel;
				zeigeDialog(new Runnable() {
					public void run() {
						mainGameActivity.showPunkteDialog(spiel);
					}
				});
			}
			return 0;
		default:
			return 0;
		}
	}

	/**
	 * Neue Hand mit eigenen Spielern und Teams; Punkte und ganze Spiele kommen von der letzten Hand.
	 */
	private void initSpiel() {
		// Null when the list is empty, which the team and dealer code below checks for.
		Spiel letztesSpiel = spiele.getLastElement();
		aktSpiel = new Spiel();
		aktSpiel.setOptions(options);
		String[] namen = { options.getName1(), options.getName2(), options.getName3(), options.getName4() };
		boolean[] menschen = { options.isHuman1(), options.isHuman2(), options.isHuman3(), options.isHuman4() };
		ArrayList<Spieler> spieler = aktSpiel.getSpieler();
		// im 2-Spieler-Modus nur die Plaetze 0 und 2
		int schritt = options.isZweiSpielerModus() ? 2 : 1;
		// The team is the count of players already added mod 2. With four players, seats 0,1,2,3
		// get teams 0,1,0,1; in two-player mode seats 0 and 2 get teams 0 and 1.
		for (int pos = 0; pos < 4; pos += schritt) {
			int teamNummer = spieler.size() % 2;
			spieler.add(menschen[pos] ? new SpielerHU(namen[pos], pos, teamNummer) : new SpielerKI2(namen[pos], pos, teamNummer));
		}
		// Links the seats in a ring; with two players each one is both the next and the previous
		// of the other.
		for (int i = 0; i < spieler.size(); i++) {
			spieler.get(i).setNaechsterSpieler(spieler.get((i + 1) % spieler.size()));
			spieler.get(i).setLetzterSpieler(spieler.get((i + spieler.size() - 1) % spieler.size()));
		}

		// If either team reached the game target last hand, both teams start again at 0 points;
		// won whole games are carried over either way.
		boolean partieGewonnen = false;
		if (letztesSpiel != null) {
			for (Team team : letztesSpiel.getTeams()) {
				partieGewonnen = partieGewonnen || team.getPunkte() >= options.getPointsPerGame();
			}
		}
		// Team t is stored at index t, which beendeRunde, aktionGehen and platziereKarten rely on
		// when they look teams up by teamNummer.
		for (int t = 0; t < 2; t++) {
			Team team = new Team(t);
			for (Spieler sp : spieler) {
				if (sp.getTeamNummer() == t) {
					team.getSpieler().add(sp);
					team.setHatMenschImTeam(team.isHatMenschImTeam() || sp instanceof SpielerHU);
				}
			}
			if (letztesSpiel != null) {
				Team altesTeam = letztesSpiel.getTeams().get(t);
				team.setGanzeSpieleGewonnen(altesTeam.getGanzeSpieleGewonnen());
				if (!partieGewonnen) {
					team.addPunkte(altesTeam.getPunkte());
				}
			}
			aktSpiel.getTeams().add(team);
		}

		// The dealer moves one seat on from the previous dealer's index: seat 0 in the first hand,
		// then index 1 (seat 1, or seat 2 in two-player mode).
		int geber = 0;
		if (letztesSpiel != null && letztesSpiel.getGeber() != null) {
			geber = (letztesSpiel.getSpieler().indexOf(letztesSpiel.getGeber()) + 1) % spieler.size();
		}
		aktSpiel.setGeber(spieler.get(geber));
		spiele.add(aktSpiel);

		// Clears per-hand turn and display state left from the previous hand.
		anDerReihe = null;
		ausschaffer = null;
		kartenSprites.clear();
		hautSprite = null;
		log("");
		log("Neues Spiel: " + aktSpiel + " - Geber: " + aktSpiel.getGeber().getName());
	}

	private void abheben() {
		// The player before the dealer lifts and sees the last card of the deck. If it is
		// critical, they keep it: its owner is set, so teileAus skips it, and their hand already
		// holds one card, so they are dealt one fewer.
		Spieler abheber = aktSpiel.getGeber().getLetzterSpieler();
		Karte karte = aktSpiel.getDeck().get(aktSpiel.getDeck().size() - 1);
		if (karte.getKartenWert() == KartenWert.kritisch) {
			// den Kritischen darf der Abheber behalten
			karte.setBesitzer(abheber);
			abheber.getHand().add(karte);
			aktSpiel.setAbgehoben(true);
			log(abheber.getName() + " hebt ab und behält " + karte);
		} else {
			log(abheber.getName() + " hebt ab: " + karte);
		}
	}

	/**
	 * Erst 3 Karten fuer jeden, dann 2, beginnend beim Spieler nach dem Geber.
	 */
	private void teileAus() {
		int naechsteKarte = 0;
		// Two passes fill each hand up to 3 and then up to 5 cards instead of dealing fixed
		// counts, so a player holding the lifted card stops one card earlier. Owned cards are
		// skipped, but the deck index still moves past them.
		for (int anzahl = 3; anzahl <= 5; anzahl += 2) {
			Spieler sp = aktSpiel.getGeber();
			// Starts with the player after the dealer and ends with the dealer, so the dealer gets
			// cards last in each pass.
			do {
				sp = sp.getNaechsterSpieler();
				while (sp.getHand().size() < anzahl) {
					Karte karte = aktSpiel.getDeck().get(naechsteKarte++);
					if (karte.getBesitzer() == null) {
						karte.setBesitzer(sp);
						sp.getHand().add(karte);
					}
				}
			} while (sp != aktSpiel.getGeber());
		}
		// Only dealt cards get sprites; for cards left in the deck getSprite returns null.
		for (Spieler sp : aktSpiel.getSpieler()) {
			for (Karte karte : sp.getHand()) {
				kartenSprites.add(new CardSprite(this, karte));
			}
		}
		platziereKarten();
		log(aktSpiel.getGeber().getName() + " teilt aus.");
	}

	private int schlagAnsagen() {
		Spieler geber = aktSpiel.getGeber();
		// The swap answer uses a step of its own. Accepting or declining clears the question, so
		// the next call goes on to the Schlag; for a human dealer the dialog sets wartet and this
		// step repeats after the answer.
		if (aktSpiel.isSchlagwechselfrage()) {
			// der Geber antwortet auf den Schlagwechsel
			if (geber instanceof SpielerHU) {
				zeigeDialog(new Runnable() {
					public void run() {
						mainGameActivity.showSchlagWechselDialog();
					}
				});
			} else if (geber.nahmeSchlagwechselAn()) {
				aktionSchlagWechselAnnehmen();
			} else {
				aktionSchlagWechselAblehnen();
			}
			return 1;
		}
		Karte auswahl = nimmAuswahl();
		// A human must first touch a card; only its Schlag is taken.
		if (anDerReihe instanceof SpielerHU && auswahl == null) {
			return 0;
		}
		angesagterSchlag = auswahl != null ? auswahl.schlag : anDerReihe.schlagAnsagen();
		log(anDerReihe.getName() + " sagt den Schlag an: " + angesagterSchlag);
		// Normally the player after the dealer names the Schlag and the dealer names the colour.
		// After an accepted swap, the dealer names the Schlag (set in aktionSchlagWechselAnnehmen)
		// and the player after the dealer names the colour.
		anDerReihe = aktSpiel.isSchlagwechsel() ? geber.getNaechsterSpieler() : geber;
		aktion = Aktion.farbeAnsagen;
		return 2;
	}

	private int farbeAnsagen() {
		Karte auswahl = nimmAuswahl();
		if (anDerReihe instanceof SpielerHU && auswahl == null) {
			return 0;
		}
		Farbe farbe = auswahl != null ? auswahl.farbe : anDerReihe.farbeAnsagen(angesagterSchlag);
		// Searches the whole deck, including undealt cards, so the Haut is set even when nobody
		// holds it.
		for (Karte karte : aktSpiel.getDeck()) {
			if (karte.farbe == farbe && karte.schlag == angesagterSchlag) {
				aktSpiel.setHaut(karte);
			}
		}
		// Built from a separate Karte rather than the deck card, so it has no owner and the hand
		// layout in platziereKarten never touches it.
		hautSprite = new CardSprite(this, new Karte(farbe, angesagterSchlag, true));
		log(anDerReihe.getName() + " sagt die Farbe an: " + farbe + " - Haut: " + aktSpiel.getHaut());
		if (options.isSoundOn() && mp_angesagt != null) {
			mp_angesagt.start();
		}
		aktion = Aktion.bewerteKarten;
		return 2;
	}

	/**
	 * Kritische (Max, Belle, Bise), Haut, Schlaege, Truempfe nach Schlag, der Rest ist wertlos.
	 */
	private void bewerteKarten() {
		Karte haut = aktSpiel.getHaut();
		// The order of checks matters: critical cards are tested first, so they keep 24, 23 or 22
		// even when they are the Haut. If Herz König is announced, it stays critical at 24 and no
		// card is marked haut. Trumps are worth 10 plus Schlag ordinal, which the tests expect as
		// 17 for Herz Ass and 10 for Herz Sieben.
		for (Karte karte : aktSpiel.getDeck()) {
			if (karte.getKartenWert() == KartenWert.kritisch) {
				karte.setWert(karte.farbe == Farbe.Herz ? 24 : karte.farbe == Farbe.Schellen ? 23 : 22);
			} else if (karte == haut) {
				karte.setKartenWert(KartenWert.haut);
				karte.setWert(21);
			} else if (karte.schlag == haut.schlag) {
				karte.setKartenWert(KartenWert.schlag);
				karte.setWert(20);
			} else if (karte.farbe == haut.farbe) {
				karte.setKartenWert(KartenWert.trumpf);
				karte.setWert(10 + karte.schlag.ordinal());
			} else {
				karte.setKartenWert(KartenWert.wertlos);
				karte.setWert(0);
			}
		}
		// Hand sums and sorting happen after the values are set, since both use them;
		// andersrumSortieren reverses the sort direction.
		for (Spieler sp : aktSpiel.getSpieler()) {
			sp.calcHandsumme();
			sp.sortiereHand(!options.isAndersrumSortieren());
		}
		platziereKarten();
	}

	private int ausspielen() {
		Runde runde = aktSpiel.getRunden().get(aktSpiel.getRunden().size() - 1);
		if (ausschaffer != null) {
			// der naechste Spieler antwortet auf das Ausschaffen
			Spieler antwort = ausschaffer.getNaechsterSpieler();
			if (antwort instanceof SpielerHU) {
				zeigeDialog(new Runnable() {
					public void run() {
						mainGameActivity.showGehenDialog();
					}
				});
			} else if (antwort.gehen(aktSpiel)) {
				aktionGehen(ausschaffer);
			} else {
				aktionWeiter();
			}
			return 2;
		}
		// Only computer players are asked here; for a human the flag is read as it stands.
		if (options.isAusschaffen() && !(anDerReihe instanceof SpielerHU)) {
			anDerReihe.schauObAusschaffen(aktSpiel);
		}
		if (anDerReihe.isSchafftAus()) {
			// The flag is cleared before the rules are checked, so a raise that is not allowed is
			// dropped, not retried.
			anDerReihe.setSchafftAus(false);
			int hoechstePunkte = Math.max(aktSpiel.getTeams().get(0).getPunkte(), aktSpiel.getTeams().get(1).getPunkte());
			Integer team = anDerReihe.getTeamNummer();
			// A raise needs: the option on, no gespannt state, the other team than the last raiser
			// (a null last raiser never matches), and room below the target. Example with 15
			// points per game and a leader at 12: from value 2, 3 <= 3 is allowed; from value 3, 4
			// > 3 is refused.
			if (options.isAusschaffen() && !istGespanntSpiel() && !team.equals(aktSpiel.getLetzterAusschaffer())
					&& aktSpiel.getWert() + 1 <= options.getPointsPerGame() - hoechstePunkte) {
				ausschaffer = anDerReihe;
				log(anDerReihe.getName() + " schafft aus: " + (aktSpiel.getWert() + 1) + "!");
				// No card is played this step; the next call handles the answer.
				return 1;
			}
		}
		Karte karte = nimmAuswahl();
		if (anDerReihe instanceof SpielerHU) {
			// A human must have touched a card that is still in their hand; otherwise 0 is
			// returned and the step repeats.
			if (karte == null || !anDerReihe.getHand().contains(karte)) {
				return 0;
			}
		} else {
			karte = anDerReihe.spiele(aktSpiel);
		}
		// Clears the advice, so drawGame no longer frames the card.
		anDerReihe.setVorschlag(null);
		runde.spieleKarte(karte);
		getSprite(karte).verschiebeInsFeld();
		log(anDerReihe.getName() + " spielt " + karte);
		boolean mensch = anDerReihe instanceof SpielerHU;
		// The trick is full when each player has played once; three pauses leave it on screen
		// before it is cleared.
		if (runde.getStich().size() == aktSpiel.getSpieler().size()) {
			aktion = Aktion.beendeRunde;
			return 3;
		}
		setzeAnDerReihe(anDerReihe.getNaechsterSpieler());
		// No pause after a human move, two after a computer move.
		return mensch ? 0 : 2;
	}

	private int beendeRunde() {
		Runde runde = aktSpiel.getRunden().get(aktSpiel.getRunden().size() - 1);
		// Stiche are counted per team, looked up by the trick winner's teamNummer.
		Team team = aktSpiel.getTeams().get(runde.getSieger().getTeamNummer());
		team.addStiche(1);
		log(runde.getSieger().getName() + " macht den Stich mit " + runde.getDominanteKarte() + ".");
		for (Karte karte : runde.getStich()) {
			// Hides the played cards once the trick is scored.
			getSprite(karte).hide();
		}
		platziereKarten();
		// gespannt: nach dem ersten Durchgang ist das Spiel 3 wert
		if (istGespanntSpiel() && aktSpiel.getRunden().size() == 1) {
			aktSpiel.setWert(3);
			log("Gespannt: das Spiel ist jetzt 3 wert.");
		}
		// With five cards each, the first team to take three tricks wins the hand.
		if (team.getStiche() >= 3) {
			beendeSpiel(team);
		} else {
			aktion = Aktion.vorAusspielen;
		}
		return 2;
	}

	private void beendeSpiel(Team gewinner) {
		aktSpiel.setGewinnerTeam(gewinner.getTeamNummer());
		aktSpiel.setBeendet(true);
		// The winning team gets the hand's current value, which raises and the gespannt rule may
		// have increased from its start.
		gewinner.addPunkte(aktSpiel.getWert());
		mainGameActivity.getStats().addGameToStats(aktSpiel);
		log("Team " + teamNamen(gewinner) + " gewinnt " + aktSpiel.getWert() + " Punkte. " + aktSpiel);
		// The points stay on the team until the next initSpiel sees the target reached and starts
		// both teams at 0.
		if (gewinner.getPunkte() >= options.getPointsPerGame()) {
			gewinner.setGanzeSpieleGewonnen(gewinner.getGanzeSpieleGewonnen() + 1);
			log("Team " + teamNamen(gewinner) + " gewinnt das ganze Spiel!");
		}
		// Clearing these stops touch input and the turn status until the next hand deals.
		anDerReihe = null;
		ausschaffer = null;
		aktion = Aktion.zeigePunkteDialog;
	}

	private String teamNamen(Team team) {
		// Joins the player names with a slash, such as "A/C" for a two-player team; an empty team
		// gives "".
		String namen = "";
		for (Spieler sp : team.getSpieler()) {
			namen += (namen.isEmpty() ? "" : "/") + sp.getName();
		}
		return namen;
	}

	/**
	 * Setzt den Spieler, der ausspielen muss; ein Mensch wird per Vibration und Tipp geholfen.
	 */
	private void setzeAnDerReihe(Spieler spieler) {
		anDerReihe = spieler;
		// Only humans get vibration and advice; computer players are just set as the player to
		// move.
		if (spieler instanceof SpielerHU) {
			if (options.getVibrateDuration() > 0) {
				Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(options.getVibrateDuration());
			}
			if (options.isGiveAdvice()) {
				Runde runde = aktSpiel.getRunden().get(aktSpiel.getRunden().size() - 1);
				boolean trumpfOderKritisch = runde.isTrumpfOderKritisch();
				// A throwaway computer player with a copy of the hand works out the suggestion, so
				// its choice leaves the human's hand list unchanged.
				SpielerKI2 berater = new SpielerKI2(spieler.getName(), spieler.getPosition(), spieler.getTeamNummer());
				berater.setHand(new ArrayList<Karte>(spieler.getHand()));
				spieler.setVorschlag(berater.spiele(aktSpiel));
				// Puts the round's trumpf-or-critical flag back to its value from before the
				// advice was computed.
				runde.setTrumpfOderKritisch(trumpfOderKritisch);
			}
		}
	}

	private Karte nimmAuswahl() {
		// Computer players always yield null, so callers use their own decision. The selection is
		// cleared on every call, so one touch is used at most once.
		Karte karte = anDerReihe instanceof SpielerHU ? (Karte) anDerReihe.getAuswahl() : null;
		anDerReihe.setAuswahl(null);
		return karte;
	}

	private void zeigeDialog(Runnable dialog) {
		// Set before posting to the UI thread, so the next updateGame already returns 0 even if
		// the dialog has not appeared yet.
		wartet = true;
		mainGameActivity.runOnUiThread(dialog);
	}

	private CardSprite getSprite(Karte karte) {
		for (CardSprite cs : kartenSprites) {
			// Compares by identity; returns null for a card that has no sprite.
			if (cs.getKarte() == karte) {
				return cs;
			}
		}
		return null;
	}

	/**
	 * Karten in der Hand neu anordnen; Menschen (und mit showTeam ihre Partner) sehen ihre Karten.
	 */
	private synchronized void platziereKarten() {
		for (CardSprite cs : kartenSprites) {
			Spieler besitzer = cs.getKarte().getBesitzer();
			// Only cards still in a hand are repositioned; played cards keep their place on the
			// table.
			if (besitzer.getHand().contains(cs.getKarte())) {
				cs.findPositionAndSize();
				// Cards of human players, or with showTeam of any member of a team that has a
				// human, are turned face up; nothing here turns a card face down again.
				if (besitzer instanceof SpielerHU
						|| (options.isShowTeam() && aktSpiel.getTeams().get(besitzer.getTeamNummer()).isHatMenschImTeam())) {
					cs.setIsFlipped(false);
				}
			}
		}
		if (hautSprite != null) {
			// Replaced by a new sprite for the same card.
			hautSprite = new CardSprite(this, hautSprite.getKarte());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Lays the cards out again whenever the view size changes, the first layout included.
		platziereKarten();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the initial press counts; other events are consumed without effect.
		if (event.getAction() != MotionEvent.ACTION_DOWN) {
			return true;
		}
		// The Haut card is tested first; touching it opens the log and never selects a hand card.
		if (hautSprite != null && hautSprite.isTouched(event.getX(), event.getY())) {
			mainGameActivity.showLogDialog(aktionText);
			return true;
		}
		// Locks against updateGame, which reads and clears the selection on the game thread.
		synchronized (this) {
			if (anDerReihe instanceof SpielerHU) {
				for (CardSprite cs : kartenSprites) {
					// The loop does not stop at the first hit: if sprites overlap, the later one
					// in the list wins.
					if (anDerReihe.getHand().contains(cs.getKarte()) && cs.isTouched(event.getX(), event.getY())) {
						anDerReihe.setAuswahl(cs.getKarte());
					}
				}
			}
		}
		return true;
	}

	public synchronized void drawGame(Canvas canvas) {
		canvas.drawColor(Color.rgb(0, 100, 0));
		// Null before the first trick; it is only dereferenced during ausspielen, when a round
		// exists.
		Runde runde = aktSpiel.getRunden().isEmpty() ? null : aktSpiel.getRunden().get(aktSpiel.getRunden().size() - 1);
		Paint grau = new Paint();
		grau.setARGB(140, 60, 60, 60);
		Paint rahmen = new Paint();
		rahmen.setARGB(255, 255, 255, 0);
		rahmen.setStyle(Paint.Style.STROKE);
		rahmen.setStrokeWidth(3 * density);
		for (CardSprite cs : kartenSprites) {
			cs.drawCard(this, canvas);
			Karte karte = cs.getKarte();
			// Grey-out and frame apply only to the hand of a human who must play now.
			if (karte.getBesitzer() == anDerReihe && anDerReihe instanceof SpielerHU && aktion == Aktion.ausspielen && !cs.isAusgespielt()) {
				// Greys out cards that would not beat the card leading the trick; when the human
				// leads, nothing is greyed.
				if (options.isAusgrauen() && runde.getDominanteKarte() != null && !karte.istBesserAls(runde.getDominanteKarte())) {
					canvas.drawRect(cs.getX(), cs.getY(), cs.getX() + cs.getWidth(), cs.getY() + cs.getHeight(), grau);
				}
				if (karte == anDerReihe.getVorschlag()) {
					canvas.drawRect(cs.getX(), cs.getY(), cs.getX() + cs.getWidth(), cs.getY() + cs.getHeight(), rahmen);
				}
			}
		}
		if (hautSprite != null) {
			hautSprite.drawCard(this, canvas);
		}
		for (Spieler sp : aktSpiel.getSpieler()) {
			sp.drawPlayer(canvas, paint, density, aktSpiel, anDerReihe, options.isShowAll(), kartenSprites);
		}
		paint.setARGB(255, 255, 255, 255);
		String status = anDerReihe != null ? anDerReihe.getName() + " ist an der Reihe - " : "";
		// The status line sits 20 density units above the bottom edge.
		canvas.drawText(status + "Spiel: " + aktSpiel.getWert(), 2 * density, getHeight() - 20 * density, paint);
	}

	public boolean istGespanntSpiel() {
		// True when either team is within 2 points of the target, e.g. 13 or more of 15; this
		// blocks raises and sets the value to 3 after the first trick.
		for (Team team : aktSpiel.getTeams()) {
			if (team.getPunkte() >= options.getPointsPerGame() - 2) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Der Gegner bleibt: das Spiel ist einen Punkt mehr wert.
	 */
	public synchronized void aktionWeiter() {
		// Reached from a computer answer or the dialog; the value rises by one and the raising
		// team is recorded, so it cannot raise again next.
		wartet = false;
		if (ausschaffer != null) {
			aktSpiel.setWert(aktSpiel.getWert() + 1);
			aktSpiel.setLetzterAusschaffer(ausschaffer.getTeamNummer());
			log(ausschaffer.getNaechsterSpieler().getName() + " bleibt. Das Spiel ist jetzt " + aktSpiel.getWert() + " wert.");
			ausschaffer = null;
		}
	}

	/**
	 * Das Team von spieler gewinnt die Hand mit dem aktuellen Wert.
	 */
	public synchronized void aktionGehen(Spieler spieler) {
		wartet = false;
		// Returns if the hand has already ended, so a repeated answer cannot award points twice.
		if (aktSpiel.isBeendet()) {
			return;
		}
		log(spieler.getNaechsterSpieler().getName() + " geht.");
		// The raiser's team wins at the current value, not the raised one.
		beendeSpiel(aktSpiel.getTeams().get(spieler.getTeamNummer()));
	}

	public synchronized void aktionSchlagWechselAnnehmen() {
		wartet = false;
		aktSpiel.setSchlagwechselfrage(false);
		aktSpiel.setSchlagwechsel(true);
		// The dealer now names the Schlag; after that, schlagAnsagen passes the colour to the
		// player after the dealer.
		anDerReihe = aktSpiel.getGeber();
		log("Schlagwechsel angenommen: " + anDerReihe.getName() + " sagt den Schlag an.");
	}

	public synchronized void aktionSchlagWechselAblehnen() {
		wartet = false;
		// anDerReihe stays the player after the dealer, who then names the Schlag.
		aktSpiel.setSchlagwechselfrage(false);
		log("Schlagwechsel abgelehnt.");
	}

	/**
	 * Synchronized because the UI thread reads the log through getAktionTextString.
	 */
	public synchronized void log(String text) {
		aktionText.add(text);
	}

	public synchronized String getAktionTextString() {
		return TextUtils.join("\n", aktionText);
	}

	public void pause() {
		// setRunning(false) ends the loop, interrupt wakes the thread if it is sleeping and join
		// waits for it to finish; an interrupted join is ignored. The field is cleared so resume
		// starts a new thread.
		if (gameLoopThread != null) {
			gameLoopThread.setRunning(false);
			gameLoopThread.interrupt();
			try {
				gameLoopThread.join();
			} catch (InterruptedException e) {
			}
			gameLoopThread = null;
		}
	}

	public void resume() {
		// Clears wartet, so a step that waited for a dialog runs again.
		wartet = false;
		if (gameLoopThread == null) {
			gameLoopThread = new GameLoopThread(this);
			gameLoopThread.setRunning(true);
			gameLoopThread.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	public Float getDensity() {
		return density;
	}

	public Bitmap getBmpSchlag() {
		return bmpSchlag;
	}

	public Bitmap getBmpFarbe() {
		return bmpFarbe;
	}

	public Bitmap getBmpRueckseiteHoch() {
		return bmpRueckseiteHoch;
	}

	public Bitmap getBmpRueckseiteBreit() {
		return bmpRueckseiteBreit;
	}

	public GameOptionsDTO getOptions() {
		return options;
	}

	public Spiel getAktSpiel() {
		return aktSpiel;
	}

	public Spieler getAnDerReihe() {
		return anDerReihe;
	}

	public Aktion getAktion() {
		return aktion;
	}

	public SpieleListe getSpiele() {
		return spiele;
	}
}
