/*
 * Tests the hand logic of MainGameView under Robolectric. Each activity is started with the game
 * loop paused, and the tests then call updateGame themselves, either up to a wanted aktion or
 * until the hand ends. Human input is simulated either by touch events at a card's place or by
 * setting a selection directly. Card values and trick winners are checked against hands with a
 * known Haut.
 */
package com.melviren.freewatten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.melviren.freewatten.spiel.Aktion;
import com.melviren.freewatten.spiel.Farbe;
import com.melviren.freewatten.spiel.GameOptionsDTO;
import com.melviren.freewatten.spiel.Karte;
import com.melviren.freewatten.spiel.KartenWert;
import com.melviren.freewatten.spiel.Runde;
import com.melviren.freewatten.spiel.Schlag;
import com.melviren.freewatten.spiel.Spiel;
import com.melviren.freewatten.spiel.Spieler;
import com.melviren.freewatten.spiel.SpielerKI2;
import com.melviren.freewatten.spiel.Team;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Eine Hand Watten in MainGameView, Schritt fuer Schritt mit angehaltener Spielschleife.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Exactly four flags are needed, one per seat. The points dialog is switched off, because it
	 * would set wartet and stall the stepping.
	 */
	static GameOptionsDTO optionen(boolean... menschen) {
		GameOptionsDTO options = new GameOptionsDTO();
		options.setHuman1(menschen[0]);
		options.setHuman2(menschen[1]);
		options.setHuman3(menschen[2]);
		options.setHuman4(menschen[3]);
		options.setZeigePunkteBoard(false);
		return options;
	}

	/**
	 * With a previous hand, the view carries on from it as it would from the main menu; pausing
	 * right after setup leaves the test as the only caller of updateGame.
	 */
	static MainGameActivity starte(GameOptionsDTO options, Spiel letztesSpiel) {
		Intent intent = new Intent("com.melviren.freewatten.MainGameActivity");
		intent.putExtra("options", options);
		if (letztesSpiel != null) {
			com.melviren.freewatten.spiel.SpieleListe liste = new com.melviren.freewatten.spiel.SpieleListe();
			liste.add(letztesSpiel);
			intent.putExtra("spieleliste", liste);
		}
		MainGameActivity activity = Robolectric.buildActivity(MainGameActivity.class, intent).setup().get();
		activity.getMainGameView().pause();
		return activity;
	}

	static void bis(MainGameView view, Aktion aktion) {
		// A step that waits for a human does not advance aktion, so the loop runs out after 1000
		// calls and the assert fails instead of hanging.
		for (int i = 0; i < 1000 && view.getAktion() != aktion; i++) {
			view.updateGame();
		}
		assertEquals(aktion, view.getAktion());
	}

	static void bisEnde(MainGameView view) {
		for (int i = 0; i < 1000 && !view.getAktSpiel().isBeendet(); i++) {
			view.updateGame();
		}
		assertTrue(view.getAktSpiel().isBeendet());
	}

	static void beruehre(MainGameView view, Karte karte) {
		// A fresh sprite for the same card gives the place to touch, assuming it matches the
		// view's own layout; the touch lands at the card's centre.
		CardSprite sprite = new CardSprite(view, karte);
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
				sprite.getX() + sprite.getWidth() / 2f, sprite.getY() + sprite.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
	}

	/** Alle Plaetze menschlich; Schlag und Farbe werden wie durch Beruehren einer Karte angesagt. */
	static MainGameView sageAn(GameOptionsDTO options, Schlag schlag, Farbe farbe) {
		// With no previous hand, seat 0 deals and the player after it names the Schlag.
		MainGameView view = starte(options, null).getMainGameView();
		bis(view, Aktion.schlagAnsagen);
		// Only the Schlag of this selection is read; the next one contributes only its colour, and
		// the third update runs bewerteKarten.
		view.getAnDerReihe().setAuswahl(new Karte(Farbe.Gras, schlag, true));
		view.updateGame();
		view.getAnDerReihe().setAuswahl(new Karte(farbe, Schlag.Acht, true));
		view.updateGame();
		view.updateGame();
		assertEquals(Aktion.vorAusspielen, view.getAktion());
		return view;
	}

	static Karte karte(Spiel spiel, Farbe farbe, Schlag schlag) {
		// Finds the deck card by colour and Schlag; null if the deck has none.
		for (Karte karte : spiel.getDeck()) {
			if (karte.farbe == farbe && karte.schlag == schlag) {
				return karte;
			}
		}
		return null;
	}

	static void pruefeWert(Spiel spiel, Farbe farbe, Schlag schlag, KartenWert kartenWert, int wert) {
		Karte karte = karte(spiel, farbe, schlag);
		assertEquals(karte.toString(), kartenWert, karte.getKartenWert());
		assertEquals(karte.toString(), wert, karte.getWert());
	}

	@Test
	public void vierComputerSpielenHandUmHand() {
		MainGameActivity activity = starte(optionen(false, false, false, false), null);
		MainGameView view = activity.getMainGameView();
		bisEnde(view);
		Spiel spiel = view.getAktSpiel();
		Team sieger = spiel.getTeams().get(spiel.getGewinnerTeam());
		assertEquals(3, sieger.getStiche());
		assertEquals(spiel.getWert(), sieger.getPunkte());
		int besessen = 0;
		for (Karte karte : spiel.getDeck()) {
			besessen += karte.getBesitzer() != null ? 1 : 0;
		}
		assertEquals(32, spiel.getDeck().size());
		// Five cards for each of four players; a kept lifted card is still counted only once.
		assertEquals(20, besessen);
		for (Runde runde : spiel.getRunden()) {
			assertEquals(4, runde.getStich().size());
		}
		assertEquals(1, activity.getStats().get(0).getAnzahlSpiele());
		assertTrue(view.getAktionTextString().contains("macht den Stich"));

		// die naechste Hand: neuer Geber, die Punkte bleiben
		bis(view, Aktion.schlagAnsagen);
		assertEquals(2, view.getSpiele().size());
		assertEquals(1, view.getAktSpiel().getGeber().getPosition());
		assertEquals(sieger.getPunkte(), view.getAktSpiel().getTeams().get(sieger.getTeamNummer()).getPunkte());
		assertEquals(5, view.getAktSpiel().getSpieler().get(0).getHand().size());
	}

	@Test
	public void menschSagtAnUndSpieltDurchBeruehren() {
		MainGameView view = starte(optionen(true, false, false, false), null).getMainGameView();
		Spieler mensch = view.getAktSpiel().getSpieler().get(0);
		// der Mensch ist Geber und sagt die Farbe an
		bis(view, Aktion.farbeAnsagen);
		assertSame(mensch, view.getAnDerReihe());
		Karte farbKarte = mensch.getHand().get(1);
		beruehre(view, farbKarte);
		view.updateGame();
		assertEquals(farbKarte.farbe, view.getAktSpiel().getHaut().farbe);

		// Steps until it is the human's turn to play; computer moves in between need several
		// updates.
		for (int i = 0; i < 100 && (view.getAnDerReihe() != mensch || view.getAktion() != Aktion.ausspielen); i++) {
			view.updateGame();
		}
		assertSame(mensch, view.getAnDerReihe());
		Karte gespielt = mensch.getHand().get(0);
		beruehre(view, gespielt);
		view.updateGame();
		Runde runde = view.getAktSpiel().getRunden().get(0);
		assertTrue(runde.getStich().contains(gespielt));
		assertFalse(mensch.getHand().contains(gespielt));
	}

	@Test
	public void kartenwerteMitUndOhneKritische() {
		// angesagt ist Herz-Koenig, der Max: er bleibt kritisch
		Spiel spiel = sageAn(optionen(true, true, true, true), Schlag.Koenig, Farbe.Herz).getAktSpiel();
		assertEquals(Farbe.Herz, spiel.getHaut().farbe);
		pruefeWert(spiel, Farbe.Herz, Schlag.Koenig, KartenWert.kritisch, 24);
		pruefeWert(spiel, Farbe.Schellen, Schlag.Sieben, KartenWert.kritisch, 23);
		pruefeWert(spiel, Farbe.Eichel, Schlag.Sieben, KartenWert.kritisch, 22);
		pruefeWert(spiel, Farbe.Gras, Schlag.Koenig, KartenWert.schlag, 20);
		pruefeWert(spiel, Farbe.Herz, Schlag.Ass, KartenWert.trumpf, 17);
		pruefeWert(spiel, Farbe.Herz, Schlag.Sieben, KartenWert.trumpf, 10);
		pruefeWert(spiel, Farbe.Gras, Schlag.Acht, KartenWert.wertlos, 0);
		for (Spieler spieler : spiel.getSpieler()) {
			assertEquals(spieler.getAktHandsumme(), spieler.getHandsumme());
		}

		GameOptionsDTO ohne = optionen(true, true, true, true);
		ohne.setKeineKritischen(true);
		spiel = sageAn(ohne, Schlag.Koenig, Farbe.Herz).getAktSpiel();
		// Without critical cards, Herz König is now the Haut at 21 and Schellen Sieben is worth
		// nothing.
		pruefeWert(spiel, Farbe.Herz, Schlag.Koenig, KartenWert.haut, 21);
		pruefeWert(spiel, Farbe.Schellen, Schlag.Sieben, KartenWert.wertlos, 0);
		pruefeWert(spiel, Farbe.Herz, Schlag.Sieben, KartenWert.trumpf, 10);

		// eine andere Haut: der Max bleibt der hoechste
		spiel = sageAn(optionen(true, true, true, true), Schlag.Unter, Farbe.Gras).getAktSpiel();
		pruefeWert(spiel, Farbe.Gras, Schlag.Unter, KartenWert.haut, 21);
		pruefeWert(spiel, Farbe.Herz, Schlag.Koenig, KartenWert.kritisch, 24);
		pruefeWert(spiel, Farbe.Eichel, Schlag.Unter, KartenWert.schlag, 20);
	}

	@Test
	public void stichGewinner() {
		Spiel spiel = sageAn(optionen(true, true, true, true), Schlag.Koenig, Farbe.Herz).getAktSpiel();
		Spieler[] spieler = new Spieler[4];
		for (int i = 0; i < 4; i++) {
			// Seat and team numbers follow the four-player pattern; these players are not linked
			// to the view.
			spieler[i] = new SpielerKI2("S" + i, i, i % 2);
		}
		// gleichwertige Schlaege: der zuerst gespielte gewinnt, ein Trumpf sticht nicht
		Runde runde = spiele(spiel, spieler, Farbe.Gras, Schlag.Koenig, Farbe.Eichel, Schlag.Koenig, Farbe.Herz, Schlag.Ass,
				Farbe.Gras, Schlag.Ass);
		assertSame(spieler[0], runde.getSieger());
		// wertlose Karten sticht nur dieselbe Farbe, jeder Trumpf sticht sie
		runde = spiele(spiel, spieler, Farbe.Gras, Schlag.Acht, Farbe.Eichel, Schlag.Ass, Farbe.Gras, Schlag.Zehn);
		assertSame(spieler[2], runde.getSieger());
		runde.spieleKarte(gib(spiel, spieler[3], Farbe.Herz, Schlag.Sieben));
		assertSame(spieler[3], runde.getSieger());
	}

	static Karte gib(Spiel spiel, Spieler spieler, Farbe farbe, Schlag schlag) {
		// Takes the deck card itself and gives it a new owner, so the same card can be used again
		// in a later test trick.
		Karte karte = karte(spiel, farbe, schlag);
		karte.setBesitzer(spieler);
		spieler.getHand().add(karte);
		return karte;
	}

	static Runde spiele(Spiel spiel, Spieler[] spieler, Object... karten) {
		Runde runde = new Runde(spiel);
		// The arguments come in colour and Schlag pairs, and pair n is played by seat n.
		for (int i = 0; i < karten.length; i += 2) {
			runde.spieleKarte(gib(spiel, spieler[i / 2], (Farbe) karten[i], (Schlag) karten[i + 1]));
		}
		return runde;
	}

	@Test
	public void zweiSpielerHand() {
		GameOptionsDTO options = optionen(false, false, false, false);
		options.setZweiSpielerModus(true);
		MainGameActivity activity = starte(options, null);
		MainGameView view = activity.getMainGameView();
		bisEnde(view);
		Spiel spiel = view.getAktSpiel();
		// Only seats 0 and 2 take part, on opposite teams, and each is the next player of the
		// other.
		assertEquals(2, spiel.getSpieler().size());
		assertEquals(2, spiel.getSpieler().get(1).getPosition());
		assertEquals(1, spiel.getSpieler().get(1).getTeamNummer());
		assertSame(spiel.getSpieler().get(1), spiel.getSpieler().get(0).getNaechsterSpieler());
		for (Runde runde : spiel.getRunden()) {
			assertEquals(2, runde.getStich().size());
		}
		assertEquals(3, spiel.getTeams().get(spiel.getGewinnerTeam()).getStiche());
		// The test expects the hand to be counted in stats entry 2 and none in entry 1.
		assertEquals(1, activity.getStats().get(2).getAnzahlSpiele());
		assertEquals(0, activity.getStats().get(1).getAnzahlSpiele());
	}
}
