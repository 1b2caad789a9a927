/*
 * Maps each step type to the short acronym that identifies it in step data, and toString returns
 * that acronym instead of the constant name. getEnumFromAcronyme turns an acronym back into a
 * constant. The two factories then create an empty instance to be filled by set or readFromParcel:
 * getManoeuvreInstruction for the two manoeuvre types and getInformationInstruction for every
 * other type. Each lookup throws IllegalArgumentException when nothing matches.
 */
package com.telsavel.libguidancecore.android.domain.manoeuvre;

/** Enumération pour le type de d'étape. */
public enum StepType {
    /**
     * The acronym in parentheses is the lookup key; if two constants shared one,
     * getEnumFromAcronyme would always return the earlier constant.
     */
    StepInstruction("I_ST"),
    StartEndInstruction("I_SE"),
    NearCityInstruction("I_NC"),
    DirectionInstruction("M_DC"),
    ExitInstruction("M_E"),
    EnterExitCityInstruction("I_UZ"),
    SlopeInstruction("I_DS"),
    SpeedLimitInstruction("I_SL"),
    TurnInstruction("I_DT"),
    BorderInstruction("I_F"),
    NearPoiInstruction("I_NP"),
    PointInstruction("I_P"),
    RadarInstruction("I_R"),
    TraficEventInstruction("I_TE");

    private String acronyme;

    StepType(final String acronyme) {
        this.acronyme = acronyme;
    }

    @Override
    public String toString() {
        // Because toString returns the acronym, string concatenation and String.format print it,
        // so TrafficEventInstruction.getIdCategory produces I_TE_ followed by the category number.
        return acronyme;
    }

    /** méthode utilitaire permettant de décoder l'acronyme en enum.
     * 
     * @param prefix l'acronyme appartenant au premier item du chunk
     * @return le type associé. Si l'acronyme n'est pas geré, une exception IllegalArgumentException est déclenchée */
    public static StepType getEnumFromAcronyme(final String prefix) {
        // Linear, case-sensitive scan over all constants: "i_sl" does not match I_SL, and a null
        // prefix matches nothing and reaches the throw.
        for (final StepType type : StepType.values()) {
            if (type.toString().equals(prefix)) {
                return type;
            }
        }
        throw new IllegalArgumentException(String.format("StepType unknowned acronyme:%s", prefix));
    }

    /** @return une manoeuvre associée au type d'étape (s'il s'agit d'une manoeuvre). */
    public Manoeuvre getManoeuvreInstruction() {
        final Manoeuvre manoeuvre;

        // Only the two manoeuvre types have cases here. Calling this on RadarInstruction, for
        // example, throws with the message StepType unknowned class:RadarInstruction acronyme:I_R.
        switch (this) {
            case DirectionInstruction:
                manoeuvre = new DirectionInstruction();
                break;
            case ExitInstruction:
                manoeuvre = new ExitInstruction();
                break;
            default:
                throw new IllegalArgumentException(String.format("StepType unknowned class:%s acronyme:%s", this.name(), this.toString()));
        }
        return manoeuvre;
    }

    /** @return un objet information associé au type d'étape en fonction du type d'information. */
    public InformationInstruction getInformationInstruction() {
        final InformationInstruction instruction;
        // Covers every constant except DirectionInstruction and ExitInstruction, which fall
        // through to the default branch and throw; so each type has exactly one factory that
        // succeeds.
        switch (this) {
            case StepInstruction:
                instruction = new StepInstruction();
                break;
            case StartEndInstruction:
                instruction = new StartEndInstruction();
                break;
            case NearCityInstruction:
                instruction = new NearCityInstruction();
                break;
            case EnterExitCityInstruction:
                instruction = new EnterExitCityInstruction();
                break;
            case SlopeInstruction:
                instruction = new SlopeInstruction();
                break;
            case SpeedLimitInstruction:
                instruction = new SpeedLimitInstruction();
                break;
            case TurnInstruction:
                instruction = new TurnInstruction();
                break;
            case BorderInstruction:
                instruction = new BorderInstruction();
                break;
            case NearPoiInstruction:
                instruction = new NearPoiInstruction();
                break;
            case PointInstruction:
                instruction = new PointInstruction();
                break;
            case RadarInstruction:
                instruction = new RadarInstruction();
                break;
            case TraficEventInstruction:
                instruction = new TrafficEventInstruction();
                break;
            default:
                throw new IllegalArgumentException(String.format("StepType unknowned class:%s acronyme:%s", this.name(), this.toString()));

        }
        return instruction;
    }
}
