/*
 * Adds the signed-in customer's id and an authenticated or anonymous status to page-view and log
 * hits before passing them to ComScoreTracker. Hits arrive through event-bus subscriptions and are
 * rebuilt from a copy of their labels; lifecycle events go to the parent unchanged.
 */
package com.garvetor.android.catalogui.util;

import android.content.Context;
import android.text.TextUtils;

import com.garvetor.analytics.ComScoreTracker;
import com.garvetor.analytics.data.Hit;
import com.garvetor.analytics.data.LifeCycle;
import com.squareup.otto.Subscribe;
import com.telsavel.android.libmymichelinaccount.business.helper.SessionHelper;

import java.util.HashMap;

public class ComscoreWithUidTracker extends ComScoreTracker {

	private static final String	STATISTICS_URL_PARAMETER_UID	= "vm_uid";

	private static final String	STATISTICS_URL_PARAMETER_UID_STATUS	= "vm_uid_status";

	private static final String	STATISTICS_URL_PARAMETER_AUTHENTICATED_VALUE	= "authenticated";

	private static final String	STATISTICS_URL_PARAMETER_ANONYMOUS_VALUE	= "anonymous";


	public ComscoreWithUidTracker(final Context applicationContext, final String publicationId) {
		super(applicationContext, publicationId);
	}


	@Subscribe
	@Override
	public void hit(final Hit hit) {
		// The name is read before copying so it becomes the new hit's name while being left out of
		// its parameters.
		final String name = hit.labels.get("name");
		final HashMap<String, String> uidLabels = addUidParameters(hit.labels);
		uidLabels.remove("name");
		final Hit newHit;
		// Only PAGE_VIEW and LOG hits are rebuilt and forwarded; any other type never reaches the
		// parent.
		switch(hit.type){
			case PAGE_VIEW:
				newHit = Hit.createViewWithParameters(name, uidLabels);
				break;
			case LOG:
				newHit = Hit.createLogWithParameters(name, uidLabels);
				break;
			default:
				return;
		}
		super.hit(newHit);
	}


	@Subscribe
	@Override
	public void onLifeCycle(final LifeCycle state) {
		super.onLifeCycle(state);
	}


	/** Returns a copy of the given parameters with the uid and its status set. */
	private HashMap<String, String> addUidParameters(final HashMap<String, String> parameters) {
		HashMap<String, String> params;
		if(parameters == null){
			params = new HashMap<String, String>();
		} else {
			// The copy leaves the original hit's label map unchanged.
			params = (HashMap<String, String>) parameters.clone();
		}
		final String customerId = SessionHelper.getInstance().getCustomerId();
		// E.g. customer id 42 gives vm_uid=42 and vm_uid_status=authenticated; a null or empty id
		// removes any vm_uid label and sets the status to anonymous.
		if(!TextUtils.isEmpty(customerId)){
			params.put(STATISTICS_URL_PARAMETER_UID, customerId);
			params.put(STATISTICS_URL_PARAMETER_UID_STATUS, STATISTICS_URL_PARAMETER_AUTHENTICATED_VALUE);
		} else {
			params.remove(STATISTICS_URL_PARAMETER_UID);
			params.put(STATISTICS_URL_PARAMETER_UID_STATUS, STATISTICS_URL_PARAMETER_ANONYMOUS_VALUE);
		}
		return params;
	}

}
