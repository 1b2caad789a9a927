/*
 * Models a JSON error body of the form {"error":{...}} for Gson. The inner object accepts either
 * the "code"/"message" keys or the "errorCode"/"errorMsg" keys, and its getters fall back from the
 * first pair to the second.
 */
package com.garvetor.nf;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Locale;

public class MTPBodyError implements Serializable {

    /**
     * Created here so the constructor can write straight into it; the null check in
     * MTPJsonRequest.checkForErrors allows for a parsed body having no error object.
     */
    @SerializedName("error") private Error error = new Error();

    public MTPBodyError(int errorCode, String errorMsg) {
        this.error.errorCode = errorCode;
        this.error.errorMsg = errorMsg;
    }

    public Error getError() {
        return error;
    }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("ErrorBody{");
        sb.append("error=").append(error.toString());
        sb.append('}');
        return sb.toString();
    }

    public static final class Error {

        @SerializedName("code") public Integer errorCode;
        @SerializedName("message") public String errorMsg;

        @SerializedName("errorCode") public Integer errorCodeAPIR;
        @SerializedName("errorMsg") public String errorMsgAPIR;

        /**
         * Returns "message", or "errorMsg" when "message" was absent. The fallback is stored in
         * errorMsg, so toString shows it afterwards.
         */
        public String getErrorMsg() {
            if (errorMsg == null) {
                errorMsg = errorMsgAPIR;
            }
            return errorMsg;
        }

        /**
         * Same fallback as getErrorMsg: a body with only "errorCode" gets that value copied into
         * errorCode.
         */
        public Integer getErrorCode() {
            if (errorCode == null) {
                errorCode = errorCodeAPIR;
            }
            return errorCode;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "[code:%s message:%s]", errorCode, errorMsg);
        }
    }

}
