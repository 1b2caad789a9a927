/*
 * Callback contract for receiving a list of prioritized information instructions produced for
 * traffic events.
 */
package com.garvetor.android.alert.listener;

import com.garvetor.android.mapmatching.domain.instruction.PrioritizedInformationInstruction;

import java.util.List;

public interface TrafficEventListener {

	void onTrafficEventInstructionReceived(List<PrioritizedInformationInstruction> trafficEventInstruction);
}
