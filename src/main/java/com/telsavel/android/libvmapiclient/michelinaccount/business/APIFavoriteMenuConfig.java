/*
 * Two collections created once and handed out by reference: the getters return the live list and
 * map, so callers fill and read them in place, and a change made through one holder is seen by
 * every other.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The actions the favorites' menus offer, and the translations of their labels (label key, then
 * language, then text).
 */
public class APIFavoriteMenuConfig {

	private final List<APIFavoriteAction> actionList = new ArrayList<APIFavoriteAction>();
	private final HashMap<String, HashMap<String, String>> menuLabelTradMap = new HashMap<String, HashMap<String, String>>();

	public List<APIFavoriteAction> getActionList() {
		return actionList;
	}

	public HashMap<String, HashMap<String, String>> getMenuLabelTradMap() {
		return menuLabelTradMap;
	}
}
