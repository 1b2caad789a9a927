package com.telsavel.android.libmymichelinaccount.listener;

/**
 * OnItemClickListener regrouping the {@link OnItemClickListener} of
 * {@link AdapterView}
 */
public interface FolderListItemClickListener {

	/**
	 * Called with the id of the folder and the id of the clicked item in it.
	 */
	public void onListItemClick(String folderId, String itemId);
}
