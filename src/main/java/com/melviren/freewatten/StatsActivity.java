/*
 * Shows statistics for one of four players and a list of past games, all received as serializable
 * intent extras. onCreate reads the game list, options and stats, fills the list, finds the views
 * and shows the stats at index 0. The four radio buttons carry the player names from the options
 * and switch the shown stats index. Tapping a game opens its detail screen, and the reset menu
 * item reports RESULT_OK to the caller and closes.
 */
package com.melviren.freewatten;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melviren.freewatten.spiel.GameOptionsDTO;
import com.melviren.freewatten.spiel.PlayerStatsDTO;
import com.melviren.freewatten.spiel.Spiel;
import com.melviren.freewatten.spiel.SpieleListe;
import com.melviren.freewatten.spiel.StatsListe;

import java.text.DecimalFormat;

public class StatsActivity extends Activity {

	ListView liste;

	RadioButton spieler1;
	RadioButton spieler2;
	RadioButton spieler3;
	RadioButton spieler4;

	TextView anzahlSpiele;
	TextView anzahlGewonnen;
	TextView prozentGewonnen;
	TextView durchschnittWert;

	TextView anzahlKritische;
	TextView anzahlMax;
	TextView anzahlBelle;
	TextView anzahlBise;
	TextView durchschnittKritische;
	TextView prozentMax;
	TextView prozentBelle;
	TextView prozentBise;

	TextView anzahlLeer;
	TextView prozentLeer;
	TextView durchschnittHandsumme;
	TextView anzahlAbgehoben;

	SpieleListe spiele;
	GameOptionsDTO options;
	StatsListe stats;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stats);

		spiele = (SpieleListe) getIntent().getSerializableExtra("spieleliste");
		options = (GameOptionsDTO) getIntent().getSerializableExtra("options");
		stats = (StatsListe) getIntent().getSerializableExtra("stats");

		initListe();
		initViews();

		// Must follow initViews, because setInput writes into the text views found there.
		setInput(0);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.data_reset:
			// dem aufrufer das zurücksetzen melden
			Intent returnIntent = new Intent();
			// The returned intent carries no extras, so RESULT_OK by itself is the signal.
			setResult(RESULT_OK, returnIntent);
			finish();
			break;
		}
		// Every item, including reset after finish, still goes through the superclass handling.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.statsmenu, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	private void initViews() {
		spieler1 = (RadioButton) findViewById(R.id.spieler1);
		spieler2 = (RadioButton) findViewById(R.id.spieler2);
		spieler3 = (RadioButton) findViewById(R.id.spieler3);
		spieler4 = (RadioButton) findViewById(R.id.spieler4);

		// Label order matches the stats index each button passes to setInput, 0 to 3.
		spieler1.setText(options.getName1());
		spieler2.setText(options.getName2());
		spieler3.setText(options.getName3());
		spieler4.setText(options.getName4());

		spieler1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking the previous button also fires this listener, so only the newly
				// checked button loads stats.
				if (isChecked) {
					setInput(0);
				}
			}
		});

		spieler2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setInput(1);
				}
			}
		});

		spieler3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setInput(2);
				}
			}
		});

		spieler4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setInput(3);
				}
			}
		});

		anzahlSpiele = (TextView) findViewById(R.id.stats_anzahlSpiele);
		anzahlGewonnen = (TextView) findViewById(R.id.stats_anzahlGewonnen);
		prozentGewonnen = (TextView) findViewById(R.id.stats_prozentGewonnen);
		durchschnittWert = (TextView) findViewById(R.id.stats_wertSpiele);

		anzahlKritische = (TextView) findViewById(R.id.stats_anzahlKritische);
		anzahlMax = (TextView) findViewById(R.id.stats_anzahlMax);
		anzahlBelle = (TextView) findViewById(R.id.stats_anzahlBelle);
		anzahlBise = (TextView) findViewById(R.id.stats_anzahlBise);
		durchschnittKritische = (TextView) findViewById(R.id.stats_durchschnittKritische);
		prozentMax = (TextView) findViewById(R.id.stats_prozentMax);
		prozentBelle = (TextView) findViewById(R.id.stats_prozentBelle);
		prozentBise = (TextView) findViewById(R.id.stats_prozentBise);

		anzahlLeer = (TextView) findViewById(R.id.stats_anzahlLeer);
		prozentLeer = (TextView) findViewById(R.id.stats_prozentLeer);
		durchschnittHandsumme = (TextView) findViewById(R.id.stats_durchschnittHandsumme);
		anzahlAbgehoben = (TextView) findViewById(R.id.stats_anzahlAbgehoben);
	}

	private void setInput(int pos) {
		// pos selects one player's entry; the buttons pass only 0 to 3.
		PlayerStatsDTO aktStats = stats.get(pos);

		// "0.00" rounds to two decimals, so 3.456 becomes "3.46"; the percent pattern multiplies
		// by 100, so 0.4567 becomes "45.67%", meaning the prozent values are fractions.
		DecimalFormat number = new DecimalFormat("0.00");
		DecimalFormat percent = new DecimalFormat("0.00%");

		anzahlSpiele.setText(String.valueOf(aktStats.getAnzahlSpiele()));
		anzahlGewonnen.setText(String.valueOf(aktStats.getAnzahlGewonnen()));
		prozentGewonnen.setText(percent.format(aktStats.getProzentGewonnen()));
		durchschnittWert.setText(number.format(aktStats.getDurchschnittWert()));

		anzahlKritische.setText(String.valueOf(aktStats.getAnzahlKritische()));
		anzahlMax.setText(String.valueOf(aktStats.getAnzahlMax()));
		anzahlBelle.setText(String.valueOf(aktStats.getAnzahlBelle()));
		anzahlBise.setText(String.valueOf(aktStats.getAnzahlBise()));
		durchschnittKritische.setText(number.format(aktStats.getDurchschnittKritische()));
		prozentMax.setText(percent.format(aktStats.getProzentMax()));
		prozentBelle.setText(percent.format(aktStats.getProzentBelle()));
		prozentBise.setText(percent.format(aktStats.getProzentBise()));

		anzahlLeer.setText(String.valueOf(aktStats.getAnzahlLeer()));
		prozentLeer.setText(percent.format(aktStats.getProzentLeer()));
		durchschnittHandsumme.setText(number.format(aktStats.getDurchschnittHandsumme()));
		anzahlAbgehoben.setText(String.valueOf(aktStats.getAnzahlAbgehoben()));
	}

	private void initListe() {
		liste = (ListView) findViewById(R.id.liste);
		// Each game is listed through its toString in a single text row, backed by the list from
		// spiele.
		ListAdapter adapter = new ArrayAdapter<Spiel>(getApplicationContext(), android.R.layout.simple_list_item_1, spiele.getSpiele());
		liste.setAdapter(adapter);

		liste.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// wenn man auf ein item in der spielliste klickt, öffnet man das detail
				Spiel selected = (Spiel) liste.getAdapter().getItem(position);

				// The selected game is passed under the key "spiel", the key SpielDetailActivity
				// reads in onCreate.
				Intent StartSpielDetailActivity = new Intent("com.melviren.watten.SpielDetailActivity");
				StartSpielDetailActivity.putExtra("spiel", selected);
				startActivity(StartSpielDetailActivity);
			}
		});
	}
}
