package com.telsavel.android.libmymichelinaccount.listener;

/**
 * Told which folder the user chose to add the favourite to.
 */
public interface FolderAddFavoritesSelectedListener {

	public void onFolderChoosedToAddFavorite(String folderId);
}
