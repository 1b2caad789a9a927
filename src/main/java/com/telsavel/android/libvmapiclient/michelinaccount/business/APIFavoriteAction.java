/*
 * An immutable record of four strings, fixed by the constructor and read back through getters;
 * with no setters, a changed action needs a new instance, and since nothing is checked, any of the
 * four may be null.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

/**
 * An action a favorite's menu offers: for one type of favorite, the label key of the menu item,
 * the app it opens and the statistic tag it sends.
 */
public class APIFavoriteAction {

	private final String favoriType;
	private final String favoriteMenuItemLabel;
	private final String targetAppId;
	private final String statisticTagToSend;

	/**
	 * All four parameters are strings, so passing them in the wrong order still compiles but
	 * silently mixes up the action's fields.
	 */
	public APIFavoriteAction(final String favoriType, final String favoriteMenuItemLabel, final String targetAppId, final String statisticTagToSend) {
		this.favoriType = favoriType;
		this.favoriteMenuItemLabel = favoriteMenuItemLabel;
		this.targetAppId = targetAppId;
		this.statisticTagToSend = statisticTagToSend;
	}

	public String getFavoriType() {
		return favoriType;
	}

	public String getFavoriteMenuItemLabel() {
		return favoriteMenuItemLabel;
	}

	public String getTargetAppId() {
		return targetAppId;
	}

	public String getStatisticTagToSend() {
		return statisticTagToSend;
	}
}
