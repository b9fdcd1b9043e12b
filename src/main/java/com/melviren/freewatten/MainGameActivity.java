/*
 * Runs the card-game screen: onCreate reads the options and stats passed in the launching Intent,
 * makes a MainGameView the whole content view, then prepares the log, scoreboard, leave and
 * test-version dialogs and shows the test-version notice right away. The view calls back into the
 * show methods, which pause the view through onPause and open a full-screen dialog. The dialog
 * buttons pass the player's choice back to the view and resume it through onResume. Most click
 * handlers share the lastClick timestamp, so a second tap within 500 ms of the last accepted one
 * is ignored. Confirming the leave dialog finishes the activity and returns part of the game list
 * and the stats to the caller.
 */
package com.melviren.freewatten;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melviren.freewatten.spiel.Aktion;
import com.melviren.freewatten.spiel.GameOptionsDTO;
import com.melviren.freewatten.spiel.Spiel;
import com.melviren.freewatten.spiel.Spieler;
import com.melviren.freewatten.spiel.SpielerHU;
import com.melviren.freewatten.spiel.StatsListe;
import com.melviren.freewatten.spiel.Team;

import java.util.ArrayList;

/**
 * Hauptlayout des Spiels
 */
public class MainGameActivity extends Activity {

	/**
	 * All of these buttons are looked up inside the dialogs' own layouts, not in the main content
	 * view.
	 */
	private Button btn_MainMenu, btn_Continue, btn_Details, btn_Save, btn_Exit, btn_Ablehnen, btn_Annehmen, btn_Gehen, btn_Weiter;

	/**
	 * tv_Dialog is reassigned whenever a go or switch dialog is built, so it refers to whichever
	 * of those was created last.
	 */
	private TextView tv_log, tv_Dialog;

	private Dialog punkteDialog, logDialog, gehenDialog;

	private Dialog schlagWechselDialog;

	private ImageView scoreboardBackground;

	private MainGameView mainGameView;

	private ScrollView sv_Log;

	/**
	 * Set in onCreateOptionsMenu and null until the menu has been created, which is why
	 * onMenuOpened checks them before use.
	 */
	private MenuItem gehen, schlagwechsel, ausschaffen;

	private TextView tv_namet0, tv_namet1, tv_spielet0, tv_spielet1, tv_punktet0, tv_punktet1;

	/**
	 * Time in milliseconds of the last accepted tap; the debounced handlers compare against it and
	 * update it, so a fast tap in one dialog also blocks a tap in another.
	 */
	private long lastClick;

	/**
	 * builder holds the leave confirmation and freebuilder holds the test-version notice; each is
	 * turned into a new AlertDialog every time it is shown.
	 */
	private AlertDialog.Builder builder, freebuilder;

	/**
	 * Never null after initGivenData, because a missing extra is replaced with a default instance.
	 */
	private GameOptionsDTO options;

	private StatsListe stats;

