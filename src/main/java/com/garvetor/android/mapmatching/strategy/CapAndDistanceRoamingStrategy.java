package com.garvetor.android.mapmatching.strategy;

/**
 * <p/>
 * Description : Matching strategy taking into account difference between segment bearing
 * and location bearing
 * <p/>
 */
public class CapAndDistanceRoamingStrategy extends CapAndDistanceSegmentMatchingStrategy {

  /**
   * Halves the course-difference penalty compared with the default coefficient of 1.
   */
  @Override
  public int getCoefficient() {
    return 2;
  }
}
