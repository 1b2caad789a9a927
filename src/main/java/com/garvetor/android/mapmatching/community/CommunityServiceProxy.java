/*
 * Bridges a community service connector and the app's event bus. The constructor builds a
 * connector with this object as its community, registration and border listener, and
 * startWithCommunityWatcher registers the given watchers and this proxy on the bus before binding.
 * Instructions posted on the bus reach the onEvent handlers and are forwarded to the connector,
 * while connector callbacks are reposted on the bus for the watchers. The last location and user
 * name are kept so community updates can be paired with them. stopServiceAndWatcher undoes start:
 * it unbinds, unregisters and forgets every watcher, then unregisters itself.
 */
package com.garvetor.android.mapmatching.community;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.garvetor.android.mapmatching.domain.instruction.community.CommunityLocationWrapper;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.community.connector.CommunityServiceConnector;
import com.garvetor.community.events.ExcludedAreaEvent;
import com.garvetor.community.listener.CommunityBorderListener;
import com.garvetor.community.listener.CommunityListener;
import com.garvetor.community.listener.FeedbackListener;
import com.garvetor.community.listener.RegistrationListener;
import com.garvetor.community.model.Community;
import com.garvetor.community.model.enums.CommunityAvailability;
import com.garvetor.community.model.enums.HandTraffic;
import com.garvetor.community.model.instruction.FeedbackInstruction;
import com.garvetor.community.model.instruction.ReportInstruction;
import com.garvetor.community.model.registration.RegistrationResponse;

import java.util.HashSet;
import java.util.Set;

public class CommunityServiceProxy implements CommunityListener, RegistrationListener, CommunityBorderListener, FeedbackListener {

	private static final String COMMUNITY_PREFERENCES = "community";

	private static final String COMMUNITY_USERNAME_KEY = "community_key";

	private CommunityServiceConnector communityServiceConnector;

	/**
	 * Holds the watchers registered on the bus by start, so stop can unregister each one; it is
	 * cleared afterwards so a later start begins empty.
	 */
	private Set<Object> communityWatchers = new HashSet<Object>();

	/**
	 * Set from outside through setCurrentLocation; while it is null, community updates are posted
	 * without the combined location wrapper.
	 */
	private Location currentLocation;

	/**
	 * Null until a registration succeeds, then the pseudo taken from the response.
	 */
	private String currentUserName;

	private final SharedPreferences sharedPreferences;

	public CommunityServiceProxy(Context context) {
		sharedPreferences = context.getSharedPreferences(COMMUNITY_PREFERENCES, Context.MODE_PRIVATE);
		communityServiceConnector = new CommunityServiceConnector.Builder(context).setCommunityListener(this).setRegistrationListener(this)
				.setCommunityBorderListener(this).build();
	}

	private void start() {
		communityServiceConnector.doBindService();
	}

	private void stop() {
		communityServiceConnector.doUnbindService();
	}

	public void startWithCommunityWatcher(Object... watchers) {
		registerCommunityWatcher(watchers);
		// Registering this proxy is what lets the onEvent handlers below receive report and
		// feedback instructions from the bus.
		BusProvider.getInstance().register(this);
		start();
	}

	public void stopServiceAndWatcher() {
		stop();
		unregisterCommunityWatcher();
		communityWatchers.clear();
		BusProvider.getInstance().unregister(this);
	}

	private void unregisterCommunityWatcher() {
		for (Object communityWatcher : communityWatchers) {
			if (communityWatcher != null) {
				BusProvider.getInstance().unregister(communityWatcher);
			}
		}
	}

	private void registerCommunityWatcher(Object... watchers) {
		for (Object communityWatcher : watchers) {
			// Null entries are skipped, so passing no watchers or only nulls still starts the
			// proxy with an empty set.
			if (communityWatcher != null) {
				communityWatchers.add(communityWatcher);
				BusProvider.getInstance().register(communityWatcher);
			}
		}
	}

	public void onEvent(ReportInstruction reportInstruction) {
		communityServiceConnector.declareEvent(reportInstruction);
	}

	public void onEvent(FeedbackInstruction feedbackInstruction) {
		communityServiceConnector.sendFeedback(feedbackInstruction);
	}

	@Override
	public void onClientInExcludedArea(ExcludedAreaEvent excludedAreaEvent) {
		BusProvider.getInstance().post(excludedAreaEvent);
	}

	@Override
	public void onCommunityUpdateFail() {
		// Nothing to do
	}

	/**
	 * A null community is ignored. Otherwise the community, its events and its status go out as
	 * three separate posts, so each can be handled by its own subscriber, plus a combined wrapper
	 * once a location is known.
	 */
	@Override
	public void onCommunityUpdateReceive(Community community) {
		if (community != null) {
			BusProvider.getInstance().post(community);
			BusProvider.getInstance().post(community.getCommunityEvents());
			BusProvider.getInstance().post(community.getCommunityStatus());
			if (currentLocation != null) {
				BusProvider.getInstance().post(new CommunityLocationWrapper(community, currentLocation, currentUserName));
			}
		}
	}

	@Override
	public void onActivationFail() {
		// Nothing To do
	}

	@Override
	public void onFeedbackSendSuccess() {
	}

	@Override
	public void onFeedbackSendFail() {
	}

	/**
	 * Caches the pseudo in memory and persists it synchronously with commit, so getSavedUsername
	 * can read it without an instance. It also posts the pseudo as a plain String on the bus.
	 */
	@Override
	public void onActivationSuccess(RegistrationResponse registrationResponse) {
		if (registrationResponse != null) {
			currentUserName = registrationResponse.getUserPseudo();
			sharedPreferences.edit().putString(COMMUNITY_USERNAME_KEY, currentUserName).commit();
			BusProvider.getInstance().post(currentUserName);
		}
	}

	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}

	public HandTraffic getDrivingDirection() {
		return communityServiceConnector.getDrivingDirection();
	}

	public CommunityAvailability getCommunityAvailability() {
		return communityServiceConnector.getCommunityAvailability();
	}

	public String getCurrentUserName() {
		return currentUserName;
	}

	/**
	 * Reads the same preferences file and key that onActivationSuccess writes, and returns the
	 * empty default when no activation has been saved.
	 */
	public static String getSavedUsername(Context context) {
		return context.getSharedPreferences(COMMUNITY_PREFERENCES, Context.MODE_PRIVATE).getString(COMMUNITY_USERNAME_KEY, "");
	}
}
