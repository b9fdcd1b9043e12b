/*
 * Score counter screen with two tallies, each changed by its own minus and plus buttons and kept
 * between 0 and 30. Every change goes through updateAnzeige, which writes both values to the text
 * views and beeps when sound is on. The options menu plays one of three clips, toggles the beep or
 * resets both counts. The players are created in onCreate and released in onDestroy, and the
 * screen stays on while the activity is shown.
 */
package com.melviren.freewatten;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class CounterActivity extends Activity {

	int zaehler1;
	int zaehler2;
    private MediaPlayer beepsound;
    private MediaPlayer mp_hallo;
    private MediaPlayer mp_angesagt;
    private MediaPlayer mp_weltklasse;
    private MediaPlayer mp_eber;
    private MediaPlayer mp_warme;
    TextView text1;
    TextView text2;
	Button btn_1_minus;
	Button btn_1_plus;
	Button btn_2_minus;
	Button btn_2_plus;
	/**
	 * The beep is off by default; the menu toggle turns it on.
	 */
	private boolean playsound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_counter);

		zaehler1 = 0;
		zaehler2 = 0;			
		beepsound = MediaPlayer.create(this, R.raw.beep2);						
		mp_hallo = MediaPlayer.create(this, R.raw.hallo);						
		mp_angesagt = MediaPlayer.create(this, R.raw.angesagt);						
		mp_weltklasse = MediaPlayer.create(this, R.raw.weltklasse);						
		createButtons();				
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);			
	}
	
	
	/**
	 * Must run before any updateAnzeige call, because it assigns the text views that method writes
	 * to.
	 */
	private void createButtons() {
			text1 = (TextView)findViewById(R.id.text_1);
			text2 = (TextView)findViewById(R.id.text_2);
			btn_1_minus = (Button)findViewById(R.id.btn_1_minus);
			btn_1_plus = (Button)findViewById(R.id.btn_1_plus);
			btn_2_minus = (Button)findViewById(R.id.btn_2_minus);
			btn_2_plus = (Button)findViewById(R.id.btn_2_plus);
    				
			btn_1_minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					// The display is refreshed and the beep played even when the bound stops the
					// change; for example, pressing minus at 0 still beeps.
					if(zaehler1 > 0) {
						zaehler1--;
					}
					updateAnzeige();
				}
			});
			
			btn_1_plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					// Upper bound 30: pressing plus at 30 leaves 30 but still refreshes the
					// display.
					if(zaehler1 < 30) {
						zaehler1++;
					}
					updateAnzeige();
				}
			});
			
			btn_2_minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					if(zaehler2 > 0) {
						zaehler2--;
					}
					updateAnzeige();
				}
			});
			
			btn_2_plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { 
					if(zaehler2 < 30) {
						zaehler2++;
					}
					updateAnzeige();
				}
			});		
	}

	protected void updateAnzeige()  {
		text1.setText(String.valueOf(zaehler1));
		text2.setText(String.valueOf(zaehler2));
		
		if (playsound) {
			beepsound.start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.countermenu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item ) {
		switch (item.getItemId()) {

		case R.id.sound_weltklasse:
			mp_weltklasse.start();
			break;
		case R.id.sound_angesagt:
			mp_angesagt.start();
			break;
		case R.id.sound_hallo:
			mp_hallo.start();
			break;
		case R.id.menutogglesound:
			// Inverts the item's current check state and writes it back, because Android does not
			// toggle checkable options menu items on its own.
			playsound = item.isChecked() ? false : true;
			item.setChecked(playsound);
			break;
			
		case R.id.menureset:
			// Reset goes through updateAnzeige, so it also beeps when sound is on.
			zaehler1 = 0;
			zaehler2 = 0;
			updateAnzeige();			
			break;

		}
		// Every item, handled or not, is passed on to the superclass.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onDestroy() {
		// Frees the native audio resources; create returns null for a sound that could not be loaded.
		for (MediaPlayer mp : new MediaPlayer[] { beepsound, mp_hallo, mp_angesagt, mp_weltklasse }) {
			if (mp != null) {
				mp.release();
			}
		}
		super.onDestroy();
	}
}
