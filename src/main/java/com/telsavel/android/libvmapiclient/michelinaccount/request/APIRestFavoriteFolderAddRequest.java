/*
 * Creates a folder by calling the create path under the signature with the name as an argument;
 * the folder-list parser reads the answer.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestAccountFavoritesParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Creates a favorites folder of the given name; the server answers with the user's folders.
 */
public class APIRestFavoriteFolderAddRequest<T extends APIFolder> extends APIRestAccountFoldersRequest<List<T>> {

	protected static final String NAME = "name";

	private final String name;

	public APIRestFavoriteFolderAddRequest(final Class<T> folderClass, final String signature, final String name) {
		super(signature);
		this.name = name;
		setResponseParser(new APIRestAccountFavoritesParser<T>(folderClass));
	}

	@Override
	public String getURLSpecificPart() {
		return "apir/2/myvm.json/private/" + signature + "/fav-folders/create";
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		// super runs first, so the language entry is already present; the name is then added
		// whether or not it is null, unlike the null-skipping put helpers of the vehicle and
		// review requests.
		Map<String, List<String>> args = super.getURLArguments();
		List<String> names = new ArrayList<String>();
		names.add(name);
		args.put(NAME, names);
		return args;
	}

	@Override
	protected String getPoiMpmFieldsList() {
		return null;
	}
}
