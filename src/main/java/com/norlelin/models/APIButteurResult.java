/*
 * Holds one scorer entry: names, photo, goal count, journee, date, a match string of the form
 * "left - right" and a score string of the form "x-y". Both match and score start with placeholder
 * values, so the split helpers still find a dash when no data was set. The side getters split on
 * "-", so a team name containing a dash would move the split point.
 */
package com.norlelin.models;

public class APIButteurResult {
    public static final String NOM = "nom";
    public static final String PRENOM = "prenom";
    public static final String PHOTO = "photo";
    public static final String ID = "id";
    public static final String NOMBREBUT = "nombre_but";
    public static final String MATCH = "match";
    private static final String DEFAULT_MATCH_STRING = " - ";
    public static final String DATE = "date";
    private static final String DEFAULT_SCORE_STRING = "-";
    public static final String SCORE = "score";
    public static final String JOURNEE = "journee";

    public String photo;
    public String nom;
    public String prenom;
    public String id;
    public String nombreBut;
    public String journee;
    public String date;
    // Initialisé avec une valeur par défaut
    public String match = APIButteurResult.DEFAULT_MATCH_STRING;
    public String score = APIButteurResult.DEFAULT_SCORE_STRING;

    public String getName() {
        return String.format(nom + " " + prenom);
    }

    public String getMatchResult() {
        // For example, match "A - B" with score "2-1" gives "A 2-1 B". With both defaults the
        // result is " - ".
        return match.replace(" - ", " " + score + " ");
    }

    public String getLeftSideTeam() {
        // Splits on every "-", so "A - B" gives "A " and " B" with the surrounding spaces kept.
        // The default " - " gives a single space on each side.
        String[] teams = match.split("-");
        return teams[0];
    }

    public String getRightSideTeam() {
        String[] teams = match.split("-");
        return teams[1];
    }

    public String getLeftSideScore() {
        // The limit -1 keeps empty parts, so the default "-" gives "" on each side.
        String[] scores = score.split("-", -1);
        return scores[0];
    }

    public String getRightSideScore() {
        String[] scores = score.split("-", -1);
        return scores[1];
    }
}
