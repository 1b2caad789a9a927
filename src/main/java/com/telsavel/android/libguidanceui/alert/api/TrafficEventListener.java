/*
 * Callback that receives a list of prioritized traffic event instructions.
 */
package com.telsavel.android.libguidanceui.alert.api;

import com.telsavel.libguidancecore.android.domain.manoeuvre.PrioritizedInformationInstruction;

import java.util.List;

public interface TrafficEventListener
{
    void onTrafficEventInstructionReceived(List<PrioritizedInformationInstruction> trafficEventInstructions);
}
