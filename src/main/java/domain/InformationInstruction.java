/*
 * Abstract base for route instructions that count as information. Each constructor hands the
 * parsing of a JSON object, a JSON array or a parcel to BaseInstruction, and isInformation is
 * final and returns true, so no subclass can report otherwise.
 */
package domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represent an information instruction on the route
 */
public abstract class InformationInstruction extends BaseInstruction implements Parcelable {

    public InformationInstruction() {
        super();
    }

    public InformationInstruction(final JSONObject coordinate) throws JSONException {
        super(coordinate);
    }

    public InformationInstruction(final JSONArray coordinate) throws JSONException {
        super(coordinate);
    }

    @Override
    public final boolean isInformation() {
        return true;
    }

    public InformationInstruction(final Parcel p) {
        super(p);
    }

    @Override
    public int describeContents() {
        // Not used
        return 0;
    }

}
