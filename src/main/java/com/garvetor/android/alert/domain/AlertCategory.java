/*
 * Pairs a category id string with an image resource id and a string resource id; there are no
 * setters, so the values are fixed once built.
 */
package com.garvetor.android.alert.domain;

public class AlertCategory {

    private int idPicto;
    private int idWording;
    private String id;

    public AlertCategory(String id, int idPicto, int idWording) {
        super();
        this.id = id;
        this.idPicto = idPicto;
        this.idWording = idWording;
    }

    public int getIdPicto() {
        return idPicto;
    }

    public int getIdWording() {
        return idWording;
    }

    public String getId() {
        return id;
    }

}
