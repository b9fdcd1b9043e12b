/*
 * Shows the cards of one game as a grid of up to 20 card images and the haut card, and tints cards
 * by the checked player and card-category boxes. onCreate finds the views, decodes the two sprite
 * sheets and paints, derives the sprite cell size, reads the game from the intent and then calls
 * setInput. setInput labels the players, hides unused slots and triggers the first draw through
 * aktualisiereStiche, which every checkbox also calls to redraw all cards. getKartenBild composes
 * each card from a rank cell over a suit cell and lays an optional tint over it.
 */
package com.melviren.freewatten;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.melviren.freewatten.spiel.Karte;
import com.melviren.freewatten.spiel.KartenWert;
import com.melviren.freewatten.spiel.Runde;
import com.melviren.freewatten.spiel.Spiel;

public class SpielDetailActivity extends Activity {

	Spiel spiel;
	private boolean zweiSpielerModus;

	ImageView[] iv_karten;
	CheckBox[] namen;
	ImageView iv_haut;

	CheckBox stechende;
	CheckBox wertlose;
	CheckBox truempfe;
	CheckBox schlaege;
	CheckBox kritische;

	private Bitmap bmpFarbe;
	private Bitmap bmpSchlag;

	private Paint paintGreen, paintGrey, paintBeides;

