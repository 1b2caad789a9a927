package com.garvetor.android.roamingcore.util;

import java.math.BigDecimal;

public class CalculUtils {
    /**
     * Rounds to precision decimal places. For example, 3.14159 with precision 2 gives
     * Math.round(314.159) = 314, then 314 / 100 = 3.14. A negative precision rounds to tens,
     * hundreds and so on.
     */
    public static double applyRoundWithIntPrecision(double value, int precision) {

        final double pow10 = Math.pow(10, precision);
        return Math.round(value * pow10) / Math.pow(10, precision);
    }

    public static String applyPrecisionAndNbDigits(double value, double precision, int nbDigits) {

        // Snaps to the nearest multiple of precision. For example, 7.3 with precision 0.5 gives
        // Math.round(14.6) = 15, then 15 * 0.5 = 7.5, formatted as "7.5" with nbDigits 1.
        final double round = Math.round(value / precision) * precision;

        return applyNbDigits(round, nbDigits);
    }

    private static String applyNbDigits(double value, int nbDigits) {
        // new BigDecimal(double) keeps the exact binary value, which setScale then rounds half up
        // to nbDigits places.
        BigDecimal bd = new BigDecimal(value);

        // setScale is immutable
        bd = bd.setScale(nbDigits, BigDecimal.ROUND_HALF_UP);

        return bd.toString();
    }
}
