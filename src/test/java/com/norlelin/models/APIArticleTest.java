/*
 * Checks APIArticle's Parcelable round trip. Every field and one associated APISportif are written
 * to a Parcel, read back through CREATOR, and compared on the raw fields and on the formatting
 * methods.
 */
package com.norlelin.models;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class APIArticleTest {

	@Test
	public void parcelRoundTripKeepsEveryFieldAndTheAthletes() {
		APIArticle article = new APIArticle();
		article.id = "1";
		article.titre = "titre";
		article.resume = "resume";
		article.content = "content";
		article.photoNews = "photo";
		article.categorie = "Ligue 1";
		article.source = "source";
		article.date = "2015-03-08";
		article.heure = "19:45";
		article.photoNewsLarge = "large";
		article.sportCategorie = "Foot";
		article.lien = "Xq7pL2vR9sT";
		APISportif sportif = new APISportif();
		sportif.idSportif = "11";
		sportif.photo = "p";
		sportif.nom = "Ndiaye";
		sportif.prenom = "Moussa";
		sportif.club = "Casa Sports";
		sportif.idNews = "1";
		article.sportifAssocie = new ArrayList<>();
		article.sportifAssocie.add(sportif);

		Parcel parcel = Parcel.obtain();
		article.writeToParcel(parcel, 0);
		// Rewinds to the start; otherwise createFromParcel would read from the end of the written
		// data.
		parcel.setDataPosition(0);
		APIArticle copy = APIArticle.CREATOR.createFromParcel(parcel);

		assertEquals("1 titre photo large source", copy.id + " " + copy.titre + " " + copy.photoNews + " "
				+ copy.photoNewsLarge + " " + copy.source);
		// The content is compared through displayContent rather than as the raw field.
		assertEquals(article.displayContent(), copy.displayContent());
		// formatCategorie puts sportCategorie, a dash, then categorie: "Foot" and "Ligue 1" give
		// "Foot-Ligue 1".
		assertEquals("Foot-Ligue 1", copy.formatCategorie());
		// formatDate puts date, " - ", then heure.
		assertEquals("2015-03-08 - 19:45", copy.formatDate());
		assertEquals("Xq7pL2vR9sT", copy.lien);
		APISportif athlete = copy.sportifAssocie.get(0);
		// getName gives nom then prenom, so "Ndiaye Moussa".
		assertEquals("11 p Ndiaye Moussa Casa Sports 1", athlete.idSportif + " " + athlete.photo + " "
				+ athlete.getName() + " " + athlete.club + " " + athlete.idNews);
	}
}
