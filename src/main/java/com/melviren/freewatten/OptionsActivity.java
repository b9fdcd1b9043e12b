/*
 * Shows an editable form for the game settings passed in as a serialized GameOptionsDTO under the
 * "options" extra, and hands the edited object back to the caller as the activity result. onCreate
 * binds every widget and installs listeners, then reads the DTO, and only then calls setInput to
 * copy its values into the widgets. Leaving by back or by the save menu item runs getInput, which
 * copies widget state into the same DTO before it is put on a RESULT_OK intent. The reset menu
 * item swaps in a freshly constructed DTO and refills the form from it.
 */
package com.melviren.freewatten;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melviren.freewatten.spiel.GameOptionsDTO;

public class OptionsActivity extends Activity {

	EditText name1;
	EditText name2;
	EditText name3;
	EditText name4;
	ToggleButton human1;
	ToggleButton human2;
	ToggleButton human3;
	ToggleButton human4;
	SeekBar sleepDuration;
	SeekBar vibrateDuration;
	SeekBar pointsPerGame;
	ToggleButton soundOn;
	CheckBox lasVegas;
	CheckBox showAll;
	CheckBox showTeam;
	CheckBox advice;
	CheckBox keineKritischen;
	CheckBox ausschaffen;
	CheckBox zeigePunkteBoard;
	CheckBox zweiSpielerModus;
	CheckBox ausgrauen;
	CheckBox andersrumSortieren;
	Button btn_ResetOptions;
	TextView tv_pointsPerGame;
	