	/**
	 * Side length in pixels of one square cell in both sprite sheets; cells are stacked
	 * vertically, so the cell for ordinal n starts at y = sourcePixel * n.
	 */
	private int sourcePixel;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spieldetail);

		initializeViews();
		initializeDrawables();

		// Must run after initializeDrawables, which decodes bmpSchlag; a sheet 101 pixels wide,
		// for example, gives 100-pixel cells.
		sourcePixel = bmpSchlag.getWidth() - 1;

		// The cast is unchecked; a missing extra leaves spiel null, which the next check replaces.
		spiel = (Spiel) getIntent().getSerializableExtra("spiel");
		if (spiel == null) {
			// dummy generieren
			spiel = new Spiel();
		}

		// Exactly two players switches both which card slots are visible and how card owners map
		// to name checkboxes.
		zweiSpielerModus = spiel.getSpieler().size() == 2;

		setInput();
	}

	private void initializeDrawables() {
		this.bmpFarbe = BitmapFactory.decodeResource(getResources(), R.drawable.farbe);
		this.bmpSchlag = BitmapFactory.decodeResource(getResources(), R.drawable.schlag);

		paintGreen = new Paint();
		// Alpha 40 of 255 gives a faint green wash when the whole card is covered.
		paintGreen.setARGB(40, 0, 255, 0);
		paintGreen.setStrokeWidth(2);

		paintGrey = new Paint();
		// Despite its name this paint tints red, also at alpha 40.
		paintGrey.setARGB(40, 255, 0, 0);
		paintGrey.setStrokeWidth(2);

		// halbtransparent gelb
		paintBeides = new Paint();
		paintBeides.setARGB(100, 255, 255, 0);
		paintBeides.setStrokeWidth(2);
	}

	private void initializeViews() {

		// Slot i shows card i % 4 of trick i / 4, so 20 slots hold five tricks of four cards.
		iv_karten = new ImageView[20];

		iv_karten[0] = (ImageView) findViewById(R.id.ImageView01);
		iv_karten[1] = (ImageView) findViewById(R.id.ImageView02);
		iv_karten[2] = (ImageView) findViewById(R.id.ImageView03);
		iv_karten[3] = (ImageView) findViewById(R.id.ImageView04);
		iv_karten[4] = (ImageView) findViewById(R.id.ImageView05);
		iv_karten[5] = (ImageView) findViewById(R.id.ImageView06);
		iv_karten[6] = (ImageView) findViewById(R.id.ImageView07);
		iv_karten[7] = (ImageView) findViewById(R.id.ImageView08);
		iv_karten[8] = (ImageView) findViewById(R.id.ImageView09);
		iv_karten[9] = (ImageView) findViewById(R.id.ImageView10);
		iv_karten[10] = (ImageView) findViewById(R.id.ImageView11);
		iv_karten[11] = (ImageView) findViewById(R.id.ImageView12);
		iv_karten[12] = (ImageView) findViewById(R.id.ImageView13);
		iv_karten[13] = (ImageView) findViewById(R.id.ImageView14);
		iv_karten[14] = (ImageView) findViewById(R.id.ImageView15);
		iv_karten[15] = (ImageView) findViewById(R.id.ImageView16);
		iv_karten[16] = (ImageView) findViewById(R.id.ImageView17);
		iv_karten[17] = (ImageView) findViewById(R.id.ImageView18);
		iv_karten[18] = (ImageView) findViewById(R.id.ImageView19);
		iv_karten[19] = (ImageView) findViewById(R.id.ImageView20);

		// A factor of 1 leaves the views at their layout size; FIT_CENTER fits the 200x400
		// composed bitmap into each view.
		int scaleFactor = 1;
		for (int i = 0; i < iv_karten.length; i++) {
			iv_karten[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv_karten[i].setScaleX(scaleFactor);
			iv_karten[i].setScaleY(scaleFactor);
		}

		// Indexed by player list index in setInput and by owner position in aktualisiereStiche.
		namen = new CheckBox[4];
		namen[0] = (CheckBox) findViewById(R.id.tv_name1);
		namen[1] = (CheckBox) findViewById(R.id.tv_name2);
		namen[2] = (CheckBox) findViewById(R.id.tv_name3);
		namen[3] = (CheckBox) findViewById(R.id.tv_name4);

		iv_haut = (ImageView) findViewById(R.id.iv_Haut);

		stechende = (CheckBox) findViewById(R.id.ausgrauen);
		// Any change to one of the five category boxes redraws every card from scratch.
		stechende.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				aktualisiereStiche();
			}
		});

		wertlose = (CheckBox) findViewById(R.id.wertlose);
		wertlose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				aktualisiereStiche();
			}
		});

		truempfe = (CheckBox) findViewById(R.id.truempfe);
		truempfe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				aktualisiereStiche();
			}
		});

		schlaege = (CheckBox) findViewById(R.id.schlaege);
		schlaege.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				aktualisiereStiche();
			}
		});

		kritische = (CheckBox) findViewById(R.id.kritische);
		kritische.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				aktualisiereStiche();
			}
		});
	}

	private void setInput() {
		for (int i = 0; i < spiel.getSpieler().size(); i++) {
			// The dealer is found by reference comparison and gets the "G: " prefix.
			namen[i].setText((spiel.getSpieler().get(i) == spiel.getGeber() ? "G: " : "") + spiel.getSpieler().get(i).getName());
			// wenn das spiel beendet ist, den wert des hands anzeigen
			if (spiel.isBeendet()) {
				namen[i].setText(namen[i].getText() + " - " + spiel.getSpieler().get(i).getHandsumme());
			}

			// Checking a player box redraws all cards just like the category boxes.
			namen[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					aktualisiereStiche();
				}
			});
		}

		if (zweiSpielerModus) {
			// jede dritte und vierte karte ausblenden
			for (int i = 0; i < iv_karten.length; i++) {
				// Positions 2 and 3 of every trick are hidden, so slots 0, 1, 4, 5, 8, 9 and so on
				// stay visible.
				if ((i % 4) > 1)
					iv_karten[i].setVisibility(View.INVISIBLE);
			}
			namen[2].setVisibility(View.INVISIBLE);
			namen[3].setVisibility(View.INVISIBLE);
		}

		if (spiel.getHaut() != null) {
			// The haut card is drawn without any tint.
			iv_haut.setImageBitmap(getKartenBild(spiel.getHaut(), null));
		}

		// With every box still unchecked, the first draw applies no paint to any card.
		aktualisiereStiche();
	}

	/**
	 * Übermalt abhängig von den ausgewählten spielern die karten
	 */
	private void aktualisiereStiche() {
		for (int i = 0; i < iv_karten.length; i++) {
			int stich = i / 4;
			int pos = i % 4;

			// Slots for tricks not yet played or positions not yet filled are skipped and keep
			// their previous image.
			if (spiel.getRunden().size() <= stich)
				continue;
			if (spiel.getRunden().get(stich).getStich().size() <= pos)
				continue;

			Runde runde = spiel.getRunden().get(stich);
			Karte karte = spiel.getRunden().get(stich).getStich().get(pos);

			Paint paint = null;

			boolean spielerChecken = namen[0].isChecked() || namen[1].isChecked() || namen[2].isChecked() || namen[3].isChecked();
			boolean karteCheckt = stechende.isChecked() || wertlose.isChecked() || truempfe.isChecked() || schlaege.isChecked() || kritische.isChecked();

			boolean istWertLos = wertlose.isChecked() && karte.getKartenWert() == KartenWert.wertlos;
			boolean istTrumpf = truempfe.isChecked() && karte.getKartenWert() == KartenWert.trumpf;
			// Both schlag and haut cards count as a Schlag for this filter.
			boolean istSchlag = schlaege.isChecked() && (karte.getKartenWert() == KartenWert.schlag || karte.getKartenWert() == KartenWert.haut);
			boolean istKritischer = kritische.isChecked() && karte.getKartenWert() == KartenWert.kritisch;
			// Reference comparison against the trick's dominant card.
			boolean istDominant = stechende.isChecked() && karte == runde.getDominanteKarte();
			// In two-player mode positions are halved, so positions 0 and 1 map to box 0 and
			// positions 2 and 3 to box 1.
			boolean gehoertMarkiertemSpieler = namen[zweiSpielerModus ? karte.getBesitzer().getPosition() / 2 : karte.getBesitzer().getPosition()].isChecked();

			// With a player and a category both checked, only cards matching both turn yellow.
			// Otherwise a category match turns a card red, and a player match overrides that with
			// green; with only wertlose checked, worthless cards are red.
			if (spielerChecken && karteCheckt) {
				if (gehoertMarkiertemSpieler && (istWertLos || istTrumpf || istSchlag || istKritischer || istDominant))
					paint = paintBeides;
				// sonst die karte nicht abdunkeln
			}
			else {
				if (istWertLos || istTrumpf || istSchlag || istKritischer || istDominant)
					paint = paintGrey;
				if (gehoertMarkiertemSpieler)
					paint = paintGreen;
			}

			iv_karten[i].setImageBitmap(getKartenBild(karte, paint));
		}
	}

	/**
	 * Builds a fresh 200x400 bitmap on every call. The upper half is the bmpSchlag cell at
	 * karte.schlag's ordinal; the lower half is the bmpFarbe cell at karte.farbe's ordinal. With
	 * sourcePixel 100 and suit ordinal 2, rows 200 to 300 of the suit sheet stretch into a 200x200
	 * lower half.
	 */
	public Bitmap getKartenBild(Karte karte, Paint paint) {
		int width = 200, height = 400;

		Bitmap neu = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(neu);

		int sourceFarbeY = sourcePixel * karte.farbe.ordinal();
		int sourceSchlagY = sourcePixel * karte.schlag.ordinal();

		Rect sourceSchlag = new Rect(0, sourceSchlagY, sourcePixel, sourcePixel + sourceSchlagY);
		Rect destineSchlag = new Rect(0, 0, width, height / 2);

		Rect sourceFarbe = new Rect(0, sourceFarbeY, sourcePixel, sourcePixel + sourceFarbeY);
		Rect destineFarbe = new Rect(0, height / 2, width, height);

		canvas.drawBitmap(bmpSchlag, sourceSchlag, destineSchlag, null);
		canvas.drawBitmap(bmpFarbe, sourceFarbe, destineFarbe, null);
		// The paint covers the whole card, both halves.
		if (paint != null)
			canvas.drawRect(0, 0, width, height, paint);

		return neu;
	}
}
