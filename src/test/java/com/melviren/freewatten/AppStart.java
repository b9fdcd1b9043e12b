/*
 * Starts the launcher activity under Robolectric with native graphics, prints the visible texts of
 * its window and saves a PNG picture of it.
 */
package com.melviren.freewatten;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Startet die App wie der Launcher (README: mvn -B -q test -Dtest=AppStart): zeigt die Texte des
 * Hauptmenues und speichert ein Bild davon unter target/hauptmenue.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void starte() throws Exception {
		// The activity class is taken from the package's launch intent, so the test follows
		// whatever the manifest declares.
		Intent start = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		String klasse = start.getComponent().getClassName();
		// setup() takes the activity through create, start and resume, so the views are laid out
		// and have a size before drawing.
		Activity main = Robolectric.buildActivity(Class.forName(klasse).asSubclass(Activity.class), start).setup().get();
		System.out.println("Gestartet: " + klasse);
		zeigeTexte(main.getWindow().getDecorView());
		View ansicht = main.getWindow().getDecorView();
		Bitmap bild = Bitmap.createBitmap(ansicht.getWidth(), ansicht.getHeight(), Bitmap.Config.ARGB_8888);
		ansicht.draw(new Canvas(bild));
		// FileOutputStream throws if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/hauptmenue.png")) {
			bild.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Bild: target/hauptmenue.png");
	}

	static void zeigeTexte(View view) {
		// Prints non-empty visible TextViews and recurses into ViewGroups depth-first; other
		// views, hidden TextViews and empty TextViews print nothing.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				zeigeTexte(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
