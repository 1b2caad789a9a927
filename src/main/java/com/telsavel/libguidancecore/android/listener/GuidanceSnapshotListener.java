package com.telsavel.libguidancecore.android.listener;

import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;

/**
 * Interface of a snapshot listener on guidance
 * 
 *
 */
public interface GuidanceSnapshotListener {

	/**
	 * Event fire when a new snapshot is taken
	 * @param snapshot The new snapshot taken
	 */
	public void onGuidanceSnapshotReceived(ItiGuidanceSnapshot snapshot);

}
