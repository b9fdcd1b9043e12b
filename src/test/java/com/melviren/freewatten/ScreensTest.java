/*
 * Opens the secondary screens from the main menu under Robolectric with native graphics, so image
 * views hold real bitmaps whose pixels can be compared. Saved state is produced by playing a real
 * computer-only hand and writing its stats and game list under the file names the menu reads.
 * Further tests check that card sprites do not overlap on the table, that the counter stays within
 * its limits and releases its media players, and that the info and rules screens launch the
 * expected intents.
 */
package com.melviren.freewatten;

import static com.melviren.freewatten.MainActivityTest.naechste;
import static com.melviren.freewatten.MainActivityTest.speichere;
import static com.melviren.freewatten.MainActivityTest.starteApp;
import static com.melviren.freewatten.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.melviren.freewatten.spiel.Aktion;
import com.melviren.freewatten.spiel.Karte;
import com.melviren.freewatten.spiel.Spiel;
import com.melviren.freewatten.spiel.Spieler;
import com.melviren.freewatten.spiel.StatsListe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Statistik, Spieldetail, Zaehler, Info und Regeln, jeweils vom Hauptmenue aus geoeffnet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

	/** Eine gespielte Hand mit vier Computern, gespeichert wie vom Hauptmenue. */
	static Spiel speichereGespieltesSpiel() throws Exception {
		// Plays one complete hand with computers in every seat.
		MainGameActivity spiel = GameTest.starte(GameTest.optionen(false, false, false, false), null);
		GameTest.bisEnde(spiel.getMainGameView());
		// Both files are written before starteApp, so the menu started afterwards shows this hand.
		speichere("stats", spiel.getStats());
		speichere("spieleliste", spiel.getMainGameView().getSpiele());
		// The returned hand supplies the expected values for the stats and detail screens.
		return spiel.getMainGameView().getAktSpiel();
	}

	@Test
	public void statistikUndSpieldetail() throws Exception {
		Spiel gespielt = speichereGespieltesSpiel();
		MainActivity main = starteApp();
		main.findViewById(R.id.btn_Stats).performClick();
		Intent intent = naechste(main, StatsActivity.class);
		StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, new Intent(intent)).setup().get();
		assertEquals("1", text(stats, R.id.stats_anzahlSpiele));
		// After a single hand, team 0 has won either all of its games or none. The percentage uses
		// the default locale's decimal separator, so "100.00%" is expected as "100,00%" under a
		// comma locale.
		String gewonnen = gespielt.getGewinnerTeam() == 0 ? "100.00%" : "0.00%";
		assertEquals(gewonnen.replace('.', new java.text.DecimalFormatSymbols().getDecimalSeparator()), text(stats, R.id.stats_prozentGewonnen));
		((RadioButton) stats.findViewById(R.id.spieler2)).setChecked(true);
		assertEquals(gespielt.getGewinnerTeam() == 1 ? "1" : "0", text(stats, R.id.stats_anzahlGewonnen));
		assertEquals("Alois", text(stats, R.id.spieler2));

		// Tippen auf ein Spiel der Liste oeffnet das Detail
		ListView liste = (ListView) stats.findViewById(R.id.liste);
		assertEquals(gespielt.toString(), liste.getAdapter().getItem(0).toString());
		// performItemClick with a null view at position 0 runs the list's click listener, which
		// starts the detail screen for the first saved hand.
		liste.performItemClick(null, 0, 0);
		Intent detailIntent = naechste(stats, SpielDetailActivity.class);
		SpielDetailActivity detail = Robolectric.buildActivity(SpielDetailActivity.class, detailIntent).setup().get();
		// The dealer label has the form "G: name - hand sum".
		String geber = "G: " + gespielt.getGeber().getName() + " - " + gespielt.getGeber().getHandsumme();
		assertEquals(geber, text(detail, R.id.tv_name1));
		assertNotNull(((ImageView) detail.findViewById(R.id.iv_Haut)).getDrawable());
		ImageView ersteKarte = (ImageView) detail.findViewById(R.id.ImageView01);
		// The pixel is sampled before highlighting, so the check below sees a change.
		int vorher = pixel(ersteKarte);
		// Hervorheben der Karten des ausspielenden Spielers
		int pos = gespielt.getRunden().get(0).getStich().get(0).getBesitzer().getPosition();
		int[] namen = { R.id.tv_name1, R.id.tv_name2, R.id.tv_name3, R.id.tv_name4 };
		((CheckBox) detail.findViewById(namen[pos])).setChecked(true);
		assertNotEquals(vorher, pixel(ersteKarte));

		// Zuruecksetzen aus dem Menue: die leere Statistik wird gespeichert
		shadowOf(stats).clickMenuItem(R.id.data_reset);
		assertTrue(stats.isFinishing());
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(stats).getResultIntent());
		MainActivity neu = starteApp();
		assertEquals(0, ((StatsListe) MainActivityTest.naechsteStats(neu)).get(0).getAnzahlSpiele());
	}

	static int pixel(ImageView view) {
		// Assumes a BitmapDrawable, or the cast throws.
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Point (100, 100) must lie inside the bitmap, or getPixel throws
		// IllegalArgumentException.
		return bitmap.getPixel(100, 100);
	}

	/** Auf dem kleinsten Bildschirm (320x470 dp) verdeckt keine Hand eine andere und kein ausgespielter Stapel eine Hand. */
	@Test
	public void tischPasstAufDenKleinstenBildschirm() {
		MainGameView view = GameTest.starte(GameTest.optionen(false, false, false, false), null).getMainGameView();
		// die Spielschleife lief bis zum Anhalten weiter: eine frisch ausgeteilte Hand
		GameTest.bis(view, Aktion.initDeck);
		// By the time the game reaches the first card play, all hands are dealt.
		GameTest.bis(view, Aktion.ausspielen);
		List<Karte> karten = new ArrayList<Karte>();
		List<Rect> hand = new ArrayList<Rect>();
		List<Rect> feld = new ArrayList<Rect>();
		for (Spieler spieler : view.getAktSpiel().getSpieler()) {
			for (Karte karte : spieler.getHand()) {
				// Each sprite takes its hand position from the view and the card's owner.
				// verschiebeInsFeld then moves it to where a played card lies, and both rectangles
				// are recorded.
				CardSprite sprite = new CardSprite(view, karte);
				karten.add(karte);
				hand.add(new Rect(sprite.getX(), sprite.getY(), sprite.getX() + sprite.getWidth(), sprite.getY() + sprite.getHeight()));
				sprite.verschiebeInsFeld();
				feld.add(new Rect(sprite.getX(), sprite.getY(), sprite.getX() + sprite.getWidth(), sprite.getY() + sprite.getHeight()));
			}
		}
		// Four players with five cards each.
		assertEquals(20, karten.size());
		for (int i = 0; i < karten.size(); i++) {
			for (int j = 0; j < karten.size(); j++) {
				String paar = karten.get(i) + " / " + karten.get(j);
				// Cards of the same hand may overlap; only overlaps between different hands fail.
				boolean andereHand = karten.get(i).getBesitzer() != karten.get(j).getBesitzer();
				assertFalse(paar, andereHand && Rect.intersects(hand.get(i), hand.get(j)));
				// A played card must not cover any other card's hand spot. i != j skips the card's
				// own hand spot, which its played spot may overlap.
				assertFalse(paar, i != j && Rect.intersects(feld.get(i), hand.get(j)));
			}
		}
	}

	@Test
	public void zaehlerBleibtZwischenNullUndDreissig() throws Exception {
		// Every data source reports a duration of 50 ms and no preparation delay, so the counter's
		// media players can be set up in the shadow.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(50, 0));
		MainActivity main = starteApp();
		main.findViewById(R.id.btn_Counter).performClick();
		ActivityController<CounterActivity> controller = Robolectric.buildActivity(CounterActivity.class, naechste(main, CounterActivity.class)).setup();
		CounterActivity zaehler = controller.get();
		// 31 presses from 0 stop at 30, and the minus press at 0 stays at 0.
		for (int i = 0; i < 31; i++) {
			zaehler.findViewById(R.id.btn_1_plus).performClick();
		}
		zaehler.findViewById(R.id.btn_2_minus).performClick();
		assertEquals("30", text(zaehler, R.id.text_1));
		assertEquals("0", text(zaehler, R.id.text_2));
		// The sound items only need to run without throwing; reset then sets the counter back to
		// 0.
		shadowOf(zaehler).clickMenuItem(R.id.menutogglesound);
		shadowOf(zaehler).clickMenuItem(R.id.sound_weltklasse);
		shadowOf(zaehler).clickMenuItem(R.id.menureset);
		assertEquals("0", text(zaehler, R.id.text_1));
		// beim Schliessen werden die vier Klaenge freigegeben
		controller.destroy();
		for (String name : new String[] { "beepsound", "mp_hallo", "mp_angesagt", "mp_weltklasse" }) {
			Field feld = CounterActivity.class.getDeclaredField(name);
			feld.setAccessible(true);
			assertEquals(name, ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) feld.get(zaehler)).getState());
		}
	}

	@Test
	public void infoUndRegeln() {
		MainActivity main = starteApp();
		main.findViewById(R.id.btn_Rules).performClick();
		RulesActivity regeln = Robolectric.buildActivity(RulesActivity.class, naechste(main, RulesActivity.class)).setup().get();
		assertTrue(text(regeln, R.id.tv_rules).contains("Kartenwerte:"));

		main.findViewById(R.id.btn_Info).performClick();
		Intent intent = naechste(main, InfoActivity.class);
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		// The logo opens a view intent and finishes the info screen, so a new instance is built
		// from the same intent for the next click.
		info.findViewById(R.id.img_bvlogo).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(info).getNextStartedActivity().getAction());
		assertTrue(info.isFinishing());
		info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		info.findViewById(R.id.img_fotografi).performClick();
		assertEquals("http://photo.example", shadowOf(info).getNextStartedActivity().getDataString());

		// ohne E-Mailprogramm ein Hinweis
		info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		// With checkActivities(true), startActivity throws ActivityNotFoundException when no
		// activity can handle the intent. The mail link then takes the path that shows the toast.
		shadowOf(info.getApplication()).checkActivities(true);
		info.findViewById(R.id.tv_seidlsoft).performClick();
		assertEquals("Kein E-Mailprogramm gefunden!", ShadowToast.getTextOfLatestToast());
	}
}
