/*
 * Collects the settings of an itinerary computation and turns them into request arguments. Callers
 * use the setters in any order, then putURLArguments writes every option into the argument map
 * that a front request sends, each as a one-element list of text. Only the course and the two text
 * options can be left out of the arguments; every other field is always sent, with 0 or false when
 * it was never set. The itinerary list and detail requests both call it through
 * APIFrontItineraryListRequest.putItineraryArguments.
 */
package com.telsavel.android.libvmapiclient.business;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The options of an itinerary computation, sent as arguments of the itinerary requests.
 */
public class APIItineraryOptions
{
    /**
     * The environment of this app's itineraries.
     */
    public static final int ENV_MSR = 3;

    private int env;
    /**
     * A negative course means none is known; any value of 0 or more is sent.
     */
    private int course = -1;
    private boolean favoursMotorways;
    private boolean avoidTolls;
    private boolean avoidCongestionChargeZones;
    private boolean avoidOffroadConnections;
    private boolean avoidBorderCrossings;
    private int fuelType;
    private String currency;
    private String distanceUnit;
    private int categoryOfCar;
    private int typeOfVehicule;
    private boolean carCaravan;
    private int itineraryType;

    /**
     * The env field stays 0 until this is called; ENV_MSR is the value this app's code passes.
     */
    public void setEnv(int env)
    {
        this.env = env;
    }

    public void setCourse(int course)
    {
        this.course = course;
    }

    public void setFavoursMotorways(boolean favoursMotorways)
    {
        this.favoursMotorways = favoursMotorways;
    }

    public void setAvoidTolls(boolean avoidTolls)
    {
        this.avoidTolls = avoidTolls;
    }

    public void setAvoidCongestionChargeZones(boolean avoidCongestionChargeZones)
    {
        this.avoidCongestionChargeZones = avoidCongestionChargeZones;
    }

    public void setAvoidOffroadConnections(boolean avoidOffroadConnections)
    {
        this.avoidOffroadConnections = avoidOffroadConnections;
    }

    public void setAvoidBorderCrossings(boolean avoidBorderCrossings)
    {
        this.avoidBorderCrossings = avoidBorderCrossings;
    }

    public void setFuelType(int fuelType)
    {
        this.fuelType = fuelType;
    }

    public void setCurrency(String currency)
    {
        this.currency = currency;
    }

    public void setDistanceUnit(String distanceUnit)
    {
        this.distanceUnit = distanceUnit;
    }

    public void setCategoryOfCar(int categoryOfCar)
    {
        this.categoryOfCar = categoryOfCar;
    }

    public void setTypeOfVehicule(int typeOfVehicule)
    {
        this.typeOfVehicule = typeOfVehicule;
    }

    public void setCarCaravan(boolean carCaravan)
    {
        this.carCaravan = carCaravan;
    }

    public void setItineraryType(int itineraryType)
    {
        this.itineraryType = itineraryType;
    }

    /**
     * Puts the options into request arguments (booleans as 1/0; no course while unknown).
     */
    public void putURLArguments(Map<String, List<String>> arguments)
    {
        // Options are gathered here first and converted to text in one loop below, so each entry
        // only has to give its key and value.
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("env", env);
        // For example, course 90 becomes "course" = ["90"], while the default of -1 puts no course
        // key at all.
        if (course >= 0) values.put("course", course);
        values.put("favMotorways", favoursMotorways ? 1 : 0);
        values.put("avoidTolls", avoidTolls ? 1 : 0);
        values.put("avoidCCZ", avoidCongestionChargeZones ? 1 : 0);
        values.put("avoidORC", avoidOffroadConnections ? 1 : 0);
        values.put("avoidBorders", avoidBorderCrossings ? 1 : 0);
        values.put("fuelType", fuelType);
        // A null currency or distance unit leaves its key out, so the request sends no "null"
        // text.
        if (currency != null) values.put("currency", currency);
        if (distanceUnit != null) values.put("distUnit", distanceUnit);
        values.put("carCategory", categoryOfCar);
        values.put("vehType", typeOfVehicule);
        values.put("caravan", carCaravan ? 1 : 0);
        values.put("itiType", itineraryType);
        // The order of a HashMap does not matter here, because each entry goes into the caller's
        // map under its own key. An entry already in that map under one of these keys is replaced,
        // not added to.
        for (Map.Entry<String, Object> entry : values.entrySet())
        {
            List<String> value = new ArrayList<String>();
            // String.valueOf turns the Integer and String values into text, so avoidTolls set to
            // true is sent as "avoidTolls" = ["1"].
            value.add(String.valueOf(entry.getValue()));
            arguments.put(entry.getKey(), value);
        }
    }
}
