package com.garvetor.android.roamingcore.domain;

/**
 * The enumeration of the server errors
 * eventually {@link #CODE_UNKNOWN} if the error code does not appear in this enumeration
 */
public enum ServerErrorCodeEnum {
    /**
     * Codes must stay unique: getEnumCode returns the first constant whose code matches, so a
     * later duplicate could never be returned.
     */
    APIR_101_ERROR_BAD_REQUEST(101, false),
    APIR_102_ERROR_ACCES_DENIED(102, false),
    APIR_103_ERROR_SERVICE_ACCESS_DENIED(103, false),
    APIR_104_ERROR_SERVICE_INVALID_PARAM(104, false),
    APIR_107_ERROR_ROUTECALC_CALCULATION_ERROR3_UNKNOWN_PARAM(107, false),
    APIM_4_ERROR_UNKNOWN_ERROR(4, false),
    APIM_5_ERROR_CONNECTION_TIMEOUT(5, false),
    APIM_6_ERROR_READ_TIMEOUT(6, false),
    APIM_7_ERROR_REMOTE_API_ERROR(7, false),
    APIR_100_ERROR_UNKNOWN_ERROR(100, false),
    APIR_105_ERROR_INTERNAL_ERROR(105, false),
    APIR_111_ERROR_ROUTECALC_CALCUMATION_ERROR7_INVALID_DATE(111, false),
    APIR_108_ERROR_ROUTECALC_CALCULATION_ERROR4_INCOMPATIBLE_ROAD_NETWORK(108, false),
    APIR_109_ERROR_ROUTECALC_CALCULATION_ERROR5_UNVAILABLE_ROAD_NETWORK(109, false),
    APIR_106_ERROR_ROUTECALC_CALCULATION_ERROR2_DISTANCE_GREATER_THAN_ALLOWED(106, false),
    APIR_110_ERROR_ROUTECALC_CALCULATION_ERROR6_INVALID_STEP(110, false),
    APIR_112_ERROR_ROUTECALC_CALCULATION_ERROR8_NOT_INACCESSIBLE_STEP(112, false),
    APIR_113_ERROR_ROUTECALC_CALCULATION_ERROR9_NOT_ACCESSIBLE_ARRIVAL(113, false),
    APIR_114_ERROR_ROUTECALC_CALCULATION_ERROR10_SAME_SUCCESSIVE_STEPS(114, false),
    APIR_115_ERROR_ROUTECALC_CALCULATION_ERROR20_CALCULATOR(115, false),
    /**
     * The negative codes sit outside the positive server codes listed above. Passing -1 to
     * getEnumCode gives EMPTY_RESPONSE.
     */
    EMPTY_RESPONSE(-1, false),
    CODE_UNKNOWN(-2, false);

    private int codeError;
    /**
     * Every constant above passes false, so isFatalError() is currently false for all of them.
     */
    private final boolean isFatal;

    ServerErrorCodeEnum(int codeError, boolean isFatal) {
        this.codeError = codeError;
        this.isFatal = isFatal;
    }

    /**
     * Returns the enum associated with the code
     * Returns {@link #CODE_UNKNOWN} if no code match the given value
     * @param code code associated with an enum
     * @return corresponding enum
     */
    public static ServerErrorCodeEnum getEnumCode(int code) {
        // Linear scan over values() on every call. Any code not listed falls through to
        // CODE_UNKNOWN.
        for (ServerErrorCodeEnum sece : ServerErrorCodeEnum.values()) {
            if (code == sece.getCodeError()) {
                return sece;
            }
        }
        return CODE_UNKNOWN;
    }

    public int getCodeError() {
        return codeError;
    }

    public boolean isFatalError() {
        return this.isFatal;
    }
}
