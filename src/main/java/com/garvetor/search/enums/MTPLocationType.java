/*
 * Maps the numeric ids in geocoding answers to enum constants and back: getType gives a constant's
 * id, and fromId looks a constant up by id.
 */
package com.garvetor.search.enums;

/**
 * The kind of place a geocoding answer gives, by its numeric id in the answer.
 */
public enum MTPLocationType
{
    UNKNOWN(0), COUNTRY(1), CITY(2), STREET(3), ADDRESS(4);

    private final int type;

    MTPLocationType(int type)
    {
        this.type = type;
    }

    public int getType()
    {
        return type;
    }

    /**
     * @return the type with this id, UNKNOWN for an id the app does not know.
     */
    public static MTPLocationType fromId(int id)
    {
        // A linear scan over the five constants: fromId(2) returns CITY, while an id that no
        // constant carries, such as 7, falls through to UNKNOWN.
        for (MTPLocationType locationType : values())
        {
            if (locationType.type == id) return locationType;
        }
        return UNKNOWN;
    }
}
