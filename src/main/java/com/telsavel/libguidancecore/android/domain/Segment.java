package com.telsavel.libguidancecore.android.domain;

import android.location.Location;

import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.libguidancecore.android.util.LocationUtils;

/**
 * A straight piece of the itinerary between two locations, carrying its offset from the itinerary
 * start and its index.
 */
public class Segment  {

    private static final long serialVersionUID = -6426145503831391560L;
    // position du point sur le segment
    private MapMatchingReport.ProjectionPosition projectionPosition;

    /*
     * Dsitance parcourue a partir du point de depart de l'itineraire (ie depart
     * locatisation utilis)
     */
    private double            distanceFromStart;

    private Location          startLocation;

    private Location          endLocation;

    private double            lenght;
    private int               index;

    public Segment() {
    }

    /**
     * Permet d'instancier un segement a partir des points
     * "com.telsavel.android.libvmapiclient.business.APIItineraryPoint" avec
     * le calcul de la distance entre les deux points
     * 
     * @param p1
     * @param p2
     */
    public Segment(final APIItineraryPoint p1, final APIItineraryPoint p2) {
        // Fresh Location objects are built from the points' coordinates, so later changes to the
        // points do not affect this segment.
        this.startLocation = new Location("com.telsavel.libguidancecore.android.corelocation_for_computation");
        this.endLocation = new Location("com.telsavel.libguidancecore.android.corelocation_for_computation");

        this.startLocation.setLatitude(p1.getLatitude());
        this.startLocation.setLongitude(p1.getLongitude());
        this.endLocation.setLatitude(p2.getLatitude());
        this.endLocation.setLongitude(p2.getLongitude());
        this.lenght = calculcateLenght();
    }

    /**
     * Permet d'instancier un segement a partir des points
     * "android.location.Location" avec le calcul de la distance entre les deux
     * points
     * 
     * @param p1
     * @param p2
     */
    public Segment(final Location p1, final Location p2) {

        // The given Locations are stored without copying, so mutating them later changes this
        // segment without recomputing lenght.
        this.startLocation = p1;
        this.endLocation = p2;
        this.lenght = calculcateLenght();
    }

    public MapMatchingReport.ProjectionPosition getProjectionPosition() {
        return this.projectionPosition;
    }

    public void setProjectionPosition(final MapMatchingReport.ProjectionPosition projectionPosition) {
        this.projectionPosition = projectionPosition;
    }

    /**
     * Permet d'instancier un segement a partir des points
     * "com.telsavel.android.libvmapiclient.business.APIItineraryPoint" avec
     * le calcul de la distance entre les deux points
     * 
     * @param p1
     * @param p2
     * @param distanceFromStart
     *            distance depuis le point de depart
     */
    public Segment(final APIItineraryPoint p1, final APIItineraryPoint p2, final double distanceFromStart) {

        this(p1, p2);
        // distanceFromStart is set after this(p1, p2); the other constructors leave it at 0.
        this.distanceFromStart = distanceFromStart;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public double getDistanceFromStart() {
        return this.distanceFromStart;
    }

    public void setDistanceFromStart(final double distanceFromStart) {
        this.distanceFromStart = distanceFromStart;
    }

    /**
     * Calcule la distance entre le start et le end location
     * 
     * @return la distance
     */
    private double calculcateLenght() {

        // distanceBetween fills results[0] with the distance in metres. The array also has room
        // for the bearings it may write.
        final float[] results = new float[3];
        Location.distanceBetween(this.startLocation.getLatitude(), this.startLocation.getLongitude(),
                this.endLocation.getLatitude(), this.endLocation.getLongitude(), results);
        return results[0];
    }

    public boolean isPoint() {
        // Exact double comparison: nearly equal coordinates still count as distinct.
        return ((this.startLocation.getLatitude() == this.endLocation.getLatitude()) && (this.startLocation.getLongitude() == this.endLocation.getLongitude()));
    }

    /**
     * @return the start location
     */
    public Location getStartLocation() {
        return this.startLocation;

    }

    /**
     * @return the lenght
     */
    public double getLenght() {
        return this.lenght;
    }

    /**
     * @param lenght
     *            the lenght to set
     */
    public void setLenght(final double lenght) {
        // lenght is stored as given and not recomputed from the locations. The same applies to
        // setStartLocation and setEndLocation.
        this.lenght = lenght;
    }

    /**
     * @param p1
     *            the start location to set
     */
    public void setStartLocation(final Location p1) {
        this.startLocation = p1;
    }

    /**
     * @return the end location
     */
    public Location getEndLocation() {
        return this.endLocation;

    }

    /**
     * @param p2
     *            the end location to set
     */
    public void setEndLocation(final Location p2) {
        this.endLocation = p2;
    }

    /**
     * @return the index
     */
    public int getIndex() {
        return this.index;
    }

    /**
     * @param index
     *            the index to set
     */
    public void setIndex(final int index) {
        this.index = index;

    }

    @Override
    public int hashCode() {
        // Uses the same six fields as equals, so equal segments always share a hash code.
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(this.distanceFromStart);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((this.endLocation == null) ? 0 : this.endLocation.hashCode());
        result = prime * result + this.index;
        temp = Double.doubleToLongBits(this.lenght);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((this.projectionPosition == null) ? 0 : this.projectionPosition.hashCode());
        result = prime * result + ((this.startLocation != null) ? this.startLocation.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        final Segment other = (Segment) obj;
        if (Double.doubleToLongBits(this.distanceFromStart) != Double.doubleToLongBits(other.distanceFromStart)) return false;
        if (this.endLocation == null) {
            if (other.endLocation != null) return false;
        } else if (!this.endLocation.equals(other.endLocation)) return false;
        if (this.index != other.index) return false;
        if (Double.doubleToLongBits(this.lenght) != Double.doubleToLongBits(other.lenght)) return false;
        if (this.projectionPosition != other.projectionPosition) return false;
        if (this.startLocation == null) {
            if (other.startLocation != null) return false;
        } else if (!this.startLocation.equals(other.startLocation)) return false;
        return true;
    }

    /**
     * 
     * @return la valeur de degree entre le start et le end location
     */
    public double getBearing() {

        final double degree = getDegreeFromStartLocationToEndLocation();

        return LocationUtils.degreeToBearing(degree);

    }

    /**
     * Calcul la valeur de degree entre le start et end location
     */
    public double getDegreeFromStartLocationToEndLocation() {
        // Latitude difference is the y axis and longitude difference the x axis. The angle is
        // counterclockwise from east, in the range -180 to 180. Example: dLat 1 and dLon 0 gives
        // 90, dLat 0 and dLon -1 gives 180.
        final double opposite = getEndLocation().getLatitude() - getStartLocation().getLatitude();
        final double adjacent = getEndLocation().getLongitude() - getStartLocation().getLongitude();
        final double radian = Math.atan2(opposite, adjacent);
        return 180 * radian / Math.PI;
    }

    @Override
    public String toString() {
        // Both locations must be set, because they are dereferenced without a null check.
        final String s = String.format("Segment[index:%s, p1:(%s,%s) p2:(%s, %s) ]", this.index,
        		this.startLocation.getLatitude(), this.startLocation.getLongitude(), this.endLocation.getLatitude(), this.endLocation.getLongitude());
        return s;
    }
}
