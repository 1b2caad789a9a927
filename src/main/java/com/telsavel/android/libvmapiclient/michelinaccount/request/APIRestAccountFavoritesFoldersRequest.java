/*
 * Fetches the user's favorites folders. The path embeds the signature, the inherited arguments add
 * the language, and a favorites parser typed by the caller's folder class reads the answer.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestAccountFavoritesParser;

import java.util.List;

/**
 * Lists the favorites folders of the user: apir/2/myvm.json/private/&lt;sig&gt;/fav-folders.
 */
public class APIRestAccountFavoritesFoldersRequest<T extends APIFolder> extends APIRestAccountFoldersRequest<List<T>> {

	public APIRestAccountFavoritesFoldersRequest(final Class<T> folderClass, final String signature) {
		super(signature);
		setResponseParser(new APIRestAccountFavoritesParser<T>(folderClass));
	}

	@Override
	public String getURLSpecificPart() {
		return "apir/2/myvm.json/private/" + signature + "/fav-folders";
	}

	@Override
	protected String getPoiMpmFieldsList() {
		return null;
	}
}
