/*
 * One-method callback; the chooser passes the chosen folder's id as a string.
 */
package com.telsavel.android.libmymichelinaccount.listener;

/**
 * Hears the folder the user chose to add the favourite to.
 */
public interface FolderAddFavoritesSelectedListener {
	void onFolderChoosedToAddFavorite(String folderId);
}
