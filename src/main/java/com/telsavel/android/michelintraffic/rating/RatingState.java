package com.telsavel.android.michelintraffic.rating;

/**
 * The different states the application can have during the rating process
 */
public enum RatingState {
    /**
     * Has not yet been asked for satisfaction
     */
    NOT_YET_ASKED(0),
    /**
     * User is happy and we ask to rate the application
     */
    SATISFIED(1),
    /**
     * User is unhappy and we ask for a feedback
     */
    UNSATISFIED(2),
    /**
     * User is happy and accept to rate
     */
    SATISFIED_RATED(3),
    /**
     * User is happy but doesn't accept to rate
     */
    SATISFIED_NO_RATING(4),
    /**
     * User is happy but wants to rate later
     */
    SATISFIED_RATE_LATER(5),
    /**
     * User is unhappy and sent a feedback
     */
    UNSATISFIED_FEEDBACK(6),
    /**
     * User is unhappy but doesn't want to send a feedback
     */
    UNSATISFIED_NO_FEEDBACK(7),
    /**
     * User is unhappy but want to send a feedback later
     */
    UNSATISFIED_SEND_FEEDBACK_LATER(8);


    /**
     * The argument is ignored. The state is stored by ordinal(), so declaration order must keep
     * matching the numbers in fromValue; reordering or inserting constants changes what stored
     * values mean.
     */
    private RatingState(int ratingState) {
    }

    /**
     * From an integer value, create the rating state
     *
     * @param value the value to convert
     * @return the rating state
     */
    public static RatingState fromValue(int value) {
        RatingState ratingState;
        // 0, negative and unknown values all give NOT_YET_ASKED.
        switch (value) {
            case 1:
                ratingState = SATISFIED;
                break;
            case 2:
                ratingState = UNSATISFIED;
                break;
            case 3:
                ratingState = SATISFIED_RATED;
                break;
            case 4:
                ratingState = SATISFIED_NO_RATING;
                break;
            case 5:
                ratingState = SATISFIED_RATE_LATER;
                break;
            case 6:
                ratingState = UNSATISFIED_FEEDBACK;
                break;
            case 7:
                ratingState = UNSATISFIED_NO_FEEDBACK;
                break;
            case 8:
                ratingState = UNSATISFIED_SEND_FEEDBACK_LATER;
                break;
            default:
                ratingState = NOT_YET_ASKED;
                break;
        }
        return ratingState;
    }
}
