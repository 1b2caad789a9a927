/*
 * Shows the list at once, with an empty adapter and an empty view, then fills it when the
 * asynchronous medias request for the signed-in account returns. The nested request class supplies
 * the URL part and the parser. The handler passes the parsed list to MediaArrayAdapter, or on
 * error logs it and shows a toast.
 */
package com.telsavel.android.libmymichelinaccount.app;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.garvetor.android.R;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;
import com.telsavel.android.libmymichelinaccount.widget.MediaArrayAdapter;
import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIMediaRessource;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestMediasListParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures the user sent, one row per place (its first picture, the count, the place); a
 * picture opens the place's pictures in {@link MyMediasPagerActivity}.
 */
public class MyMediasActivity extends MMABaseFragmentActivity {

	private static final String TAG = MyMediasActivity.class.getSimpleName();

	/** The user's medias, grouped by place ({"qu":[...]}, see {@link APIRestMediasListParser}). */
	static class MediasListRequest extends APIRestRequest<List<APIMediaRessource>> {

		/**
		 * The account signature, placed as a path segment: "abc" gives
		 * apir/1/myvm.json/private/abc/medias.
		 */
		private final String signature;

		MediasListRequest(String signature) {
			this.signature = signature;
			// The parser is set in the constructor, so every instance turns the response into
			// APIMediaRessource objects.
			setResponseParser(new APIRestMediasListParser<APIMediaRessource>(APIMediaRessource.class));
		}

		@Override
		public String getURLSpecificPart() {
			return "apir/1/myvm.json/private/" + signature + "/medias";
		}
	}

	private MediaArrayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_medias);
		getSupportActionBar().setTitle(R.string.my_medias);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ListView list = (ListView) findViewById(android.R.id.list);
		// With an empty view set, the list shows that view until the request fills the adapter,
		// and also whenever the user has no medias.
		list.setEmptyView(findViewById(android.R.id.empty));
		adapter = new MediaArrayAdapter(this, R.layout.list_item_media, new ArrayList<APIMediaRessource>());
		list.setAdapter(adapter);

		new MediasListRequest(SessionHelper.getInstance().getAccountSignature())
				.executeAsynchronously(new APIRequest.APIRequestHandler<List<APIMediaRessource>>() {
					@Override
					public void onFinish(APIRequest<List<APIMediaRessource>> request, List<APIMediaRessource> medias) {
						// The adapter gets the whole parsed list; a cancel leaves the empty list
						// showing.
						adapter.setMediaRessources(medias);
					}

					@Override
					public void onCancel(APIRequest<List<APIMediaRessource>> request) {
					}

					@Override
					public void onError(APIRequest<List<APIMediaRessource>> request, Exception exception) {
						Log.e(TAG, "Could not retrieve the medias", exception);
						Toast.makeText(MyMediasActivity.this, R.string.error_service_unreachable, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
