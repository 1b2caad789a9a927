package com.telsavel.libguidancecore.android.domain;

import com.telsavel.libguidancecore.android.util.MapMatchingStateCalculator;

/**
 * Cet objet contient les résultats de mapmatching.
 */
public class MapMatchingReport {

    /**
     * BETWEEN, AFTER and BEFORE say where a location projects relative to a segment's ends.
     */
    public static enum ProjectionPosition {
        BETWEEN, AFTER, BEFORE
    }

    private SegmentProjection projection;
    private MapMatchingState  state;

    private double            distanceTraveled;

    /**
     * Constructeur vide pour la construction du report en etant null
     */
    public MapMatchingReport() {
        super();
    }

    /**
     * Contructeur par la projection
     * 
     * @param projection
     */
    public MapMatchingReport(final SegmentProjection projection) {
        // projection and its segment must be non-null, because both are dereferenced to derive the
        // state and distance.
        this.projection = projection;

        this.state = MapMatchingStateCalculator.calculateMapMatchingState(projection.getDistanceToSegment(),
                projection.getLocation());

        // Distance from the itinerary start is the segment's own offset plus the distance along
        // it. For example, 1200 m + 35 m gives 1235 m.
        this.distanceTraveled = projection.getSegment().getDistanceFromStart() + projection.getProjectedDistanceInSegment();
    }

    /**
     * @return the state
     */
    public MapMatchingState getState() {
        return this.state;
    }

    /**
     * @param state
     *            the state to set
     */
    public void setState(final MapMatchingState state) {
        this.state = state;
    }

    /**
     * @return the distanceTraveled
     */
    public double getDistanceTraveled() {
        return this.distanceTraveled;
    }

    /**
     * @param distanceTraveled
     *            the distanceTraveled to set
     */
    public void setDistanceTraveled(final double distanceTraveled) {
        this.distanceTraveled = distanceTraveled;
    }

    /**
     * recuperer la projection du point sur le segment
     * 
     * @return la projection
     */
    public SegmentProjection getProjection() {
        return this.projection;
    }

    /**
     * La projection du point sur le segment
     * 
     * @param proj
     */
    public void setProjection(final SegmentProjection proj) {
        this.projection = proj;
    }

}
