/*
 * Builds a list of folder objects from a JSON response whose root holds a "folders" array. The
 * caller supplies the concrete folder class, and one instance of it is created for each array
 * entry. Each instance is filled field by field from keys that may or may not be present. A null
 * input or a non-object input throws, but a root without "folders" yields an empty list rather
 * than null.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.utils.JSONObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Generic over the folder type so that callers can get their own APIFolder subclass back without a
 * cast.
 */
public class APIRestAccountFavoritesParser<T extends APIFolder> extends APIRestResponseParser<List<T>> {

	// Contexte constructor
	private final Class<T> folderInstanceClass;

	public APIRestAccountFavoritesParser(final Class<T> folderInstanceClass) {
		this.folderInstanceClass = folderInstanceClass;
	};
	
	// **
	// Keys
	// **
	private static final String FOLDERS = "folders";
	private static final String ITEM_COUNT = "itemsCount";
	private static final String FOLDER_ID = "folderId";
	private static final String OWNER_ID = "ownerId";
	private static final String FOLDER_NAME = "name";
	private static final String FOLDER_TYPE = "type";
	private static final String DESCRIPTION = "description";
	private static final String SHARING_TYPE = "sharingType";
	private static final String IS_MAIN_FOLDER = "main";
	private static final String CREATION_DATE = "creation";
	private static final String LAST_UPDATE = "lastUpdate";
	private static final String LAST_ORDER_DATE = "lastOrderDate";

	/**
	 * Parses the root object; see the overview for the failure modes on null and on non-object
	 * input.
	 */
	@Override
	protected List<T> handleResponseJSONObject(Object inJsonObject) throws Exception {

		List<T> folders = null;
		if (inJsonObject == null) {
			throw new NullPointerException("JSONObject may not be null");
		} else if (!(inJsonObject instanceof JSONObject)) {
			throw new ClassCastException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
		}

		JSONObject dicRoot = (JSONObject) inJsonObject;

		folders = new ArrayList<T>();

		// When the key is absent the empty list from above is returned, so callers can iterate
		// without a null check.
		if (dicRoot.has(FOLDERS)) {
			// Get the array "folder" from Json
			JSONArray jsonFolders = dicRoot.getJSONArray(FOLDERS);

			// For each object folder
			int numberOfFolders = jsonFolders.length();

			for (int i = 0; i < numberOfFolders; i++) {
				// Retrieve the folder json Object
				JSONObject aFolder = jsonFolders.getJSONObject(i);

				// Create item folder
				T folder = folderInstanceClass.newInstance();
				// String fields go through getStringIfKeyExists so that a missing key does not
				// throw.
				folder.setId(JSONObjectUtils.getStringIfKeyExists(aFolder, FOLDER_ID));
				folder.setOwnerId(JSONObjectUtils.getStringIfKeyExists(aFolder, OWNER_ID));
				folder.setName(JSONObjectUtils.getStringIfKeyExists(aFolder, FOLDER_NAME));
				folder.setType(JSONObjectUtils.getStringIfKeyExists(aFolder, FOLDER_TYPE));
				folder.setDescription(JSONObjectUtils.getStringIfKeyExists(aFolder, DESCRIPTION));
				// Numeric and boolean fields are set only when their key exists, so an absent key
				// leaves whatever value the new folder instance starts with.
				if (aFolder.has(SHARING_TYPE)) {
					folder.setSharingType(aFolder.getInt(SHARING_TYPE));
				}
				if (aFolder.has(ITEM_COUNT)) {
					folder.setItemCount(aFolder.getInt(ITEM_COUNT));
				}
				if (aFolder.has(IS_MAIN_FOLDER)) {
					folder.setMainFolder(aFolder.getBoolean(IS_MAIN_FOLDER));
				}
				folder.setCreationDate(JSONObjectUtils.getStringIfKeyExists(aFolder, CREATION_DATE));
				folder.setLastUpdate(JSONObjectUtils.getStringIfKeyExists(aFolder, LAST_UPDATE));
				folder.setLastOrderDate(JSONObjectUtils.getStringIfKeyExists(aFolder, LAST_ORDER_DATE));
				folders.add(folder);
			}
		}
		
		return folders;
	}

}
