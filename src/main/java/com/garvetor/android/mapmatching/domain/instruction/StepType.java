package com.garvetor.android.mapmatching.domain.instruction;

/**
 * toString returns the acronym, not the constant name. getIdCategory and instruction toString use
 * it, while name() still gives the constant.
 */
public enum StepType {

    StepInstruction("I_ST"),
    StartEndInstruction("I_SE"),
    NearCityInstruction("I_NC"),
    DirectionInstruction("M_DC"),
    ExitInstruction("M_E"),
    EnterExitCityInstruction("I_UZ"),
    /**Instruction representing a road slope sign(inside cities or outside)*/
    SlopeInstruction("I_DS"),
    /**speed limit triggered a border of city*/
    SpeedLimitInstruction("I_SL"),
    /**degree distance turn*/
    TurnInstruction("I_DT"),
    /**instruction the user when unsure of his position on the road*/
    BorderInstruction("I_F"),
    /**instruction the user when approaching a point of interest*/
    NearPoiInstruction("I_NP"),
    /** instruction the user when arrived on a remarkable point (National border...)*/
    PointInstruction("I_P"),
    /** instruction notifying the user when there is a traffic camera ahead*/
    RadarInstruction("I_R"),
    /**generic traffic event instruction*/
    TraficEventInstruction("I_TE"),
    /** instruction indicating an approaching crossroad with the name of a road*/
    RoadNameInstruction("I_RN"),


    /**Instruction representing a radar detected by the community*/
    CommunityRadarInstruction("I_CR"),
    /**Instruction representing a roadwork detected by the community*/
    CommunityRoadWorkInstruction("I_CW"),
    /**Instruction representing a accident detected by the community*/
    CommunityAccidentInstruction("I_CA"),
    /**Instruction representing a trafficJam detected by the community*/
    CommunityTrafficJamInstruction("I_CTJ");

    private String acronyme;

    StepType(String acronyme){
        this.acronyme=acronyme;
    }

    /**
     * Case-sensitive match on the acronym. Acronyms must stay unique because the first match wins.
     * An unknown or null acronym throws IllegalArgumentException.
     */
    public static StepType getEnumFromAcronyme(String acronyme){
        StepType value=null;
        for(StepType item : StepType.values()){
            if( item.toString().equals(acronyme)){
                value=item;
                break;
            }
        }
        if(value==null){
            throw new IllegalArgumentException(String.format("StepType unknowned acronyme:%s", acronyme));
        }
        return value;
    }

    @Override
    public String toString(){
        return acronyme;
    }

}
