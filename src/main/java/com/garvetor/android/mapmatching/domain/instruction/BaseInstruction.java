/*
 * Base for route instructions. It stores a position and three distances along the route (vigilance
 * start, action start and end) that split an instruction into a vigilance phase and an action
 * phase, plus a coordinate distance. Instances are built from a JSONObject, a positional JSONArray
 * or a Parcel. Subclasses extend the array and Parcel forms by reading their own values after the
 * base ones, with the array form continuing from lastIndex. Equality and hashing use only the
 * three phase distances and the exact class.
 */
package com.garvetor.android.mapmatching.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * abstract class representing Base instructions on the route. introduces :
 * <ul>
 *     <li> location of action, letting the user know there is something to tell
 *     <li> distances indicating when action starts (vigilance and action), and indicating when it ends
 * </ul>
 */
public abstract class BaseInstruction  implements Parcelable{
    private double latitude;
    private double longitude;
    private double actionStartDist;
    private double endDist;
    private double vigilanceStartDist;
    /**
     * Cursor into the JSON array: set leaves it at 6, the first slot a subclass reads, and each
     * subclass advances it past what it consumes.
     */
    protected int lastIndex = 1;

    /**
     * Both JSON paths set this equal to actionStartDist; only the Parcel path or the setter can
     * give it another value.
     */
    private double coordinateDist;


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is latitude, longitude, action start, end, vigilance start, then coordinate
        // distance; the Parcel constructor reads in the same order, lastIndex is not written, and
        // subclasses append after these.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(actionStartDist);
        dest.writeDouble(endDist);
        dest.writeDouble(vigilanceStartDist);
        dest.writeDouble(coordinateDist);
    }

    public BaseInstruction(Parcel in){
        latitude = in.readDouble();
        longitude = in.readDouble();
        actionStartDist = in.readDouble();
        endDist = in.readDouble();
        vigilanceStartDist = in.readDouble();
        coordinateDist = in.readDouble();
    }

    public BaseInstruction(){
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * set is overridable, so a subclass override runs here, before that subclass's own constructor
     * body and field initializers.
     */
    public BaseInstruction(JSONArray jsonArray) throws JSONException {
        set(jsonArray);
    }

    public BaseInstruction(JSONObject jsonObject) throws JSONException {
        // Expects a "coords" object with "lat" and "lon" plus the three distance keys; a missing
        // key makes getJSONObject or getDouble throw JSONException.
        JSONObject coords= jsonObject.getJSONObject("coords");
        latitude= coords.getDouble("lat");
        longitude= coords.getDouble("lon");
        vigilanceStartDist= jsonObject.getDouble("vigilanceStartDist");
        actionStartDist= jsonObject.getDouble("actionStartDist");
        endDist=jsonObject.getDouble("endDist");
        coordinateDist = actionStartDist;
    }

    /**
     * Returns null when the slot is missing or holds JSON null, otherwise the slot's value as a
     * string.
     */
    public static String optString(JSONArray jsonArray, int index){
        String value=null;
        if (jsonArray.isNull(index)) {
            value=null;
        }else{
            value= jsonArray.optString(index);
        }
        return value;
    }

    /**
     * The whole span from vigilance start to end: with vigilance 100, action 300 and end 450 this
     * gives 350, while getActionLength gives 150.
     */
    public double getLength(){
        return endDist -vigilanceStartDist;
    }

    public double getActionLength(){
        return endDist - actionStartDist;
    }

    public boolean isNecessary(){
        return true;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * @return the distance traveled before the starting index of the traffic event
     */
    public double getActionStartDist() {
        return actionStartDist;
    }

    public void setActionStartDist(double actionStartDist) {
        this.actionStartDist = actionStartDist;
    }

    /**
     * @return the distance traveled before the ending index of the traffic event
     */
    public double getEndDist() {
        return endDist;
    }

    public void setEndDist(double endDist) {
        this.endDist = endDist;
    }

    public double getVigilanceStartDist() {
        return vigilanceStartDist;
    }

    public void setVigilanceStartDist(double vigilanceStartDist) {
        this.vigilanceStartDist = vigilanceStartDist;
    }

    public int getLastIndex(){
        return lastIndex;
    }

    /**
     * Subclasses must override this because the base throws, and toString depends on it.
     */
    public StepType getStepType(){
        throw new IllegalStateException("Should must implemented");
    }

    public boolean isInformation(){
        return false;
    }

    public void set(JSONArray jsonArray) throws JSONException {
        // Resetting the cursor lets set be called again on the same object.
        lastIndex=1;
        // Slot 0 is skipped and longitude comes before latitude: slots 1 to 5 hold longitude,
        // latitude, action start, end and vigilance start.
        longitude= jsonArray.getDouble(lastIndex++);
        latitude= jsonArray.getDouble(lastIndex++);
        actionStartDist = jsonArray.getDouble(lastIndex++);
        endDist = jsonArray.getDouble(lastIndex++);
        vigilanceStartDist = jsonArray.getDouble(lastIndex++);
        coordinateDist = actionStartDist;
    }

    @Override
    public int hashCode() {
        // Hashes the same three distances that equals compares, using their bit patterns, so equal
        // instructions hash alike.
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(actionStartDist);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(endDist);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(vigilanceStartDist);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Needs an exact class match, so instructions of different subclasses with the same
        // distances are never equal.
        if (getClass() != obj.getClass())
            return false;
        BaseInstruction other = (BaseInstruction) obj;
        // Comparing bit patterns makes NaN equal to NaN and makes 0.0 differ from -0.0, unlike ==.
        if (Double.doubleToLongBits(actionStartDist) != Double
                .doubleToLongBits(other.actionStartDist))
            return false;
        if (Double.doubleToLongBits(endDist) != Double
                .doubleToLongBits(other.endDist))
            return false;
        if (Double.doubleToLongBits(vigilanceStartDist) != Double
                .doubleToLongBits(other.vigilanceStartDist))
            return false;
        return true;
    }

    @Override
    public String toString() {

        String result = null;
        // getStepType throws in this class, so toString works only on subclasses that override it.
        result = "type : " + getStepType().toString();
        result+= " | vigilance : "+getVigilanceStartDist();
        result+= " | action : "+getActionStartDist();
        result+= " | end : "+getEndDist();
        return result;
    }

    public double getCoordinateDist() {
        return coordinateDist;
    }

    public void setCoordinateDist(double coordinateDist) {
        this.coordinateDist = coordinateDist;
    }
}