	/**
	 * The settings object being edited: it comes from the launching intent, is replaced by a new
	 * instance on reset, and is mutated in place by getInput.
	 */
	GameOptionsDTO options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options);
		
		name1 = (EditText) findViewById(R.id.name_1);
		name2 = (EditText) findViewById(R.id.name_2);
		name3 = (EditText) findViewById(R.id.name_3);
		name4 = (EditText) findViewById(R.id.name_4);
		
		human1 = (ToggleButton) findViewById(R.id.human_1);
		human2 = (ToggleButton) findViewById(R.id.human_2);
		human3 = (ToggleButton) findViewById(R.id.human_3);
		human4 = (ToggleButton) findViewById(R.id.human_4);
		lasVegas = (CheckBox) findViewById(R.id.lasVegas);
		advice = (CheckBox) findViewById(R.id.advice);
		keineKritischen = (CheckBox) findViewById(R.id.keineKritischen);
		showAll = (CheckBox) findViewById(R.id.showAll);
		// This listener refers to showTeam, which is looked up a few lines below; that works only
		// because setInput, the first code that can change showAll, runs after showTeam is
		// assigned. A checked showAll greys out showTeam.
		showAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				showTeam.setEnabled(isChecked == false);
			}
		});
		showTeam = (CheckBox) findViewById(R.id.showTeam);
		
		sleepDuration = (SeekBar) findViewById(R.id.sleepDuration);
		
		vibrateDuration = (SeekBar) findViewById(R.id.vibrateDuration);
		
		tv_pointsPerGame = (TextView) findViewById(R.id.tv_points);
		pointsPerGame = (SeekBar) findViewById(R.id.points);
		pointsPerGame.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The seek bar range starts at 0 while the score starts at 6, so progress 9 is
				// shown as 15. setInput's setProgress call also refreshes this label when the
				// stored value differs from the current progress.
				tv_pointsPerGame.setText(String.valueOf(progress + 6));
			}
		});
		
		soundOn = (ToggleButton) findViewById(R.id.toggleSound);
		
		// The caller must supply the "options" extra; it has to be read before setInput below,
		// which reads from it.
		options = (GameOptionsDTO) getIntent().getExtras().getSerializable("options");
		
		ausschaffen = (CheckBox) findViewById(R.id.ausschaffen);
		zeigePunkteBoard = (CheckBox) findViewById(R.id.showScoreBoard);
		zweiSpielerModus = (CheckBox) findViewById(R.id.zweiSpielerModus);
		// Checking two-player mode disables the name and human toggles of seats 2 and 4, leaving
		// seats 1 and 3 editable.
		zweiSpielerModus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				name2.setEnabled(isChecked == false);
				name4.setEnabled(isChecked == false);
				human2.setEnabled(isChecked == false);
				human4.setEnabled(isChecked == false);
			}
		});
		
		ausgrauen = (CheckBox) findViewById(R.id.ausgrauen);
		andersrumSortieren = (CheckBox) findViewById(R.id.andersSortieren);
	
		setInput();
		
		Toast.makeText(getApplicationContext(), "In der DEMOVERSION sind nur einige Einstellungen verfügbar!", Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.optionmenu, menu);
		return true;
	}
	
	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		switch (item.getItemId()) { 
			case R.id.data_reset:
				options = new GameOptionsDTO();
				setInput();
				break;
			case R.id.data_save:
				onBackPressed();
				break;
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	private void setInput() {
		name1.setText(options.getName1());
		name2.setText(options.getName2());
		name3.setText(options.getName3());
		name4.setText(options.getName4());
		// Reverses the offset that getInput applies: a stored score of 15 becomes progress 9.
		pointsPerGame.setProgress(options.getPointsPerGame() - 6);
		human1.setChecked(options.isHuman1());
		human2.setChecked(options.isHuman2());
		human3.setChecked(options.isHuman3());
		human4.setChecked(options.isHuman4());
		sleepDuration.setProgress(options.getSleepDuration());
		vibrateDuration.setProgress(options.getVibrateDuration());
		soundOn.setChecked(options.isSoundOn());
		lasVegas.setChecked(options.isLasVegas());
		showAll.setChecked(options.isShowAll());
		showTeam.setChecked(options.isShowTeam());
		advice.setChecked(options.isGiveAdvice());
		keineKritischen.setChecked(options.isKeineKritischen());
		ausschaffen.setChecked(options.isAusschaffen());
		zeigePunkteBoard.setChecked(options.isZeigePunkteBoard());
		zweiSpielerModus.setChecked(options.isZweiSpielerModus());
		ausgrauen.setChecked(options.isAusgrauen());
		andersrumSortieren.setChecked(options.isAndersrumSortieren());
	}
	
	private void getInput() {
		options.setName1(name1.getText().toString());
		options.setName2(name2.getText().toString());
		options.setName3(name3.getText().toString());
		options.setName4(name4.getText().toString());
		options.setHuman1(human1.isChecked());
		options.setHuman2(human2.isChecked());
		options.setHuman3(human3.isChecked());
		options.setHuman4(human4.isChecked());
		options.setSleepDuration(sleepDuration.getProgress());
		options.setVibrateDuration(vibrateDuration.getProgress());
		options.setPointsPerGame(pointsPerGame.getProgress() + 6);
		options.setSoundOn(soundOn.isChecked());
		options.setLasVegas(lasVegas.isChecked());
		options.setShowAll(showAll.isChecked());
		options.setShowTeam(showTeam.isChecked());
		options.setGiveAdvice(advice.isChecked());
		options.setKeineKritischen(keineKritischen.isChecked());
		options.setAusschaffen(ausschaffen.isChecked());
		options.setZeigePunkteBoard(zeigePunkteBoard.isChecked());
		options.setZweiSpielerModus(zweiSpielerModus.isChecked());
		options.setAusgrauen(ausgrauen.isChecked());
		options.setAndersrumSortieren(andersrumSortieren.isChecked());
		
		// Debug mode is turned on only when the first player's name equals "Debug" exactly, with
		// case taken into account; any other name turns it off.
		options.setDebug(options.getName1().equals("Debug"));
		
		// Besides the returned result, the updated object is also placed back on this activity's
		// own launching intent.
		getIntent().putExtra("options", options);
	}

	@Override
	public void onBackPressed() {
		// The widget values must be copied into options before the result intent is built.
		// setResult has to be called before super.onBackPressed, which finishes the activity.
		getInput();
		
		Intent returnIntent = new Intent();
        returnIntent.putExtra("options", options);
        setResult(RESULT_OK, returnIntent);
		super.onBackPressed();
	}
}
