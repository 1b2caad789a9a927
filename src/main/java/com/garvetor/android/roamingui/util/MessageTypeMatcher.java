/*
 * Translates a roaming request error into the message category the UI should show, by looking up
 * its server error code in a fixed table filled once when the class loads. A null error, or any
 * code the table does not list, falls back to ERROR_SERVER_FATAL_TECHNICAL, so findMessageType
 * never returns null.
 */
package com.garvetor.android.roamingui.util;

import com.garvetor.android.catalogui.domain.MessageType;
import com.garvetor.android.roamingcore.domain.RoamingRequestError;
import com.garvetor.android.roamingcore.domain.ServerErrorCodeEnum;

import java.util.HashMap;
import java.util.Map;

import static com.garvetor.android.roamingcore.domain.ServerErrorCodeEnum.*;

public class MessageTypeMatcher {

    /**
     * Shared static table that only the static block below writes to. After class loading it is
     * only read, by findMessageType.
     */
    private static final Map<ServerErrorCodeEnum, MessageType> codeErrorMessageMap = new HashMap<>();

    static {
        // Request, access, parameter, unknown-code and empty-response errors all map to the fatal
        // technical category.
        codeErrorMessageMap.put(APIR_101_ERROR_BAD_REQUEST, MessageType.ERROR_SERVER_FATAL_TECHNICAL);
        codeErrorMessageMap.put(APIR_102_ERROR_ACCES_DENIED, MessageType.ERROR_SERVER_FATAL_TECHNICAL);
        codeErrorMessageMap.put(APIR_103_ERROR_SERVICE_ACCESS_DENIED, MessageType.ERROR_SERVER_FATAL_TECHNICAL);
        codeErrorMessageMap.put(APIR_107_ERROR_ROUTECALC_CALCULATION_ERROR3_UNKNOWN_PARAM, MessageType.ERROR_SERVER_FATAL_TECHNICAL);
        codeErrorMessageMap.put(CODE_UNKNOWN, MessageType.ERROR_SERVER_FATAL_TECHNICAL);
        codeErrorMessageMap.put(EMPTY_RESPONSE, MessageType.ERROR_SERVER_FATAL_TECHNICAL);

        // Unknown API errors, connection and read timeouts, and remote API errors map to the
        // temporary category.
        codeErrorMessageMap.put(APIM_4_ERROR_UNKNOWN_ERROR, MessageType.ERROR_SERVER_TEMPORARY);
        codeErrorMessageMap.put(APIM_5_ERROR_CONNECTION_TIMEOUT, MessageType.ERROR_SERVER_TEMPORARY);
        codeErrorMessageMap.put(APIM_6_ERROR_READ_TIMEOUT, MessageType.ERROR_SERVER_TEMPORARY);
        codeErrorMessageMap.put(APIM_7_ERROR_REMOTE_API_ERROR, MessageType.ERROR_SERVER_TEMPORARY);

        // Incompatible and unavailable road network errors are the only codes mapped to the fatal
        // specific category.
        codeErrorMessageMap.put(APIR_108_ERROR_ROUTECALC_CALCULATION_ERROR4_INCOMPATIBLE_ROAD_NETWORK, MessageType.ERROR_SERVER_FATAL_SPECIFIC);
        codeErrorMessageMap.put(APIR_109_ERROR_ROUTECALC_CALCULATION_ERROR5_UNVAILABLE_ROAD_NETWORK, MessageType.ERROR_SERVER_FATAL_SPECIFIC);
    }

    public static MessageType findMessageType(RoamingRequestError roamingError) {
        // Starting from CODE_UNKNOWN means a null error resolves through that code's table entry,
        // which gives ERROR_SERVER_FATAL_TECHNICAL.
        ServerErrorCodeEnum codeError = CODE_UNKNOWN;
        if (roamingError != null) {
            codeError = ServerErrorCodeEnum.getEnumCode(roamingError.getCode());
        }

        MessageType messageType = codeErrorMessageMap.get(codeError);

        // This covers any code without an entry, including a null from getEnumCode, because
        // HashMap.get(null) returns null here.
        if (messageType == null) {
            messageType = MessageType.ERROR_SERVER_FATAL_TECHNICAL;
        }

        return messageType;
    }
}
