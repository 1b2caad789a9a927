/*
 * Maps each cooking type that search filters can send to the code string the service expects. The
 * code is exposed through SearchCriteria.getValue, and getFromString turns a code back into a
 * constant.
 */
package com.garvetor.poi.mr.enums;

/**
 * Enum for cooking types.
 */
public enum CookingType implements SearchCriteria {

    WINE_BAR    ("RST-WIN"),
    BISTROT     ("RST-BIS"),
    BRASSERIE   ("RST-BRA"),
    CHINESE     ("WLD-ASI-CHN"),
    KOREAN      ("WLD-ASI-KOR"),
    CREPERIE    ("RST-CRP"),
    ISLANDS     ("WLD-ISL"),
    SPANISH     ("WLD-EUR-ESP"),
    CHEESE      ("RST-FRO"),
    GASTRONOMIC ("RST-GST"),
    INDIA       ("WLD-ASI-IND"),
    ITALIAN     ("WLD-EUR-ITA"),
    JAPANESE    ("WLD-ASI-JPN"),
    LEBANESE    ("WLD-MID-LIB"),
    MOROCCAN    ("WLD-AFR-MRC"),
    MEXICCAN    ("WLD-AME-MEX"),
    CREATIVE    ("RST-CRE"),
    PIZZA       ("RST-PIZ"),
    FISHES      ("RST-FSH"),
    PUB         ("RST-PUB"),
    TAPAS       ("RST-TPS"),
    PIES        ("RST-TRT"),
    THAI        ("WLD-ASI-TAI"),
    TRADITIONAL ("RST-TRD"),
    MEAT        ("RST-MEA"),
    VIATNAMESE  ("WLD-ASI-VTN");

    private String value;

    CookingType ( final String value ) {
        this.value=value;
    }


    @Override
    public String getValue() {
        return value;
    }

    /**
     * Scans the constants in declaration order and returns the first whose code equals the
     * argument exactly, case included; an unknown code or null gives null.
     */
    public static CookingType getFromString(final String value) {
        for (final CookingType cookingType : CookingType.values()) {
            if (cookingType.value.equals(value)) {
                return cookingType;
            }
        }
        return null;
    }
}
