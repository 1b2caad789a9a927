package domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Route instruction located by coordinates and by three distances measured from the route start.
 * Expected order along the route: vigilance, then action, then end.
 */
public class BaseInstruction implements Parcelable {
    /**
     * Latitude of the start location of this instruction on the route
     */
    private double latitude;
    /**
     * Longitude of the start location of this instruction on the route
     */
    private double longitude;
    /**
     * Distance which relative to the route start point and which represent the
     * location on the route where this instruction should be started to be
     * displayed to the user
     */
    private double actionStartDist;
    /**
     * Distance which relative to the route start point and which represent the
     * end of validity of this instruction
     */
    private double endDist;
    /**
     * Distance from the route start point and which represent the location where
     * the user should be informed even before this instruction is available
     */
    private double vigilanceStartDist;

    /**
     * Last index in the array used by {@link #set(JSONArray)}
     */
    protected int lastIndex = 1;

    public BaseInstruction() {
    }

    public void setLatitude(final double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(final double longitude) {
        this.longitude = longitude;
    }

    public void setActionStartDist(double actionStartDist) {
        this.actionStartDist = actionStartDist;
    }

    public void setEndDist(double endDist) {
        this.endDist = endDist;
    }

    public void setVigilanceStartDist(double vigilanceStartDist) {
        this.vigilanceStartDist = vigilanceStartDist;
    }

    /**
     * Test if this instruction is exactly the same type which is passed as
     * parameter
     * 
     * @param classType
     *            of another instance
     * @return true only if the both are exactly the same class (no heritage
     *         test)
     */
    public boolean isSameInstructionType(final Class classType) {
        // Exact class match, so a subclass instance never matches its parent class.
        return this.getClass() == classType;
    }

    /**
     * 
     * @return the length between vigilance and the end of the instruction
     */
    public double getLength() {
        // Span from the first warning to the end of validity, e.g. vigilance 1000 and end 1200
        // give 200.
        return this.getEndDist() - this.getVigilanceStartDist();
    }

    /**
     * 
     * @return true since we do not have other state than necessary
     */
    public boolean isNecessary() {
        return true;
    }

    /**
     * @return the latitude
     */
    public double getLatitude() {
        return this.latitude;
    }

    /**
     * @return the longitude
     */
    public double getLongitude() {
        return this.longitude;
    }

    /**
     * @return the actionStartDist
     */
    public double getActionStartDist() {
        return this.actionStartDist;
    }

    /**
     * @return the endDist
     */
    public double getEndDist() {
        return this.endDist;
    }

    /**
     * @return the vigilanceStartDist
     */
    public double getVigilanceStartDist() {
        return this.vigilanceStartDist;
    }

    /**
     * 
     * @return the index at the current state of the parsing
     */
    public int getLastIndex() {
        return this.lastIndex;
    }

    /**
     * 
     * @return whether this is an information instruction
     */
    public boolean isInformation() {
        return false;
    }

    public void set(final JSONArray coordinate) throws JSONException {
        // Reset so that calling set again re-reads from the start of the array.
        this.lastIndex = 1;
        // Array layout: [1] longitude, [2] latitude, [3] action start, [4] end, [5] vigilance.
        // Note that longitude comes before latitude. Afterwards lastIndex is 6, the slot
        // subclasses read next.
        this.longitude = coordinate.getDouble(this.lastIndex++);
        this.latitude = coordinate.getDouble(this.lastIndex++);
        this.actionStartDist = coordinate.getDouble(this.lastIndex++);
        this.endDist = coordinate.getDouble(this.lastIndex++);
        this.vigilanceStartDist = coordinate.getDouble(this.lastIndex++);
    }

    /**
     * Returns the value mapped by {@code index} if it exists and corresponds to
     * a string, or if it is something else, its String representation, or
     * null if no value can be found at {@code index}.
     */
    public static String optString(final JSONArray coordinate, final int index) {
        // isNull is also true for an index past the end, so a missing entry gives null rather than
        // an empty string.
        return coordinate.isNull(index) ? null : coordinate.optString(index);
    }

    /**
     * Only the three distances are hashed, matching equals; latitude and longitude play no part.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(this.actionStartDist);
        result = prime * result + (int) (temp ^ temp >>> 32);
        temp = Double.doubleToLongBits(this.endDist);
        result = prime * result + (int) (temp ^ temp >>> 32);
        temp = Double.doubleToLongBits(this.vigilanceStartDist);
        result = prime * result + (int) (temp ^ temp >>> 32);
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so instances of different subclasses are never equal even with
        // the same distances.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        BaseInstruction other = (BaseInstruction) obj;
        if (Double.doubleToLongBits(this.actionStartDist) != Double.doubleToLongBits(other.actionStartDist)) {
            return false;
        }
        if (Double.doubleToLongBits(this.endDist) != Double.doubleToLongBits(other.endDist)) {
            return false;
        }
        if (Double.doubleToLongBits(this.vigilanceStartDist) != Double.doubleToLongBits(other.vigilanceStartDist)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.getClass().toString() + " | vigilance : " + this.getVigilanceStartDist() + " | action : " + this.getActionStartDist() + " | end : " + this.getEndDist();
    }

    /**
     * Object form: coordinates sit in a nested "coords" object. Any missing key throws
     * JSONException.
     */
    public BaseInstruction(final JSONObject coordinate) throws JSONException {
        final JSONObject coords = coordinate.getJSONObject("coords");
        this.latitude = coords.getDouble("lat");
        this.longitude = coords.getDouble("lon");

        this.vigilanceStartDist = coordinate.getDouble("vigilanceStartDist");
        this.actionStartDist = coordinate.getDouble("actionStartDist");
        this.endDist = coordinate.getDouble("endDist");
    }

    public BaseInstruction(final JSONArray coordinate) throws JSONException {
        this.set(coordinate);
    }

    /**
     * Read order must match writeToParcel: latitude, longitude, action, end, vigilance.
     */
    public BaseInstruction(final Parcel p) {
        this.latitude = p.readDouble();
        this.longitude = p.readDouble();

        this.actionStartDist = p.readDouble();
        this.endDist = p.readDouble();
        this.vigilanceStartDist = p.readDouble();
    }

    @Override
    public int describeContents() {
        // Not used
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // Subclasses append their own fields after these five doubles, so this order cannot change
        // without updating every Parcel constructor.
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeDouble(this.actionStartDist);
        parcel.writeDouble(this.endDist);
        parcel.writeDouble(this.vigilanceStartDist);
    }
}
