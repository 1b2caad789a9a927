/*
 * One-method callback taking the list's key and the chosen value, both as strings.
 */
package com.telsavel.android.libmymichelinaccount.listener;

/**
 * Hears the value chosen in a list of choices (the key tells which list).
 */
public interface ListItemSelectedListener {
	void onListItemSelectedListener(String key, String selectedElement);
}
