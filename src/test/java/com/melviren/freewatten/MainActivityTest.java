package com.melviren.freewatten;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startZeigtNeuesSpiel() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Neues Spiel", ((Button) main.findViewById(R.id.btn_Start)).getText().toString());
		main.findViewById(R.id.btn_Start).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		MainGameActivity spiel = Robolectric.buildActivity(MainGameActivity.class, intent).setup().get();
		spiel.getMainGameView().pause();
		for (int i = 0; i < 200; i++) spiel.getMainGameView().updateGame();
		System.out.println(spiel.getMainGameView().getAktionTextString());
	}
}
