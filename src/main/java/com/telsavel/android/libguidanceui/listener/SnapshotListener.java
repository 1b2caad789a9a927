package com.telsavel.android.libguidanceui.listener;

import com.telsavel.libguidancecore.android.domain.ItiGuidanceSnapshot;

/**
 * Designates classes interested in being notified about guidance snapshots.
 * 
 */
public interface SnapshotListener {

	/**
	 * Called to notify about a snapshot. Use this data to update the different views in the guidance ui.
	 * 
	 * @param itinerarySnapshot
	 *            the current guidance snapshot
	 */
	public void updateWithSnapshot(final ItiGuidanceSnapshot itinerarySnapshot);

}
