/*
 * Represents a failed roaming request as a numeric code with an optional message, read from an
 * "error" object holding errorCode and errorMsg. If reading that object fails, the code falls back
 * to CODE_UNKNOWN. The factory methods start from an empty JSON object, so the read fails, and
 * then set fixed values. The parcel carries the message, the code and the base class fields;
 * isNetworkError is not written, so a restored error reports false.
 */
package com.garvetor.android.roamingcore.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoamingRequestError extends RoamingResponseAbstract implements Parcelable {
    public static Parcelable.Creator<com.garvetor.android.roamingcore.domain.RoamingRequestError> CREATOR = new Parcelable.Creator<com.garvetor.android.roamingcore.domain.RoamingRequestError>() {
        public com.garvetor.android.roamingcore.domain.RoamingRequestError createFromParcel(Parcel source) {
            return new com.garvetor.android.roamingcore.domain.RoamingRequestError(source);
        }

        public com.garvetor.android.roamingcore.domain.RoamingRequestError[] newArray(int size) {
            return new com.garvetor.android.roamingcore.domain.RoamingRequestError[size];
        }
    };
    private int code;
    private String message;
    /**
     * Set only through setNetworkError; no constructor sets it.
     */
    private boolean isNetworkError;

    /**
     * Invalid JSON text takes the CODE_UNKNOWN fallback, as does a missing field.
     */
    public RoamingRequestError(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject error = (JSONObject) object.get("error");
            code = error.getInt("errorCode");
            // A missing errorMsg throws after the code was read, so the catch overwrites it:
            // {"error":{"errorCode":12}} ends with CODE_UNKNOWN.
            message = error.getString("errorMsg");
        } catch (JSONException e) {
            code = ServerErrorCodeEnum.CODE_UNKNOWN.getCodeError();
        }
    }

    /**
     * Catches every exception, not only JSONException, so any failure while reading gives
     * CODE_UNKNOWN.
     */
    public RoamingRequestError(JSONObject errorRespose) {
        try {
            JSONObject object = errorRespose.getJSONObject("error");
            code = object.getInt("errorCode");
            message = object.getString("errorMsg");
        } catch (Exception e) {
            code = ServerErrorCodeEnum.CODE_UNKNOWN.getCodeError();
        }
    }

    /**
     * The message is left null.
     */
    public RoamingRequestError(ServerErrorCodeEnum errorCodeEnum) {
        code = errorCodeEnum.getCodeError();
    }

    /**
     * Reads the message, the code, then the base class fields, the same order that writeToParcel
     * uses.
     */
    private RoamingRequestError(Parcel in) {
        message = in.readString();
        code = in.readInt();
        readBaseFromParcel(in);
    }

    public static RoamingRequestError getDefaultError() {
        RoamingRequestError roamingRequestError = new RoamingRequestError(new JSONObject());
        // The constructor has already fallen back to CODE_UNKNOWN; the value is set again together
        // with a fixed message.
        roamingRequestError.code = ServerErrorCodeEnum.CODE_UNKNOWN.getCodeError();
        roamingRequestError.message = "unknonw";
        return roamingRequestError;
    }

    public static RoamingRequestError getEmptyResponseError() {
        RoamingRequestError roamingRequestError = new RoamingRequestError(new JSONObject());
        // Replaces the CODE_UNKNOWN fallback with EMPTY_RESPONSE.
        roamingRequestError.code = ServerErrorCodeEnum.EMPTY_RESPONSE.getCodeError();
        roamingRequestError.message = "unknonw";
        return roamingRequestError;
    }

    public boolean isNetworkError() {
        return isNetworkError;
    }

    public void setNetworkError(boolean isNetworkError) {
        this.isNetworkError = isNetworkError;
    }

    public ServerErrorCodeEnum getServerError() {
        return ServerErrorCodeEnum.getEnumCode(code);
    }

    public boolean isFatalError() {
        ServerErrorCodeEnum codeEnum = ServerErrorCodeEnum.getEnumCode(code);
        // A code that maps to no enum value (null) counts as non-fatal.
        return codeEnum != null ? codeEnum.isFatalError() : false;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeInt(code);
        writeBaseToParcel(dest, flags);
    }
}
