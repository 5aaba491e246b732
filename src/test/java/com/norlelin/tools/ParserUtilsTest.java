/*
 * Checks parseArticleFromJson. The number id is read as text, and missing keys give "". A JSON
 * null sport_categorie takes MainActivity.sMenuLabel, while a missing key gives "". Each
 * sportif_associe entry becomes an APISportif, and a null list becomes an empty list.
 */
package com.norlelin.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlelin.models.APIArticle;
import com.norlelin.models.APISportif;
import com.norlelin.wiwsport.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserUtilsTest {

	private static APIArticle parse(String json) throws Exception {
		return ParserUtils.parseArticleFromJson(new JSONObject(json));
	}

	@Test
	public void missingKeysReadEmptyAndANullSportTakesTheMenuLabel() throws Exception {
		// Set before parsing, because the parser reads this static label for a null sport
		// category.
		MainActivity.sMenuLabel = "Natation";
		APIArticle article = parse("{\"id\":7,\"titre\":\"T\",\"sport_categorie\":null}");
		assertEquals("7", article.id);
		assertEquals("T", article.titre);
		assertEquals("", article.lien);
		assertEquals("", article.content);
		assertEquals("Natation", article.sportCategorie);
		assertTrue(article.sportifAssocie.isEmpty());
		assertEquals("Foot", parse("{\"sport_categorie\":\"Foot\"}").sportCategorie);
		// A missing key is not the same as a null one: it gives "" rather than the menu label.
		assertEquals("", parse("{}").sportCategorie);
	}

	@Test
	public void athletesKeepTheirFieldsAndABadListGivesNone() throws Exception {
		APIArticle article = parse("{\"sportif_associe\":[{\"id_sportif\":\"11\",\"nom\":\"Ndiaye\",\"prenom\":"
				+ "\"Moussa\",\"club\":\"Casa Sports\",\"photo\":\"p.png\",\"id_news\":\"1\"},{\"nom\":\"Sarr\"}]}");
		assertEquals(2, article.sportifAssocie.size());
		APISportif first = article.sportifAssocie.get(0);
		assertEquals("11", first.idSportif);
		assertEquals("Ndiaye Moussa", first.getName());
		assertEquals("Casa Sports", first.club);
		assertEquals("p.png", first.photo);
		assertEquals("1", first.idNews);
		assertEquals("Sarr", article.sportifAssocie.get(1).nom);
		// An athlete's missing keys stay null, unlike the article fields, which become "".
		assertNull(article.sportifAssocie.get(1).club);
		// A null list gives an empty list, not null.
		assertTrue(parse("{\"sportif_associe\":null}").sportifAssocie.isEmpty());
	}
}
