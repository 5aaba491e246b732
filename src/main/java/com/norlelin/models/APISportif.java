/*
 * Holds one sportif (id, photo, names, club and linked news id) and can send itself through an
 * Android Parcel. APIArticle reads and writes lists of these through the CREATOR, so the parcel
 * order here must stay stable for articles to round-trip.
 */
package com.norlelin.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Modele de donnée provenant de l'api.
 * Contient les informations d'un sportif
 */
public class APISportif implements Parcelable {

    public static final String ID_SPORTIF = "id_sportif";
    public static final String PHOTO = "photo";
    public static final String NOM = "nom";
    public static final String PRENOM = "prenom";
    public static final String CLUB = "club";
    public static final String ID_NEWS = "id_news";

    public String idSportif;
    public String photo;
    public String nom;
    public String prenom;
    public String club;
    public String idNews;

    public APISportif() {

    }

    /**
     * Reads the six strings in the same order writeToParcel writes them.
     */
    public APISportif(Parcel in) {
        idSportif = in.readString();
        photo = in.readString();
        nom = in.readString();
        prenom = in.readString();
        club = in.readString();
        idNews = in.readString();
    }

    /**
     * Family name first, for example nom "Dupont" and prenom "Jean" give "Dupont Jean".
     */
    public String getName() {
        return nom + " " + prenom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(idSportif);
        dest.writeString(photo);
        dest.writeString(nom);
        dest.writeString(prenom);
        dest.writeString(club);
        dest.writeString(idNews);
    }

    public static final Creator<APISportif> CREATOR = new Creator<APISportif>() {
        @Override
        public APISportif createFromParcel(Parcel in) {
            return new APISportif(in);
        }

        @Override
        public APISportif[] newArray(int size) {
            return new APISportif[size];
        }
    };
}
