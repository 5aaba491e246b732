/*
 * Maps API JSON objects into article, sportif, comment, match and scorer models. Each public
 * parser creates an empty model and fills it through two private helpers that return "" or 0 for
 * missing keys. A JSONException is caught inside each parser, and the partly filled model is
 * returned. parseArticleFromJson also calls parseSportifFromJson to attach the linked sportifs.
 */
package com.norlelin.tools;

import android.util.Log;

import com.norlelin.models.APIArticle;
import com.norlelin.models.APIButteur;
import com.norlelin.models.APIComment;
import com.norlelin.models.APIMatch;
import com.norlelin.models.APISportif;
import com.norlelin.wiwsport.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserUtils {

	public static final String TAG = "ParserUtils";

	/**
	 * Returns an empty list when sportif_associe is absent. On a JSONException, entries added
	 * before the failure are kept and the rest are skipped.
	 */
	public static ArrayList<APISportif> parseSportifFromJson(JSONObject c) {
		ArrayList<APISportif> sportifList = new ArrayList<APISportif>();

		if (c.has("sportif_associe")) {
			try {
				JSONArray sportifJsonArray = c.getJSONArray("sportif_associe");
				for (int i = 0; i < sportifJsonArray.length(); i++) {

					JSONObject sportifJSON = sportifJsonArray.getJSONObject(i);
					APISportif sportif = new APISportif();

					// Keys missing here leave the field at APISportif's own initial value instead
					// of the "" the helper would store.
					if (sportifJSON.has("id_sportif")) {
						sportif.idSportif = getStringElementFromJson(sportifJSON, "id_sportif");
					}
					if (sportifJSON.has("club")) {
						sportif.club = getStringElementFromJson(sportifJSON, "club");
					}
					if (sportifJSON.has("nom")) {
						sportif.nom = getStringElementFromJson(sportifJSON, "nom");
					}
					if (sportifJSON.has("id_news")) {
						sportif.idNews = getStringElementFromJson(sportifJSON, "id_news");
					}
					if (sportifJSON.has("photo")) {
						sportif.photo = getStringElementFromJson(sportifJSON, "photo");
					}
					if (sportifJSON.has("prenom")) {
						sportif.prenom = getStringElementFromJson(sportifJSON, "prenom");
					}
					sportifList.add(sportif);
				}

			} catch (JSONException e) {
				Log.d(TAG, "Error parsing Sportif in JSON: " + e.getMessage());
			}
		}

		return sportifList;
	}

	/**
	 * Never throws: on a JSONException the article keeps the fields read so far, and later ones,
	 * including sportifAssocie, stay at their initial values.
	 */
	public static APIArticle parseArticleFromJson(JSONObject c) {
		APIArticle article = new APIArticle();

		try {

			article.id = getStringElementFromJson(c, "id");
			article.titre = getStringElementFromJson(c, "titre");
			article.resume = getStringElementFromJson(c, "resume");
			article.content = getStringElementFromJson(c, "content");
			article.photoNews = getStringElementFromJson(c, "photo_news");
			article.photoNewsLarge = getStringElementFromJson(c, "photo_news_large");
			article.date = getStringElementFromJson(c, "date");
			article.heure = getStringElementFromJson(c, "heure");
			article.source = getStringElementFromJson(c, "source");
			article.lien = getStringElementFromJson(c, "lien");
			article.categorie = getStringElementFromJson(c, "categorie");
			article.sportCategorie = getStringElementFromJson(c, "sport_categorie");
			// The text "null" is replaced by whatever MainActivity.sMenuLabel holds at call time;
			// a missing key gives "" and is kept.
			if (article.sportCategorie.equals("null")) {
				article.sportCategorie = MainActivity.sMenuLabel;
			}
			article.sportifAssocie = parseSportifFromJson(c);

		} catch (JSONException e) {
			Log.d(TAG, e.getMessage());
		}

		return article;
	}

	public static APIComment parseCommentFromJson(JSONObject c) {
		APIComment comment = new APIComment();

		try {
			comment.actualDate = getStringElementFromJson(c, "actual_date");
			comment.comment = getStringElementFromJson(c, "comment");
			comment.dated = getStringElementFromJson(c, "dated");
			comment.email = getStringElementFromJson(c, "email");
			comment.name = getStringElementFromJson(c, "name");
			comment.pageId = getStringElementFromJson(c, "page_id");
		} catch (JSONException e) {
			// Errors here are printed with printStackTrace instead of being logged under TAG.
			e.printStackTrace();
		}

		return comment;
	}

	public static APIMatch parseMatchFromJson(JSONObject c) {
		APIMatch match = new APIMatch();

		try {
			// A missing id gives 0. A value getInt cannot read as a number throws, so the string
			// fields below stay unset.
			match.id = getIntElementFromJson(c, "id");

			match.heure = getStringElementFromJson(c, "heure");
			match.date = getStringElementFromJson(c, "date");
			match.stade = getStringElementFromJson(c, "stade");
			match.equipeDomicile = getStringElementFromJson(c, "equipe_domicile");
			match.logoDomicile = getStringElementFromJson(c, "logo_domcile");
			match.equipeVisiteur = getStringElementFromJson(c, "equipe_visiteur");
			match.logoVisiteur = getStringElementFromJson(c, "logo_visiteur");
			match.scoreDomicile = getStringElementFromJson(c, "score_domicile");
			match.scoreVisiteur = getStringElementFromJson(c, "score_visiteur");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return match;
	}

	private static String getStringElementFromJson(JSONObject c, String id) throws JSONException {
		// Failures from getString propagate to the calling parser's catch block.
		return c.has(id) ? c.getString(id) : "";
	}

	private static int getIntElementFromJson(JSONObject c, String id) throws JSONException {
		// Returns 0 for a missing key, so an id of 0 and an absent id look the same.
		return c.has(id) ? c.getInt(id) : 0;
	}

	/**
	 * Missing keys become "", and a JSONException returns the scorer with only the fields read
	 * before it.
	 */
	public static APIButteur parseButteurFromJson(JSONObject details) {
		APIButteur butteur = new APIButteur();
		try {
			butteur.id = getStringElementFromJson(details, "id");
			butteur.butteur = getStringElementFromJson(details, "butteur");
			butteur.equipe = getStringElementFromJson(details, "equipe");
			butteur.minute = getStringElementFromJson(details, "minute");
			butteur.type = getStringElementFromJson(details, "type");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return butteur;
	}

}
