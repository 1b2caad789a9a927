/*
 * One-method callback passing the clicked tyre set and its position in the list.
 */
package com.telsavel.android.libmymichelinaccount.listener;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;

/**
 * Hears a click on a tyre set of the list.
 */
public interface TyreSetListItemClickListener {
	void onListItemClick(APITyreSet tyreSet, int position);
}
