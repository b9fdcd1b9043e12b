/*
 * Computer player that picks cards and announcements from counts over its hand and from the
 * current round. spiele takes the last entry of aktSpiel.getRunden() as the trick in progress,
 * chooses through the Spieler hand queries and falls back to the lowest card. schlagAnsagen,
 * farbeAnsagen and the two Schlagwechsel methods tally the non-kritisch cards per Schlag or Farbe
 * ordinal. schauObAusschaffen and gehen combine a fixed rule with stichErwartungsWert and a random
 * draw, so repeated calls on the same state can give different answers.
 */
package com.melviren.freewatten.spiel;

import java.util.Iterator;
import java.util.Random;

public class SpielerKI extends Spieler{

	public SpielerKI(String name, int position, int teamNummer) {
		super(name, position, teamNummer);
		
	}

	@Override
	public Karte spiele(Spiel aktSpiel) {
		Karte ausgespielt = null;
		
		if (this.hand.size() == 1)
		{
			ausgespielt = this.hand.get(0);
		}
		else
		{
			Spieler teamPartner = null;
			// The partner stays null outside four-player games, and that disables both trump-count
			// branches below.
			if (aktSpiel.getSpieler().size() == 4)
			{
				teamPartner = aktSpiel.getSpieler().get((position + 2) % 4);
			}
				
			Runde aktRunde = aktSpiel.getRunden().get(aktSpiel.getRunden().size() - 1);
			int teamStiche = aktSpiel.getTeams().get(teamNummer).getStiche();
			int gegnerStiche = aktSpiel.getRunden().size() - 1 - teamStiche;
			
			// Plays the kritisch and clears the round's flag only when an opponent holds the
			// dominant card.
			if (aktRunde.isTrumpfOderKritisch())
			{
				if (getKritischen() != null && aktRunde.getDominanteKarte().getBesitzer().getTeamNummer() != this.teamNummer)
				{
					aktRunde.setTrumpfOderKritisch(false);
					ausgespielt = getKritischen();
				}
				else
				{

					if (getNiedrigsterTrumpf() != null)
					{
						ausgespielt = getNiedrigsterTrumpf();
					}
					else
					{
						ausgespielt = getNiedrigsteKarte();
					}
				}
			}
			else
			{
				if (aktRunde.getDominanteKarte() != null)
				{	
					// The checks at this line, at the better-card test and at the own-team test
					// run one after another, so the last one that matches sets the card.
					if (aktRunde.getDominanteKarte().istBesserAls(getBesteKarte()))
					{
						ausgespielt = getNiedrigsteKarte();
					}
					if (getBesteKarte().istBesserAls(aktRunde.getDominanteKarte()) && getNaechstHoehereKarte(aktRunde.getDominanteKarte()) != null)
					{
						// When the dominant card is wertlos and fewer than two cards are down, the
						// player plays the lowest trump or the Schlag rather than the next higher
						// card; if it has neither, the earlier pick stands.
						if (aktRunde.getDominanteKarte().getKartenWert() == KartenWert.wertlos && aktRunde.getStich().size() < 2)
						{
							if( getNiedrigsterTrumpf() != null)
							{
								ausgespielt = getNiedrigsterTrumpf();
							}
							else if (getSchlag() != null)
							{
								ausgespielt = getSchlag();
							}
						}
						else
						{
							ausgespielt = getNaechstHoehereKarte(aktRunde.getDominanteKarte());
						}
					}
					if (aktRunde.getDominanteKarte().getBesitzer().getTeamNummer() == this.teamNummer)
					{
						// Round number 1 leaves 3 rounds. If the partners together hold more cards
						// above the trump category than that, the player plays the strongest card:
						// Schlag, then haut, then kritisch.
						int restlicheRunden = 4 - aktRunde.getNr();

						if (teamPartner != null && (teamPartner.getAnzahlBesserer(KartenWert.trumpf) + this.getAnzahlBesserer(KartenWert.trumpf)) > restlicheRunden)
						{
							if (getSchlag() != null)
							{
								ausgespielt = getSchlag();
							}
							else if (getHaut() != null)
							{
								ausgespielt = getHaut();
							}
							else
							{
								ausgespielt = getKritischen();
							}
						}
						else
						{
							ausgespielt = getNiedrigsteKarte();
						}
					}
				}
				else
				{
					// With no dominant card the player leads, using the same trump-count test;
					// otherwise it plays getHoechsteDant.
					int restlicheRunden = 4 - aktRunde.getNr();
					
					if (teamPartner != null && (teamPartner.getAnzahlBesserer(KartenWert.trumpf) + this.getAnzahlBesserer(KartenWert.trumpf)) >  restlicheRunden)
					{
						if (getSchlag() != null)
						{
							ausgespielt = getSchlag();
						}
						else if (getHaut() != null)
						{
							ausgespielt = getHaut();
						}
						else
						{
							ausgespielt = getKritischen();
						}
					}
					else
					{
						ausgespielt = getHoechsteDant();
					}
				}
					
				// In round 0 the kritisch is held back for the lowest card when the hand sum is
				// under 40.
				if (ausgespielt != null && ausgespielt.getKartenWert() == KartenWert.kritisch && this.getAktHandsumme() < 40 && aktRunde.getNr() == 0)
				{
					ausgespielt = this.getNiedrigsteKarte();
				}	
				// Catches a null from getKritischen or any branch that set no card.
				if (ausgespielt == null)
				{
					ausgespielt = getNiedrigsteKarte();
				}	
			}
		}
		return ausgespielt;
	}
	
	
	
