/*
 * Orders traffic event instructions by ascending vigilance start distance. A null left argument
 * orders first; otherwise a null right argument orders last.
 */
package com.garvetor.android.mapmatching.domain.instruction;

import java.util.Comparator;

public class DistanceBasedComparator implements Comparator<TrafficEventInstruction> {
    @Override
    public int compare(TrafficEventInstruction left, TrafficEventInstruction right) {

        int result = 0;

        if(left == null){
            result = -1;
        }else if (right == null){
            result = 1;
        }else{
            result = Double.compare(left.getVigilanceStartDist(),right.getVigilanceStartDist());
        }
        return result;
    }
}
