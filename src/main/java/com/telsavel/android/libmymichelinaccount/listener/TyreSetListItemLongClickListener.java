/*
 * One-method callback passing the long-clicked tyre set and its position in the list.
 */
package com.telsavel.android.libmymichelinaccount.listener;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;

/**
 * Hears a long click (delete) on a tyre set of the list.
 */
public interface TyreSetListItemLongClickListener {
	void onLongClick(APITyreSet tyreSet, int position);
}