	public Schlag schlagAnsagen() {
		int[] meisteSchlag = new int[8];
		
		Iterator<Karte> it = hand.iterator();
		while (it.hasNext())
		{
			Karte ka = it.next();
			if (ka.getKartenWert() != KartenWert.kritisch)
			{
				// There are eight slots, one per Schlag ordinal.
				meisteSchlag[ka.schlag.ordinal()]++;
			}
		}
		int max = 0;
		int maxSchlag = 0;
		// The strict comparison keeps the lowest ordinal on a tie: two cards each at ordinals 3
		// and 5 give 3, and a hand of only kritisch cards gives Schlag.get(0).
		for (int i = 0; i < meisteSchlag.length; i++)
		{
			if (max < meisteSchlag[i])
			{
				max = meisteSchlag[i];
				maxSchlag = i;
			}
		}
		
		return Schlag.get(maxSchlag);
	}

	@Override
	public Farbe farbeAnsagen(Schlag ausgespielterSchlag) {
		int[] meisteFarbe = new int[4];
		
		Iterator<Karte> it = hand.iterator();
		while (it.hasNext())
		{
			Karte ka = it.next();
			if (ka.getKartenWert() != KartenWert.kritisch)
			{
				// Each card adds its Schlag ordinal plus 3, and 5 more if it matches the announced
				// Schlag; an ordinal-4 match adds 12 to its Farbe.
				meisteFarbe[ka.farbe.ordinal()] += ka.schlag.ordinal()+3;
				if (ka.schlag == ausgespielterSchlag)
				{
					meisteFarbe[ka.farbe.ordinal()] += 5;
					
				}
				
			}
		}
		int max = 0;
		int maxFarbe = 0;
		for (int i = 0; i < meisteFarbe.length; i++)
		{
			if (max < meisteFarbe[i])
			{
				max = meisteFarbe[i];
				maxFarbe = i;
			}
		}
		
		return Farbe.get(maxFarbe);	
	}

	@Override
	public void schauObAusschaffen(Spiel aktSpiel) {
		
		// Only teams without a human decide here; otherwise schafftAus is left as it was.
		if ( aktSpiel.getTeams().get(teamNummer).isHatMenschImTeam()==false){
			if( !aktSpiel.getRunden().isEmpty()){
				Runde aktRunde = aktSpiel.getRunden().get(aktSpiel.getRunden().size()-1);
				//dritter stich in 5. Runde
				if(aktRunde.getNr()==4 && aktRunde.getStich().size()== 3
						&& (aktRunde.getDominanteKarte().getKartenWert() == KartenWert.wertlos
							|| aktRunde.getDominanteKarte().getKartenWert() == KartenWert.trumpf)
						|| getHand().get(0).istBesserAls(aktRunde.getDominanteKarte())){
					// && binds tighter than ||, so a first hand card that beats the dominant card
					// is enough on its own. The rule decides; the random draw below is skipped.
					setSchafftAus(true);
					return;
				}
			}
			
			
			// The draw yields 0 to 99, so values above 30 pass for 69 of 100 outcomes.
			Random rand = new Random();
			
			int zufall=rand.nextInt(100);
			float teiler = 2.8f; //schlüssel für die Differenz
			
			if (aktSpiel.getOptions().isKeineKritischen()){
					teiler-=0.2f;
				}
			if (aktSpiel.getOptions().isZweiSpielerModus()){
				teiler-=0.2f;
				}
			// The threshold grows with the square of the game value: with both options and value 3
			// it is 2.4 + 0.9 = 3.3.
			if( zufall >30
					&& stichErwartungsWert(aktSpiel) > teiler+aktSpiel.getWert()*aktSpiel.getWert()*0.1f ){
				setSchafftAus(true);
			}else{
				setSchafftAus(false);
			}
		}
	}

