/*
 * Runs the main menu: at start it loads the saved statistics, options and game list from private
 * app files, shows whether an earlier game can be continued, and launches the options, game board,
 * statistics and other screens. The options, stats and lists go out as Serializable extras.
 * onActivityResult takes the changed copies back by request code: 1 for options, 2 for the game
 * board and 3 for statistics. It then writes them to disk with speichere. Returned games are
 * appended to allSpiele, which is capped at 20 entries, and lastSpiel is rebuilt from its newest
 * entry.
 */
package com.melviren.freewatten;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviren.freewatten.spiel.GameOptionsDTO;
import com.melviren.freewatten.spiel.Spiel;
import com.melviren.freewatten.spiel.SpieleListe;
import com.melviren.freewatten.spiel.StatsListe;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class MainActivity extends Activity {
	/**
	 * Names of files in the app's private storage; each holds one serialized object written by
	 * speichere and read back by lade.
	 */
	private final String	FILENAME_OPTIONS	= "options";
	private final String	FILENAME_SPIELE		= "spieleliste";
	private final String	FILENAME_STATS		= "stats";

	StatsListe				stats;

	Button					btn_Start, btn_Counter, btn_Info, btn_End, btn_Stats, btn_Rules;

	ImageButton				btn_Options, btn_Reset;

	ImageView				btn_fullversion;

	TextView				tv_ergebnis;

	GameOptionsDTO			options;

	/**
	 * allSpiele is the stored game history, and lastSpiel is the list handed to the game board;
	 * newGameOrContinue shows continue mode whenever lastSpiel is non-empty.
	 */
	SpieleListe				allSpiele, lastSpiel;

	/**
	 * Built once in createAlertDialog; the reset button creates a new dialog from it on each
	 * click.
	 */
	private AlertDialog.Builder	builder;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_main);
		// Views must be looked up first, because newGameOrContinue, called last, writes to the
		// start button, reset button and result text, and needs the loaded lastSpiel.
		this.createButtons();
		this.ladeDaten();
		this.createAlertDialog();
		this.newGameOrContinue();

	}

	/**
	 * lade returns null for a missing or unreadable file, for example on first launch, so each
	 * object falls back to a new empty instance.
	 */
	private void ladeDaten() {
		this.stats = (StatsListe) this.lade(this.FILENAME_STATS);
		if (this.stats == null) {
			this.stats = new StatsListe();
		}
		this.options = (GameOptionsDTO) this.lade(this.FILENAME_OPTIONS);
		if (this.options == null) {
			this.options = new GameOptionsDTO();
		}
		this.allSpiele = (SpieleListe) this.lade(this.FILENAME_SPIELE);
		if (this.allSpiele == null) {
			this.allSpiele = new SpieleListe();
		}

		this.lastSpiel = this.allSpiele.getSubList(1);
	}

	/**
	 * With lastSpiel empty, the reset button and result text are hidden. Otherwise the first
	 * entry's toString is shown as the current result. This runs again after every change to
	 * lastSpiel.
	 */
	public void newGameOrContinue() {
		// wenn es kein unterbrochenes Spiel gibt
		if (this.lastSpiel.isEmpty()) {
			this.btn_Reset.setVisibility(View.INVISIBLE);
			this.btn_Start.setText("Neues Spiel");
			this.tv_ergebnis.setText("");
			this.tv_ergebnis.setVisibility(View.INVISIBLE);
		} else {
			this.btn_Reset.setVisibility(View.VISIBLE);
			this.btn_Start.setText("Fortsetzen");
			this.tv_ergebnis.setText(this.lastSpiel.get(0).toString());
			this.tv_ergebnis.setVisibility(View.VISIBLE);
		}
	}

	public void createAlertDialog() {
		this.builder = new AlertDialog.Builder(this);
		this.builder.setTitle("Achtung");
		this.builder.setMessage("Wollen Sie ein neues Spiel starten? (Altes Spiel wird überschrieben)");
		this.builder.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// On confirmation the history is replaced by an empty list and lastSpiel is
				// recomputed from it, which puts the menu back into new-game mode.
				MainActivity.this.allSpiele = new SpieleListe();
				MainActivity.this.lastSpiel = MainActivity.this.allSpiele.getSubList(1);
				MainActivity.this.newGameOrContinue();
				dialog.dismiss();
			}
		});
		this.builder.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Opening the file in MODE_PRIVATE replaces its previous content; IO errors are only printed.
	 */
	private void speichere(final Object data, final String filename) {
		try (final FileOutputStream fos = this.getApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
				final ObjectOutputStream os = new ObjectOutputStream(fos)) {
			os.writeObject(data);
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any exception, including a missing file or a failed deserialization, is swallowed and yields
	 * null, which ladeDaten replaces with defaults.
	 */
	private Object lade(final String filename) {
		Object obj = null;
		try (final FileInputStream fis = this.getApplicationContext().openFileInput(filename);
				final ObjectInputStream is = new ObjectInputStream(fis)) {
			obj = is.readObject();
		} catch (final Exception e) {
		}
		return obj;
	}

	private void createButtons() {

		this.btn_fullversion = (ImageView) this.findViewById(R.id.scoreboardbackground);

		// Tapping the scoreboard background opens a store page through ACTION_VIEW and closes this
		// menu.
		this.btn_fullversion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Uri uri = Uri.parse(("https://play.google.com/store/apps/details?id=com.melviren.watten"));
				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				MainActivity.this.startActivity(intent);
				MainActivity.this.finish();
			}
		});

		this.tv_ergebnis = (TextView) this.findViewById(R.id.tv_ergebnis);

		this.btn_Start = (Button) this.findViewById(R.id.btn_Start);

		this.btn_Counter = (Button) this.findViewById(R.id.btn_Counter);

		this.btn_Info = (Button) this.findViewById(R.id.btn_Info);

		this.btn_Rules = (Button) this.findViewById(R.id.btn_Rules);

		this.btn_End = (Button) this.findViewById(R.id.btn_End);

		this.btn_Options = (ImageButton) this.findViewById(R.id.btn_Options);

		this.btn_Reset = (ImageButton) this.findViewById(R.id.btn_Reset);

		this.btn_Stats = (Button) this.findViewById(R.id.btn_Stats);

		// The statistics screen gets stats, history and options; an OK result from it is treated
		// as a statistics reset in onActivityResult.
		this.btn_Stats.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent StartStatsActivity = new Intent("com.melviren.watten.StatsActivity");
				StartStatsActivity.putExtra("stats", MainActivity.this.stats);
				StartStatsActivity.putExtra("spieleliste", MainActivity.this.allSpiele);
				StartStatsActivity.putExtra("options", MainActivity.this.options);
				MainActivity.this.startActivityForResult(StartStatsActivity, 3);
			}
		});

		this.btn_Start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// The game board receives lastSpiel, not the full history, together with options
				// and stats.
				final Intent StartGameBoardActivity = new Intent("com.melviren.freewatten.MainGameActivity");
				StartGameBoardActivity.putExtra("options", MainActivity.this.options);
				StartGameBoardActivity.putExtra("spieleliste", MainActivity.this.lastSpiel);
				StartGameBoardActivity.putExtra("stats", MainActivity.this.stats);
				MainActivity.this.startActivityForResult(StartGameBoardActivity, 2);
			}
		});

		this.btn_Options.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				final Intent StartOptionsActivity = new Intent("com.melviren.freewatten.OptionsActivity");
				StartOptionsActivity.putExtra("options", MainActivity.this.options);
				MainActivity.this.startActivityForResult(StartOptionsActivity, 1);
			}
		});

		this.btn_Reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final AlertDialog alert = MainActivity.this.builder.create();
				alert.show();
			}
		});

		this.btn_Counter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				final Intent StartCounterActivity = new Intent("com.melviren.watten.CounterActivity");
				MainActivity.this.startActivity(StartCounterActivity);
			}
		});

		this.btn_Info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent StartInfoActivity = new Intent("com.melviren.freewatten.InfoActivity");
				MainActivity.this.startActivity(StartInfoActivity);
			}
		});

		this.btn_Rules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final Intent StartRulesActivity = new Intent("com.melviren.freewatten.RulesActivity");
				MainActivity.this.startActivity(StartRulesActivity);
			}
		});

		this.btn_End.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				MainActivity.this.finish();
			}
		});
	}

	// Ergebnisse der aufgerufenen Activities empfangen und
	// in options, stats und Spiele speichern
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				this.options = (GameOptionsDTO) data.getSerializableExtra("options");
			}
			// Options are saved whether or not the options screen returned OK; without OK the
			// current options are rewritten unchanged.
			this.speichere(this.options, this.FILENAME_OPTIONS);
		}

		if (requestCode == 2) {
			// feedback from the game board with the played games and stats
			if (resultCode == RESULT_OK) {
				this.lastSpiel = (SpieleListe) data.getSerializableExtra("spieleliste");
				this.stats = (StatsListe) data.getSerializableExtra("stats");

				// Merges the returned games into the history, and index 0 is added only when the
				// history is empty. For example, three returned games on a non-empty history add
				// indices 1 and 2, while on an empty history all three are added.
				for (int i = 0; i < this.lastSpiel.size(); i++) {
					final Spiel sp = this.lastSpiel.get(i);
					// kein Spiel wird überschrieben sondern nur an letzter hinzufügen
					if (i != 0 || this.allSpiele.isEmpty()) {
						this.allSpiele.add(sp);
					}
				}
				// Drops entries from the front until at most 20 remain, so a history of 22 loses
				// its first two games.
				while (this.allSpiele.size() > 20) {
					this.allSpiele.getSpiele().remove(0);
				}
				// lastSpiel is rebuilt to hold only the newest history entry, or stays empty when
				// the history is empty, before the menu is refreshed and both files are written.
				this.lastSpiel = new SpieleListe();
				if (this.allSpiele.getLastElement() != null) {
					this.lastSpiel.add(this.allSpiele.getLastElement());
				}
				this.newGameOrContinue();
				this.speichere(this.allSpiele, this.FILENAME_SPIELE);
				this.speichere(this.stats, this.FILENAME_STATS);
			}
		}

		if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				// An OK result from the statistics screen discards the current statistics and
				// saves a new empty StatsListe in their place.
				this.stats = new StatsListe();
				this.speichere(this.stats, this.FILENAME_STATS);
			}
		}

	}
}
