/*
 * Runs map matching for one location on its own thread and posts the resulting snapshot through
 * the service when one is produced. The service is held weakly, so the thread does not keep it
 * alive; if the service has been collected, run does nothing.
 */
package com.garvetor.android.mapmatching.domain;

import android.location.Location;

import com.garvetor.android.mapmatching.service.BaseMapMatcherService;

import java.lang.ref.WeakReference;

public class MapMatchingTask extends Thread {

	private WeakReference<BaseMapMatcherService> weakReference;

	private Location location;

	public MapMatchingTask(BaseMapMatcherService service, Location location) {
		this.weakReference = new WeakReference<BaseMapMatcherService>(service);
		this.location = location;
	}

	@Override
	public void run() {
		BaseMapMatcherService baseMapmatchingService = weakReference.get();
		if (baseMapmatchingService != null) {
			Snapshot snapshot = baseMapmatchingService.mapmatchOnLocation(location);
			if (snapshot != null) {
				baseMapmatchingService.postEventSnapshot(snapshot);
			}
		}
	}
}
