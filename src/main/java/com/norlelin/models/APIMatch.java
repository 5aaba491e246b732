/*
 * Holds one match between a home side (domicile) and a visiting side (visiteur), with scores,
 * stadium, logos and two lists of scorers, and can send itself through an Android Parcel. The
 * scorer lists are created lazily and are not written to the Parcel, so a match rebuilt from a
 * Parcel has no scorers. displayScore and displayDate format fields for showing on screen.
 */
package com.norlelin.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class APIMatch implements Parcelable {
    public static final String ID = "id";
    public static final String DATE = "date";
    public static final String HEURE = "heure";
    public static final String SCORE_VISITEUR = "score_visiteur";
    public static final String SCORE_DOMICILE = "score_domicile";
    public static final String EQUIPE_VISITEUR = "equipe_visiteur";
    public static final String EQUIPE_DOMICILE = "equipe_domicile";
    public static final String STADE = "stade";
    public static final String LOGO_VISITEUR = "logo_visiteur";
    public static final String LOGO_DOMICILE = "logo_domcile";

    public int id;
    public String date;
    public String heure;
    public String scoreVisiteur;
    public String scoreDomicile;
    public String equipeVisiteur;
    public String equipeDomicile;
    public String stade;
    public String logoVisiteur;
    public String logoDomicile;

    /**
     * Null until the first add call. The getters return null, not an empty list, for a side with
     * no scorers.
     */
    private ArrayList<APIButteur> butteurDomicile;
    private ArrayList<APIButteur> butteurVisiteur;

    public void addButteurDomicile(APIButteur butteur) {
        // Créer la liste d'abord
        if (butteurDomicile == null) {
            butteurDomicile = new ArrayList<>();
        }
        butteurDomicile.add(butteur);
    }

    public ArrayList<APIButteur> getButteurDomicile() {
        return butteurDomicile;
    }

    public void addButteurVisiteur(APIButteur butteur) {
        // Créer la liste d'abord
        if (butteurVisiteur == null) {
            butteurVisiteur = new ArrayList<>();
        }

        butteurVisiteur.add(butteur);
    }

    public ArrayList<APIButteur> getButteurVisiteur() {
        return butteurVisiteur;
    }



    public APIMatch(){

    }


    /**
     * Home score first, for example "3 - 1" when scoreDomicile is "3" and scoreVisiteur is "1".
     */
    public String displayScore() {
        return scoreDomicile + " - " + scoreVisiteur;
    }

    /**
     * Reorders a year-month-day date into day-month-year. If parsing fails, the failure is logged
     * and the original date string is returned unchanged.
     */
    public String displayDate() {
        String inputPattern = "yyyy-MM-dd";
        String outputPattern = "dd-MM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        String str = date;

        try {
            str = outputFormat.format(inputFormat.parse(date));
        } catch (ParseException e) {
            Log.d("APIMatch", e.getMessage());
        }

        return str;
    }

    /**
     * Reads in the same order writeToParcel writes: id, date, heure, stade, then the home team and
     * logo, then the visiting team and logo, then the visiting score and finally the home score.
     * The scorer lists stay null.
     */
    public APIMatch(Parcel in) {
        id = in.readInt();
        date = in.readString();
        heure = in.readString();
        stade = in.readString();
        equipeDomicile = in.readString();
        logoDomicile = in.readString();
        equipeVisiteur = in.readString();
        logoVisiteur = in.readString();
        scoreVisiteur = in.readString();
        scoreDomicile = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(date);
        dest.writeString(heure);
        dest.writeString(stade);
        dest.writeString(equipeDomicile);
        dest.writeString(logoDomicile);
        dest.writeString(equipeVisiteur);
        dest.writeString(logoVisiteur);
        dest.writeString(scoreVisiteur);
        dest.writeString(scoreDomicile);
    }

    /**
     * Unlike the other models, this CREATOR is not final, so it can be reassigned.
     */
    public static Creator<APIMatch> CREATOR = new Creator<APIMatch>() {
        @Override
        public APIMatch createFromParcel(Parcel in) {
            return new APIMatch(in);
        }

        @Override
        public APIMatch[] newArray(int size) {
            return new APIMatch[size];
        }
    };
}