	@Override
	public boolean gehen(Spiel aktSpiel) {
		boolean geht = false;
		
		int teamStiche = aktSpiel.getTeams().get(teamNummer).getStiche();
		// The last round is still running, so finished rounds minus own tricks gives the
		// opponents' tricks: 4 rounds and 1 own trick means 2.
		int gegnerStiche = aktSpiel.getRunden().size()-1 - teamStiche;
		Karte dominanteKarte = aktSpiel.getRunden().get(aktSpiel.getRunden().size()-1).getDominanteKarte();
		
		int kartenGespieltInDerRunde=aktSpiel.getRunden().get(aktSpiel.getRunden().size()-1).getStich().size();
		// The current trick counts as lost early when an opponent's dominant card beats this
		// player's best card and either more than one card is down or that card is the Herz König.
		if (dominanteKarte != null&& dominanteKarte.istBesserAls(getBesteKarte()) && 
				dominanteKarte.getBesitzer().getTeamNummer() != teamNummer&&
				( kartenGespieltInDerRunde > 1
						|| (
								dominanteKarte.schlag==Schlag.Koenig && dominanteKarte.farbe==Farbe.Herz
							)
					))
		{
			gegnerStiche++;
		}
		if (gegnerStiche == 3)
		{
			geht = true;
		}
		else
		{
			Random rand = new Random();
			
			int zufall=rand.nextInt(100);
			float teiler = 2.4f; //schlüssel für die Differenz
			if (aktSpiel.getOptions().isKeineKritischen()){
					teiler-=0.15f;
				}
			if (aktSpiel.getOptions().isZweiSpielerModus()){
				// In two-player mode the threshold drops 0.15 for each round short of 5, so after
				// 2 rounds it is 2.4 - 0.45 = 1.95.
				teiler-=(5 - aktSpiel.getRunden().size())*0.15f;
				}

			// Draws from 0 to 10 give up whatever the estimate.
			if( zufall >10 &&stichErwartungsWert(aktSpiel) > teiler ){
				geht = false;
			}else{
							geht = true;
			}
						
		}		
		return geht;
	}
	
	@Override
	public boolean nahmeSchlagwechselAn() {
		boolean schlagwechsel = true;
		int[] meisteSchlag = new int[8];
		
		Iterator<Karte> it = hand.iterator();
		while (it.hasNext())
		{
			Karte ka = it.next();
			if (ka.getKartenWert() != KartenWert.kritisch)
			{
				meisteSchlag[ka.schlag.ordinal()]++;
			}
		}
		int maxAnzahlSchlag = 0;
		
		for (int i = 0; i < meisteSchlag.length; i++)
		{
			if (maxAnzahlSchlag < meisteSchlag[i])
			{
				maxAnzahlSchlag = meisteSchlag[i];
			}
		}
		
		// The player accepts only when some Schlag appears at least twice among the non-kritisch
		// cards.
		if (maxAnzahlSchlag <= 1)
		{
			schlagwechsel = false;
		}
		return schlagwechsel;
	}

	public boolean schaueObSchlagwechselAnbieten() {
			boolean schlagwechsel = true;
			int[] meisteSchlag = new int[8];
			int[] meisteFarbe = new int[4];
			
			Iterator<Karte> it = hand.iterator();
			while (it.hasNext())
			{
				Karte ka = it.next();
				if (ka.getKartenWert() != KartenWert.kritisch)
				{
					meisteSchlag[ka.schlag.ordinal()]++;
					meisteFarbe[ka.farbe.ordinal()]++;
				}
			}
			int maxAnzahlSchlag = 0;
			for (int i = 0; i < meisteSchlag.length; i++)
			{
				if (maxAnzahlSchlag < meisteSchlag[i])
				{
					maxAnzahlSchlag = meisteSchlag[i];
				}
			}
			
			int maxAnzahlFarbe = 0;
			for (int i = 0; i < meisteFarbe.length; i++)
			{
				if (maxAnzahlFarbe < meisteFarbe[i])
				{
					maxAnzahlFarbe = meisteFarbe[i];
				}
			}
			
			// The player offers only when no Schlag repeats, meaning the maximum is exactly 1, and
			// some Farbe has three or more cards; a hand of only kritisch cards gives 0 and no
			// offer.
			if (maxAnzahlSchlag != 1 || maxAnzahlFarbe <= 2)
			{
				schlagwechsel = false;
			}
			return schlagwechsel;
		}
}
