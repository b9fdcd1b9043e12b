/*
 * Tests the main menu under Robolectric by writing serialized files into app-private storage,
 * starting the menu, clicking its buttons and checking which activity each click launches. The
 * launched intent is matched by resolving it through the package manager, and the child activity's
 * result is handed back with receiveResult, as if it had returned. The static helpers are shared
 * with the other test classes. Files must be written before starteApp, because the tests expect
 * the menu to show their contents as soon as it is created.
 */
package com.melviren.freewatten;

import static com.melviren.freewatten.GameTest.bis;
import static com.melviren.freewatten.GameTest.bisEnde;
import static com.melviren.freewatten.SpielablaufTest.klicke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melviren.freewatten.spiel.Aktion;
import com.melviren.freewatten.spiel.GameOptionsDTO;
import com.melviren.freewatten.spiel.SpieleListe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ObjectOutputStream;

/**
 * Hauptmenue: Start, Spiel und Ergebnis, Zuruecksetzen, Optionen, Vollversion, Beenden.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity starteApp() {
		// setup() takes the activity through create, start and resume, so its views exist and can
		// be clicked as soon as this returns.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Das naechste gestartete Intent, aufgeloest ueber das Manifest. */
	static Intent naechste(Activity activity, Class<? extends Activity> erwartet) {
		// getNextStartedActivityForResult removes the oldest intent started for a result, so each
		// click that starts an activity must be read exactly once. An activity started without a
		// result is not in this list and would give a null here.
		Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Comparing the resolved class instead of the intent's component also accepts implicit
		// intents, as long as the manifest maps them to the expected activity.
		assertEquals(erwartet.getName(), activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return intent;
	}

	static void speichere(String datei, Object daten) throws Exception {
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		// MODE_PRIVATE replaces any earlier file of that name. The object must be Serializable, or
		// writeObject throws.
		ObjectOutputStream os = new ObjectOutputStream(context.openFileOutput(datei, Context.MODE_PRIVATE));
		os.writeObject(daten);
		// Closing flushes the buffered object data to the file before the activity under test
		// reads it.
		os.close();
	}

	static String text(Activity activity, int id) {
		// The cast also works for buttons, because Button extends TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Startet das Spiel vom Hauptmenue, spielt haende Haende und kehrt zurueck; gibt das Ergebnis der letzten Hand. */
	static String spieleVomHauptmenue(MainActivity main, int haende) {
		main.findViewById(R.id.btn_Start).performClick();
		Intent start = naechste(main, MainGameActivity.class);
		// The game gets a copy of the intent, while the original is kept to be passed to
		// receiveResult later.
		MainGameActivity spiel = Robolectric.buildActivity(MainGameActivity.class, new Intent(start)).setup().get();
		MainGameView view = spiel.getMainGameView();
		// The tests then step the view themselves through bis and bisEnde rather than letting it
		// run on.
		view.pause();
		// With a computer in the first seat, bisEnde can finish hands without waiting for input.
		assertFalse(view.getOptions().isHuman1());
		// The loop runs haende - 1 times: each pass finishes a hand and moves on to the next deal.
		// The final bisEnde finishes the last hand without dealing again. For 22 hands that is 21
		// passes plus one, which gives the 22 games checked below.
		for (int hand = 1; hand < haende; hand++) {
			bisEnde(view);
			bis(view, Aktion.initDeck);
		}
		bisEnde(view);
		assertEquals(haende, view.getSpiele().size());
		String ergebnis = view.getAktSpiel().toString();
		// Back shows the dialog with the main-menu button, and that button asks for confirmation.
		// Idling the looper lets the confirmation set the result and finish the game activity.
		spiel.onBackPressed();
		klicke(ShadowDialog.getLatestDialog().findViewById(R.id.btn_mainmenu));
		klicke(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		ShadowLooper.idleMainLooper();
		shadowOf(main).receiveResult(start, shadowOf(spiel).getResultCode(), shadowOf(spiel).getResultIntent());
		return ergebnis;
	}

	@Test
	public void spielenFortsetzenUndZuruecksetzen() throws Exception {
		// All four flags are false, the same setup the helpers above rely on for computer-only
		// play.
		GameOptionsDTO options = GameTest.optionen(false, false, false, false);
		speichere("options", options);
		MainActivity main = starteApp();
		assertEquals("Neues Spiel", text(main, R.id.btn_Start));
		// With no saved games there is nothing to reset, so the button is hidden.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_Reset).getVisibility());

		String ergebnis = spieleVomHauptmenue(main, 1);
		assertEquals("Fortsetzen", text(main, R.id.btn_Start));
		assertEquals(ergebnis, text(main, R.id.tv_ergebnis));

		// ein neuer Start liest die gespeicherten Spiele
		MainActivity neu = starteApp();
		// A second activity has only the files to go on, so these checks show that the first menu
		// saved the returned games.
		assertEquals("Fortsetzen", text(neu, R.id.btn_Start));
		assertEquals(ergebnis, text(neu, R.id.tv_ergebnis));
		assertEquals(1, ((com.melviren.freewatten.spiel.StatsListe) naechsteStats(neu)).get(0).getAnzahlSpiele());
		neu.findViewById(R.id.btn_Start).performClick();
		// Continuing hands the saved game list to the game as the "spieleliste" extra.
		SpieleListe letztes = (SpieleListe) naechste(neu, MainGameActivity.class).getSerializableExtra("spieleliste");
		assertEquals(ergebnis, letztes.get(0).toString());

		// Zuruecksetzen mit Ja: das naechste Spiel ist neu
		neu.findViewById(R.id.btn_Reset).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's handler runs only once the main looper is idled.
		ShadowLooper.idleMainLooper();
		assertEquals("Neues Spiel", text(neu, R.id.btn_Start));
		neu.findViewById(R.id.btn_Start).performClick();
		assertTrue(((SpieleListe) naechste(neu, MainGameActivity.class).getSerializableExtra("spieleliste")).isEmpty());
	}

	@Test
	public void nachMehrAls20HaendenZeigtDasHauptmenueDieLetzteHand() throws Exception {
		speichere("options", GameTest.optionen(false, false, false, false));
		MainActivity main = starteApp();
		// 22 hands go past the 20 in the test's name. Both the live menu and a fresh start must
		// show the result of the last hand.
		String ergebnis = spieleVomHauptmenue(main, 22);
		assertEquals(ergebnis, text(main, R.id.tv_ergebnis));
		assertEquals(ergebnis, text(starteApp(), R.id.tv_ergebnis));
	}

	/**
	 * Returns the extra uncast; callers cast it to StatsListe.
	 */
	static Object naechsteStats(MainActivity main) {
		main.findViewById(R.id.btn_Stats).performClick();
		return naechste(main, StatsActivity.class).getSerializableExtra("stats");
	}

	@Test
	public void optionenBearbeitenUndSpeichern() {
		MainActivity main = starteApp();
		main.findViewById(R.id.btn_Options).performClick();
		Intent intent = naechste(main, OptionsActivity.class);
		OptionsActivity optionen = Robolectric.buildActivity(OptionsActivity.class, new Intent(intent)).setup().get();
		assertEquals("Spieler", text(optionen, R.id.name_1));
		assertFalse(optionen.findViewById(R.id.lasVegas).isEnabled());
		((EditText) optionen.findViewById(R.id.name_1)).setText("Debug");
		((ToggleButton) optionen.findViewById(R.id.human_2)).setChecked(true);
		((SeekBar) optionen.findViewById(R.id.points)).setProgress(0);
		// The slider's lowest position is shown as 6 points.
		assertEquals("6", text(optionen, R.id.tv_points));
		((CheckBox) optionen.findViewById(R.id.zweiSpielerModus)).setChecked(true);
		// Two-player mode disables the second name field.
		assertFalse(optionen.findViewById(R.id.name_2).isEnabled());
		// Saving finishes the options screen with a result, and that result is then delivered to
		// the menu.
		shadowOf(optionen).clickMenuItem(R.id.data_save);
		assertTrue(optionen.isFinishing());
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(optionen).getResultIntent());

		// gespeichert in der Datei "options"
		MainActivity neu = starteApp();
		neu.findViewById(R.id.btn_Start).performClick();
		GameOptionsDTO gelesen = (GameOptionsDTO) naechste(neu, MainGameActivity.class).getSerializableExtra("options");
		assertEquals("Debug", gelesen.getName1());
		// Debug mode is expected here only because the first name was set to "Debug" above.
		assertTrue(gelesen.isDebug());
		assertTrue(gelesen.isHuman2());
		assertTrue(gelesen.isZweiSpielerModus());
		assertEquals(6, gelesen.getPointsPerGame());

		// Standardwerte aus dem Menue
		neu.findViewById(R.id.btn_Options).performClick();
		optionen = Robolectric.buildActivity(OptionsActivity.class, naechste(neu, OptionsActivity.class)).setup().get();
		assertEquals("Debug", text(optionen, R.id.name_1));
		// Resetting restores the defaults: the first name, 15 points and an enabled second name
		// field.
		shadowOf(optionen).clickMenuItem(R.id.data_reset);
		assertEquals("Spieler", text(optionen, R.id.name_1));
		assertEquals("15", text(optionen, R.id.tv_points));
		assertTrue(optionen.findViewById(R.id.name_2).isEnabled());
	}

	@Test
	public void vollversionUndBeenden() {
		MainActivity main = starteApp();
		main.findViewById(R.id.scoreboardbackground).performClick();
		// The scoreboard background opens a view intent whose id parameter names the full version
		// and finishes the menu.
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("com.melviren.watten", store.getData().getQueryParameter("id"));
		assertTrue(main.isFinishing());

		main = starteApp();
		main.findViewById(R.id.btn_End).performClick();
		assertTrue(main.isFinishing());
	}
}
