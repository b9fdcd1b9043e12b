/*
 * Positions and draws one playing card on the game canvas, tracking its screen rectangle and
 * whether its face or back shows. The constructor copies the view's density and the face strip's
 * cell size into static fields that every sprite shares. findPositionAndSize then works out size
 * and place from the owner's seat and the card's index in the hand, and calculateRectangles turns
 * these into bitmap source and target rectangles. drawCard paints either the two face halves or
 * the back, and verschiebeInsFeld moves a card toward the table centre once.
 */
package com.melviren.freewatten;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.melviren.freewatten.spiel.Karte;

import java.io.Serializable;

public class CardSprite implements Serializable {

	private static final long serialVersionUID = 7604327199878155299L;
	
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * Size multiplier: enlarged by 1.4 for seat 0 once, and multiplied by 0.75 each time the
	 * ownerless branch runs.
	 */
	private float scale = 14f;
	private boolean hochformat = true;
	private boolean show = true;
	private boolean flipped = false;
	private boolean ausgespielt = false;
	/**
	 * Guards the 1.4 enlargement so that repeated findPositionAndSize calls for seat 0 do not
	 * compound it.
	 */
	private boolean scaleChanged = false;
	/**
	 * Static, so every new sprite overwrites these values for all sprites.
	 */
	private static Float density;
	private static int sourcePixel = 0;
	private Rect sourceSchlag;
	private Rect sourceFarbe;
	private Rect sourceBack;
	private Rect destineSchlag;
	private Rect destineFarbe;
	private Rect destineBack;

	private Karte karte;
	private MainGameView mainGameView;

	public CardSprite(MainGameView mainGameView, Karte karte) {
		this.mainGameView = mainGameView;
		density = mainGameView.getDensity();
		// Each face symbol is read as a square cell of this side, stacked vertically in the strip.
		// For a strip 101 px wide, cells are 100 px, and ordinal 2 covers rows 200 to 300.
		sourcePixel = mainGameView.getBmpSchlag().getWidth() -1;
		this.karte = karte;
		findPositionAndSize();		
	}	
	
	public boolean isAusgespielt() {
		return ausgespielt;
	}

	public static int getSourcePixel() {
		return sourcePixel;
	}
	
	public void findPositionAndSize() {
		final int ABSTAND_OBEN_TOP = (int) (30 * density);
		final int ABSTAND_SEITE_OBEN = (int) (30 * density);
		final int ABSTAND_TEXT_UNTEN = (int) (60 * density);
		final int ABSTAND_LINKS_RAND = (int) (2 * density);
		final int ABSTAND_RECHTS_RAND = (int) (2 * density);
		
		if( karte.getBesitzer() != null){
		int spPos = karte.getBesitzer().getPosition();
		int kaPos = karte.getBesitzer().getHand().indexOf(karte);
		// Even seats (0 and 2) get upright cards and odd seats get sideways cards.
		hochformat = spPos%2==0;
		show = true;
		// Cards show their back unless the showAll option is set.
		if(mainGameView.getOptions().isShowAll())
			flipped = false;
		else
			flipped = true;

		if((spPos == 0) && (scaleChanged == false)) {
			scaleChanged = true;
			scale =  scale*1.4f;		
		}
		// The short side is viewWidth*density/sourcePixel*scale and the long side is twice that.
		// For width 480, density 1.5, sourcePixel 100 and scale 19.6: width 141 and height 282.
		if(hochformat) {
			this.height = (int) (2 * mainGameView.getWidth()*density/sourcePixel * scale);
			this.width = (int) (mainGameView.getWidth()*density/sourcePixel * scale);
		} else {
			this.height = (int) (mainGameView.getWidth()*density/sourcePixel * scale);
			this.width = (int) (2 * mainGameView.getWidth()*density/sourcePixel * scale);
		}
		// Upright hands are centred as if five cards lay side by side.
		final int START_X_HOCHFORMAT = (mainGameView.getWidth() - (5 * width))/2; 
		final int START_Y_HOCHFORMAT = mainGameView.getHeight() - ABSTAND_TEXT_UNTEN - height;
		final int START_X_BREITFORMAT = mainGameView.getWidth() - width - ABSTAND_RECHTS_RAND - ABSTAND_LINKS_RAND; 
		final int START_Y_BREITFORMAT = (2 * height) + ABSTAND_OBEN_TOP + ABSTAND_SEITE_OBEN;   

		if(hochformat) {
			x = (width * kaPos) + START_X_HOCHFORMAT;
			// spPos/2 is 0 for seat 0, which leaves the hand at the bottom, and 1 for seat 2,
			// which reduces y to ABSTAND_OBEN_TOP at the top.
			y = START_Y_HOCHFORMAT - (spPos/2*(START_Y_HOCHFORMAT - ABSTAND_OBEN_TOP));
		} else {
			// (spPos-1)/2 is 0 for seat 1, giving the left margin, and 1 for seat 3, giving the
			// right edge. Cards are stacked down by hand index.
			x = (spPos-1)/2*(START_X_BREITFORMAT)+ ABSTAND_LINKS_RAND;
			y = (height * kaPos) + START_Y_BREITFORMAT;
		}
		} else {
			// A card without an owner is drawn face up, upright and smaller, at the top left.
			x = ABSTAND_LINKS_RAND;
			y = ABSTAND_OBEN_TOP;
			scale =  scale*.75f;
			flipped = false;
			this.height = (int) (2 *  mainGameView.getWidth()*density/sourcePixel * scale);
			this.width = (int) (mainGameView.getWidth()*density/sourcePixel * scale);
		}

		// drawCard uses the cached target rectangles, so they must be rebuilt after every position
		// change.
		calculateRectangles();
	}

