/*
 * Keeps the set of form fields to show as a single int bit mask built from an array of field
 * codes.
 */
package com.telsavel.android.libmymichelinaccount.business;

/**
 * The fields an account form shows, as the codes below (bit flags; the forms list them in
 * arrays).
 */
public class Fields {

	/**
	 * Each code is a distinct power of two, so codes can be OR-ed together without overlapping.
	 */
	public static final int TITLE = 1;
	public static final int DESCRIPTION = 2;
	public static final int FIRST_NAME = 4;
	public static final int LAST_NAME = 8;
	public static final int PSEUDO = 16;
	public static final int EMAIL = 32;
	public static final int ZIPCODE = 64;
	public static final int OPTIN_ME = 128;
	public static final int BIRTH_DATE = 256;
	public static final int PASSWORD = 512;
	public static final int REMEMBER_ME = 1024;
	public static final int POSTAL_ADDRESS = 2048;
	public static final int OPTIN_PO = 4096;
	public static final int TERMS_OF_USE = 16384;
	public static final int ACCEPT_TERMS = 65536;

	private int fields;

	public void setFields(int[] codes) {
		// Resets before OR-ing, so each call replaces the set; an empty array leaves no field
		// shown.
		fields = 0;
		for (int code : codes) {
			fields |= code;
		}
	}

	public boolean contains(int code) {
		// True when any bit of code is set, so a combined code such as TITLE | EMAIL is true if
		// either field is present.
		return (fields & code) != 0;
	}
}