	/**
	 * initialisiert das Dialog mit dem Spielablauf
	 */
	private void initLogDialog() {
		// Back and the exit button both hide the log dialog without dismissing it, so
		// showLogDialog can show the same instance again, and both resume the game; neither is
		// debounced.
		logDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
			@Override
			public void onBackPressed() {
				logDialog.hide();
				onResume();
			}
		};
		logDialog.setContentView(R.layout.dialog_gamelog);
		sv_Log = (ScrollView) logDialog.findViewById(R.id.sv_log);
		btn_Save = (Button) logDialog.findViewById(R.id.btn_logSave);
		// Copies the whole log text to the clipboard as plain text; the dialog stays open.
		btn_Save.setOnClickListener(new Button.OnClickListener() {
			@SuppressLint("NewApi")
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Copied Text", tv_log.getText());
				clipboard.setPrimaryClip(clip);

			}
		});
		btn_Exit = (Button) logDialog.findViewById(R.id.btn_logExit);
		btn_Exit.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				logDialog.hide();
				onResume();
			}
		});
		tv_log = (TextView) logDialog.findViewById(R.id.tv_logtext);

	}

	/**
	 * bekommt die uebergebenen Daten
	 */
	private void initGivenData() {
		// A missing or absent extra gives null here and is replaced with a new default object, so
		// the rest of the class can use options and stats without null checks.
		options = (GameOptionsDTO) this.getIntent().getSerializableExtra("options");
		if (options == null) {
			options = new GameOptionsDTO();
		}
		stats = (StatsListe) this.getIntent().getSerializableExtra("stats");
		if (stats == null) {
			stats = new StatsListe();
		}
	}

	/**
	 * initialisiert das Pause-Dialog
	 */
	private void initPunkteDialog() {
		// Each way of closing the scoreboard hides the dialog instead of dismissing it, so
		// showPunkteDialog keeps reusing this instance and its text views.
		punkteDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
			@Override
			public void onBackPressed() {
				if (System.currentTimeMillis() - lastClick > 500) {
					lastClick = System.currentTimeMillis();
					punkteDialog.hide();
					onResume();
				}
			}
		};
		punkteDialog.setContentView(R.layout.dialog_scoreboard);
		scoreboardBackground = (ImageView) punkteDialog.findViewById(R.id.scoreboardbackground);
		scoreboardBackground.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick > 500) {
					lastClick = System.currentTimeMillis();
					punkteDialog.hide();
					onResume();
				}
			}
		});
		tv_namet0 = (TextView) punkteDialog.findViewById(R.id.tv_namet0);
		tv_namet1 = (TextView) punkteDialog.findViewById(R.id.tv_namet1);
		tv_spielet0 = (TextView) punkteDialog.findViewById(R.id.tv_spielet0);
		tv_spielet1 = (TextView) punkteDialog.findViewById(R.id.tv_spielet1);
		tv_punktet0 = (TextView) punkteDialog.findViewById(R.id.tv_punktet0);
		tv_punktet1 = (TextView) punkteDialog.findViewById(R.id.tv_punktet1);
		btn_MainMenu = (Button) punkteDialog.findViewById(R.id.btn_mainmenu);
		btn_MainMenu.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick > 500) {
					lastClick = System.currentTimeMillis();
					// Pauses the game and asks for confirmation; the answer is handled by the
					// buttons set up in initAlertDialog.
					onPause();
					AlertDialog verlassen = builder.create();
					verlassen.show();
				}
			}
		});
		btn_Continue = (Button) punkteDialog.findViewById(R.id.btn_continue);
		btn_Continue.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick > 500) {
					lastClick = System.currentTimeMillis();
					punkteDialog.hide();
					onResume();
				}
			}
		});
		btn_Details = (Button) punkteDialog.findViewById(R.id.btn_details);
		btn_Details.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick > 500) {
					lastClick = System.currentTimeMillis();
					// Starts the detail screen by its action string, passes the current game as an
					// extra and uses request code 2.
					Intent StartSpielDetailActivity = new Intent("com.melviren.freewatten.SpielDetailActivity");
					StartSpielDetailActivity.putExtra("spiel", mainGameView.getAktSpiel());
					startActivityForResult(StartSpielDetailActivity, 2);
				}
			}
		});
	}

	/**
	 * Dialog wird gezeigt wenn ein Spieler ausschafft
	 */
	private void createGehenDialog() {
		// A new dialog is built on every call. Back counts as declining to go out, the same as the
		// Weiter button.
		gehenDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
			@Override
			public void onBackPressed() {
				if (System.currentTimeMillis() - lastClick > 500) {
					lastClick = System.currentTimeMillis();
					mainGameView.aktionWeiter();
					gehenDialog.dismiss();
					onResume();
				}
			}
		};
		gehenDialog.setContentView(R.layout.dialog_gehen);
		btn_Gehen = (Button) gehenDialog.findViewById(R.id.btn_Ablehnen);
		btn_Gehen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick > 500) {
					lastClick = System.currentTimeMillis();
					// Gehen acts for the player whose turn it is.
					mainGameView.aktionGehen(mainGameView.getAnDerReihe());
					gehenDialog.dismiss();
					onResume();
				}
			}
		});
		btn_Weiter = (Button) gehenDialog.findViewById(R.id.btn_Annehmen);
		btn_Weiter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick > 500) {
					lastClick = System.currentTimeMillis();
					mainGameView.aktionWeiter();
					gehenDialog.dismiss();
					onResume();
				}
			}
		});
		tv_Dialog = (TextView) gehenDialog.findViewById(R.id.tv_seidlsoft);
		// The + operators run left to right, so getWert() + 1 is added as numbers before string
		// concatenation; for example, a value of 2 gives "3! Name schafft aus.".
		tv_Dialog.setText(mainGameView.getAktSpiel().getWert() + 1 + "! " + mainGameView.getAnDerReihe().getName() + " schafft aus.");
		gehenDialog.show();
	}

	/**
	 * Dialog wird gezeigt wenn man einen Schlagwechsel durchfuehren kann
	 */
	public void createSchlagWechselDialog() {
		// Built anew on every call; back counts as rejecting the switch, the same as btn_Ablehnen.
		schlagWechselDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
			@Override
			public void onBackPressed() {
				if (System.currentTimeMillis() - lastClick > 500) {
					lastClick = System.currentTimeMillis();
					mainGameView.aktionSchlagWechselAblehnen();
					schlagWechselDialog.dismiss();
					onResume();
				}
			}
		};
		schlagWechselDialog.setContentView(R.layout.dialog_schlagwechsel);
		btn_Ablehnen = (Button) schlagWechselDialog.findViewById(R.id.btn_Ablehnen);
		btn_Ablehnen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick > 500) {
					lastClick = System.currentTimeMillis();
					mainGameView.aktionSchlagWechselAblehnen();
					schlagWechselDialog.dismiss();
					onResume();
				}
			}
		});
		btn_Annehmen = (Button) schlagWechselDialog.findViewById(R.id.btn_Annehmen);
		btn_Annehmen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick > 500) {
					lastClick = System.currentTimeMillis();
					mainGameView.aktionSchlagWechselAnnehmen();
					schlagWechselDialog.dismiss();
					onResume();
				}
			}
		});
		tv_Dialog = (TextView) schlagWechselDialog.findViewById(R.id.tv_seidlsoft);
		tv_Dialog.setText("Schlagwechsel?");
		schlagWechselDialog.show();
	}

	/**
	 * @return game surface view
	 */
	public MainGameView getMainGameView() {
		return this.mainGameView;
	}

	/**
	 * initialisiert den AlertDialog um zum Hauptmenu zurueckzugehen
	 */
	public void initAlertDialog() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("Achtung");
		builder.setMessage("Wollen Sie das Spiel verlassen?");
		builder.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (System.currentTimeMillis() - lastClick > 500) {
					lastClick = System.currentTimeMillis();
					// set result
					Intent returnIntent = new Intent();
					// The result carries getSubList(20) of the view's game list together with the
					// stats object, returned with RESULT_OK before the activity finishes.
					returnIntent.putExtra("spieleliste", mainGameView.getSpiele().getSubList(20));

					returnIntent.putExtra("stats", MainGameActivity.this.stats);

					MainGameActivity.this.setResult(RESULT_OK, returnIntent);
					dialog.dismiss();
					finish();
				}
			}
		});
		builder.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (System.currentTimeMillis() - lastClick > 500) {
					lastClick = System.currentTimeMillis();
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * information, dass man nur die Vollversion braucht
	 */
	public void showTestVersionDialog() {
		AlertDialog freeversion = freebuilder.create();
		freeversion.show();
	}

	/**
	 * initialisiere den Dialog fuer die FreeVersion
	 */
	public void initFreeVersionDialog() {
		freebuilder = new AlertDialog.Builder(this);
		freebuilder.setTitle("Achtung!");
		freebuilder.setMessage("In der Testversion können Sie nur immer die gleichen 25 Hände spielen!");
		freebuilder.setPositiveButton("Weiter", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Weiter ends the activity with a toast only once the list holds more than 25
				// games; for example, 26 games end it and 25 only close the notice.
				if (mainGameView.getSpiele().size() > 25) {
					finish();
					Toast.makeText(getApplicationContext(), "25 Spiele durchlaufen. Testversion beendet!", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
		freebuilder.setNegativeButton("Vollversion kaufen", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Opens the URI with ACTION_VIEW in whatever app handles it and then finishes this
				// activity.
				Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.melviren.watten");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				dialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * Pauses the game, then builds and shows a fresh go dialog whose text names the current
	 * player.
	 */
	public void showGehenDialog() {
		onPause();
		createGehenDialog();

	}

	/**
	 * zeigt das Dialog mit dem Log des Spiels
	 */
	public void showLogDialog(ArrayList<String> aktionText) {
		// The text shown comes from mainGameView.getAktionTextString(). A background thread waits
		// 100 ms and then posts the scroll through the Handler, which is bound to the calling
		// thread's looper. This lets the ScrollView lay out the new text before it jumps to the
		// bottom.
		onPause();
		// log wird angezeigt
		tv_log.setText(mainGameView.getAktionTextString());
		logDialog.show();
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				handler.post(new Runnable() {
					public void run() {
						sv_Log.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
		}).start();
	}

	/**
	 * In two-player mode only each team's first player is named; otherwise both names are joined
	 * with a space, which needs two players per team.
	 */
	public void showPunkteDialog(Spiel spiel) {
		onPause();
		punkteDialog.show();
		Team t0 = spiel.getTeams().get(0);
		Team t1 = spiel.getTeams().get(1);
		tv_namet0.setText(t0.getSpieler().get(0).getName()
				+ (mainGameView.getOptions().isZweiSpielerModus() ? "" : " " + t0.getSpieler().get(1).getName()));
		tv_namet1.setText(t1.getSpieler().get(0).getName()
				+ (mainGameView.getOptions().isZweiSpielerModus() ? "" : " " + t1.getSpieler().get(1).getName()));
		tv_spielet0.setText(String.valueOf(t0.getGanzeSpieleGewonnen()));
		tv_spielet1.setText(String.valueOf(t1.getGanzeSpieleGewonnen()));
		tv_punktet0.setText(String.valueOf(t0.getPunkte()));
		tv_punktet1.setText(String.valueOf(t1.getPunkte()));
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// The switch item shows only while the trump is being announced and no switch has happened
		// yet. The go-out item needs the option turned on, a game that is not gespannt, and the
		// ausspielen phase.
		if (schlagwechsel != null && ausschaffen != null) {
			schlagwechsel.setVisible(mainGameView.getAktion() == Aktion.schlagAnsagen && !mainGameView.getAktSpiel().isSchlagwechsel());
			ausschaffen.setVisible(options.isAusschaffen() && !mainGameView.istGespanntSpiel() && mainGameView.getAktion() == Aktion.ausspielen);
		}
		// Menue nur, wenn ein menschlicher Spieler ausspielt oder den Schlag ansagt
		if (mainGameView.getAnDerReihe() instanceof SpielerHU && (mainGameView.getAktion() == Aktion.ausspielen || mainGameView.getAktion() == Aktion.schlagAnsagen)) {
			return super.onMenuOpened(featureId, menu);
		} else
			return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.gamemenu, menu);
		// The indices depend on the item order in the gamemenu resource; reordering the items
		// there would attach these fields to the wrong entries.
		gehen = menu.getItem(2);
		schlagwechsel = menu.getItem(1);
		ausschaffen = menu.getItem(0);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.erhoehe:
			// Marks the player whose turn it is as going out.
			mainGameView.getAnDerReihe().setSchafftAus(true);
			break;
		case R.id.schlagwechsel:
			if (mainGameView.getAnDerReihe() instanceof SpielerHU && mainGameView.getAktion() == Aktion.schlagAnsagen) {
				// Only sets the question flag on the current game; otherwise the refusal is
				// written to the game log.
				mainGameView.getAktSpiel().setSchlagwechselfrage(true);
			} else {
				mainGameView.log("Kein Schlagwechsel möglich!");
			}
			break;
		case R.id.gehen:
			if (mainGameView.getAnDerReihe() instanceof SpielerHU) {
				// From the menu, aktionGehen receives the player after the one in turn, while the
				// go dialog's button passes the current player.
				mainGameView.aktionGehen(mainGameView.getAnDerReihe().getNaechsterSpieler());
			}
			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onResume() {
		// The game view is resumed before the framework call and paused before it in onPause; the
		// dialogs call these methods directly to stop and restart the game around their display.
		mainGameView.resume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mainGameView.pause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Only the reusable log and scoreboard dialogs are dismissed here; the go and switch
		// dialogs are dismissed by their own handlers.
		logDialog.dismiss();
		punkteDialog.dismiss();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Options must be read before the view is built because the view receives them, and the
		// dialogs are set up afterward because their handlers use mainGameView.
		initGivenData();
		// init view
		mainGameView = new MainGameView(this, options);
		setContentView(mainGameView);
		// init dialogs
		initLogDialog();
		initPunkteDialog();
		initAlertDialog();
		initFreeVersionDialog();
		// The reusable dialogs start hidden; the test-version notice is shown on every creation of
		// the activity.
		punkteDialog.hide();
		logDialog.hide();
		showTestVersionDialog();
	}

	@Override
	public void onBackPressed() {
		// Back on the game screen opens the scoreboard and pause dialog instead of leaving;
		// leaving goes through its main-menu button.
		showPunkteDialog(mainGameView.getAktSpiel());
	}

	public StatsListe getStats() {
		return this.stats;
	}

	public void showSchlagWechselDialog() {
		// Like showGehenDialog, this pauses first and builds a new dialog on each call.
		onPause();
		createSchlagWechselDialog();
	}

	public Dialog getGehenDialog() {
		return gehenDialog;
	}

	public void setGehenDialog(Dialog gehenDialog) {
		this.gehenDialog = gehenDialog;
	}

	public Dialog getSchlagWechselDialog() {
		return schlagWechselDialog;
	}

	public void setSchlagWechselDialog(Dialog schlagWechselDialog) {
		this.schlagWechselDialog = schlagWechselDialog;
	}
	
	

}
