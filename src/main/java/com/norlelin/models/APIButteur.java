/*
 * Plain holder of five string fields (id, equipe, butteur, minute, type), with one public key
 * constant for each field and no behaviour of its own.
 */
package com.norlelin.models;

public class APIButteur {

    public static final String ID = "id";
    public static final String EQUIPE = "equipe";
    public static final String BUTTEUR = "butteur";
    public static final String MINUTE = "minute";
    public static final String TYPE = "type";

    public String id;
    public String equipe;
    public String butteur;
    public String minute;
    public String type;
}