	public int getX() {
		return x;
	}
	/**
	 * setX and setY do not rebuild the rectangles, so drawing keeps the old place until
	 * findPositionAndSize or verschiebeInsFeld runs.
	 */
	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}

	/**
	 * Strict comparisons, so a point exactly on the border is not a hit.
	 */
	public boolean isTouched(float x2, float y2) {
		return (x2 > this.x) 
				&& (x2 < (this.x + this.width))
				&& (y2 > this.y) 
				&& (y2 < (this.y + this.height));
	}

	protected void drawCard(MainGameView mainGameView, Canvas canvas) {
		
		if(show) {
			// Builds the rectangles if they have not been built yet.
			if(sourceFarbe == null) {
				calculateRectangles();
			}

			if(!flipped) {
				canvas.drawBitmap(mainGameView.getBmpSchlag(), sourceSchlag, destineSchlag, null);
				canvas.drawBitmap(mainGameView.getBmpFarbe(), sourceFarbe, destineFarbe, null);				
			} else {
				canvas.drawBitmap(hochformat ? mainGameView.getBmpRueckseiteHoch() : mainGameView.getBmpRueckseiteBreit(), sourceBack, destineBack, null);
			}
		}
	}

	private void calculateRectangles() {
		// The enum ordinal selects the cell row in each symbol strip.
		int sourceFarbeY = sourcePixel * karte.farbe.ordinal();
		int sourceSchlagY = sourcePixel * karte.schlag.ordinal();

		sourceSchlag = new Rect(0, sourceSchlagY, sourcePixel, sourcePixel+sourceSchlagY);  					
		// Upright cards put the Schlag symbol in the top half and the Farbe symbol in the bottom
		// half. Sideways cards use the left and right halves.
		destineSchlag = new Rect(x, y, hochformat ? (x + width) : (x+width / 2), hochformat ? (y+height / 2) : (y+height));  

		sourceFarbe = new Rect(0, sourceFarbeY, sourcePixel, sourcePixel+sourceFarbeY);  
		destineFarbe = new Rect(hochformat ? x : (x+width / 2), hochformat ? (y+height / 2) : y , hochformat ? (x+width) : (x+width), hochformat ? (y+height) : (y+height));

		// The back uses the whole back bitmap that matches the card's orientation.
		sourceBack = new Rect(0, 0, hochformat ? mainGameView.getBmpRueckseiteHoch().getWidth() : mainGameView.getBmpRueckseiteBreit().getWidth(), hochformat ? mainGameView.getBmpRueckseiteHoch().getHeight() : mainGameView.getBmpRueckseiteBreit().getHeight());  
		destineBack = new Rect(x, y, x+width, y+height);  
	}

	public void hide() {
		show = false;
	}
	public void show() {
		show = true;
	}
	public boolean isHochformat() {
		return hochformat;
	}
	public void setHochformat(boolean hochformat) {
		this.hochformat = hochformat;
	}	

	/**
	 * Only the first call for an owned card moves it; after that ausgespielt is true and later
	 * calls only rebuild the rectangles. Seats 0 and 2 centre horizontally and move one card
	 * height plus 10 px toward the middle. Seats 1 and 3 move one width plus 10 px inward and
	 * align vertically above the screen centre.
	 */
	public void verschiebeInsFeld() {
		if(karte.getBesitzer() != null && ausgespielt == false) {
			int spPos = karte.getBesitzer().getPosition();
			if(spPos == 0) {
				x = mainGameView.getWidth() / 2 - width/2;
				y = y - height - 10;
			} else if(spPos == 1) {
				x = x + width + 10;
				y = (int) (mainGameView.getHeight() / 2 - height - 30 * density);
			} else if (spPos == 2) {
				x = mainGameView.getWidth() / 2 - width/2;
				y = y + height + 10;
			} else if (spPos == 3) {
				x = x - width - 10;
				y = (int) (mainGameView.getHeight() / 2 - height - 30 * density);
			}
			flipped = false;
			ausgespielt = true;
		}
		
		calculateRectangles();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
	public boolean isFlipped() {
		return this.flipped;
	}
	
	public void setIsFlipped(boolean b) {
		this.flipped = b;
	}
	
	public Karte getKarte()
	{ 
		return this.karte;
	}

	@Override
	public String toString() {
		return karte.toString() + " " + super.toString();
	}

}
