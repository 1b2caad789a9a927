/*
 * Adds a POI to one of the user's favorite folders. The URL path is built from the signature and
 * the folder id. The only extra argument is adnId, taken from the last constructor parameter when
 * it is non-empty. The response is parsed as the folder's content.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestFavoriteFolderContentParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APIRestFavoriteAddRequest extends APIRestAccountFoldersRequest<List<APIFavoriteItem>> {

	protected static final String FOLDER_ID = "folderId";
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/2/";
	protected static final String URL_SPECIFIC_PART = "myvm.json/private/";
	protected static final String URL_SPECIFIC_PART_TWO = "/fav-folders/";
	protected static final String URL_SPECIFIC_PART_THREE = "/poi/create";

	private final String signature;
	private final String folderId;
	
	protected static final String POI_ADN_ID = "adnId";
	protected static final String POI_ID= "poiId";
	protected static final String POI_PRODUCT_ID = "productId";

	private final APIPoi rest;
	private final String adn_id;


	public APIRestFavoriteAddRequest(final String signature,
			final String folderId, final APIPoi rest, final String poi_id
			) {
		super(signature);
		this.signature = signature;
		this.folderId = folderId;
		this.rest = rest;
		// The poi_id parameter is kept as adn_id and sent under the "adnId" key.
		this.adn_id = poi_id;
		setResponseParser(new APIRestFavoriteFolderContentParser());
	}

	@Override
	public String getURLSpecificPart() {
		// The path is assembled in order. For example, signature "s1" and folder "42" give
		// "apir/2/myvm.json/private/s1/fav-folders/42/poi/create".
		StringBuilder sb = new StringBuilder();
		sb.append(URL_SPECIFIC_PART_PREFIX);
		sb.append(URL_SPECIFIC_PART);
		sb.append(signature);
		sb.append(URL_SPECIFIC_PART_TWO);
		sb.append(folderId);
		sb.append(URL_SPECIFIC_PART_THREE);
		
		return sb.toString();
	}
	
	@Override
	public Map<String, List<String>> getURLArguments() {
		Map<String, List<String>> args = new HashMap<String, List<String>>(
				super.getURLArguments());

		List<String> rests = new ArrayList<String>();
		
		// A null or empty id leaves adnId out, and the request then carries only the parent's
		// arguments.
		if (adn_id != null && adn_id.toString().length() > 0) {
			rests.add(adn_id);
			args.put(POI_ADN_ID, rests);
		} 

		return args;
	}

	@Override
	protected String getPoiMpmFieldsList() {

		return null;
	}
}
