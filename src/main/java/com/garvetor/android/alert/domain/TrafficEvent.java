package com.garvetor.android.alert.domain;

import android.graphics.Bitmap;

/**
 * Tmc event notification format.
 * 
 * 
 */
public class TrafficEvent {

    /**
     * Both fields stay null until set. getTrafficEvent only returns instances with both picto and
     * wording set.
     */
    private Bitmap picto;

    private String wording;


    /**
     * @return the picto
     */
    public Bitmap getPicto() {
        return picto;
    }


    /**
     * @param picto the picto to set
     */
    public void setPicto(Bitmap picto) {
        this.picto = picto;
    }


    /**
     * @return the wording
     */
    public String getWording() {
        return wording;
    }


    /**
     * @param wording the wording to set
     */
    public void setWording(String wording) {
        this.wording = wording;
    }

}
