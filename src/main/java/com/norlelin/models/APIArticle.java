/*
 * Holds one article with its text, images, category, date, source, link and list of associated
 * sportifs, and can send itself through an Android Parcel. Two articles are equal when their id
 * strings match, so list lookups such as contains and remove treat articles with the same id as
 * the same article. The format and display helpers only concatenate fields into strings for
 * showing on screen.
 */
package com.norlelin.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Modèle de donnée provenant de l'api.
 * Contient les informations d'un article
 */
public class APIArticle implements Parcelable{

    public static final String ID = "id";
    public static final String TITRE = "titre";
    public static final String RESUME = "resume";
    public static final String CONTENT = "content";
    public static final String PHOTO_NEWS = "photo_news";
    public static final String CATEGORIE = "categorie";
    public static final String SOURCE = "source";
    public static final String DATE = "date";
    public static final String HEURE = "heure";
    public static final String PHOTO_NEWS_LARGE = "photo_news_large";
    public static final String SPORT_CATEGORIE = "sport_categorie";
    public static final String SPORTIF_ASSOCIE = "sportif_associe";
    public static final String LIEN = "lien";

    public String id;
    public String titre;
    public String resume;
    public String content;
    public String photoNews;
    public String categorie;
    public String source;
    public String date;
    public String heure;
    public String photoNewsLarge;
    public String sportCategorie;
    public String lien;
    public ArrayList<APISportif> sportifAssocie;

    /**
     * Compares ids only. The cast has no type check, and this.id must not be null.
     */
    @Override
    public boolean equals(Object object2)
    {
        boolean sameSame = true;

        APIArticle api_article = (APIArticle)object2;

        if (!this.id.equals(api_article.id))
        {
            sameSame = false;
        }

        return sameSame;
    }

    /**
     * A constant keeps hashCode consistent with the id-only equals, but every article then falls
     * into the same bucket of any hash-based collection.
     */
    @Override
    public int hashCode() {
        return 0;
    }


    /**
     * For example, sportCategorie "foot" and categorie "ligue1" give "foot-ligue1"; a null field
     * shows as "null".
     */
    public String formatCategorie() {
        return sportCategorie + "-" + categorie;
    }

    public String formatDate() {
        return date + " - " + heure;
    }

    public APIArticle(){

    }
    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one order must be
     * made in the other. The list is created first because readTypedList fills an existing list
     * rather than returning a new one.
     */
    public APIArticle(Parcel in) {
        sportifAssocie = new ArrayList<>();
        id = in.readString();
        titre = in.readString();
        resume = in.readString();
        content = in.readString();
        photoNews = in.readString();
        categorie = in.readString();
        source = in.readString();
        date = in.readString();
        heure = in.readString();
        photoNewsLarge = in.readString();
        sportCategorie = in.readString();
        in.readTypedList(sportifAssocie, APISportif.CREATOR);
        lien = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(titre);
        dest.writeString(resume);
        dest.writeString(content);
        dest.writeString(photoNews);
        dest.writeString(categorie);
        dest.writeString(source);
        dest.writeString(date);
        dest.writeString(heure);
        dest.writeString(photoNewsLarge);
        dest.writeString(sportCategorie);
        // The typed list sits between sportCategorie and lien, so the reading constructor must
        // read it at the same point.
        dest.writeTypedList(sportifAssocie);
        dest.writeString(lien);
    }

    public static final Creator<APIArticle> CREATOR = new Creator<APIArticle>() {
        @Override
        public APIArticle createFromParcel(Parcel in) {
            return new APIArticle(in);
        }

        @Override
        public APIArticle[] newArray(int size) {
            return new APIArticle[size];
        }
    };

    /**
     * Builds HTML with the resume in bold, followed by two line breaks and then the content.
     */
    public String displayContent() {
        return "<b>" + resume + "</b><br/><br/>" + content;
    }
}
