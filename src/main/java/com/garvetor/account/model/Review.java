/*
 * Plain public fields that Gson fills by name from the reviews reply, so each field name, Vw
 * included, must match its JSON key.
 */
package com.garvetor.account.model;

import com.telsavel.android.libmymichelinaccount.business.Poi;

/**
 * A review the user wrote, as the account server sends it: its moderation status in {@code Vw}
 * ("V" published, "P" pending), the place, the rating, the text and the creation date (ISO 8601).
 */
public class Review {

    public String Vw;
    public Poi poi;
    public float rating;
    public String description;
    public String creation;
}
