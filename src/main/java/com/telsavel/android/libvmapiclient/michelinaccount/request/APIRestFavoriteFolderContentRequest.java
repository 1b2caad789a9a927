/*
 * Reads one folder's items. The folder id is appended to the folder path, the answer is parsed
 * into favorite items, and the language argument is inherited with no POI field list.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestFavoriteFolderContentParser;

import java.util.List;

/**
 * Reads the items of one favorites folder: apir/2/myvm.json/private/&lt;sig&gt;/fav-folders/&lt;id&gt;.
 */
public class APIRestFavoriteFolderContentRequest extends APIRestAccountFoldersRequest<List<APIFavoriteItem>> {

	private final String folderId;

	public APIRestFavoriteFolderContentRequest(final String signature, final String folderId) {
		super(signature);
		this.folderId = folderId;
		setResponseParser(new APIRestFavoriteFolderContentParser());
	}

	@Override
	public String getURLSpecificPart() {
		// The folder id becomes the last path segment, after the signature.
		return "apir/2/myvm.json/private/" + signature + "/fav-folders/" + folderId;
	}

	@Override
	protected String getPoiMpmFieldsList() {
		return null;
	}
}
