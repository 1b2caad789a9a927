/*
 * Application and activity lifecycle states, each stating which earlier state may lead into it.
 * Created may follow only dead, resumed may follow created or paused, paused may follow only
 * resumed, and dead may follow any state.
 */
package com.garvetor.analytics.data;

public enum LifeCycle {
    APPLICATION_DEAD {
        @Override
        public boolean isLegalPreviousState(LifeCycle state) {
            return true;
        }
    },
    APPLICATION_CREATED {
        @Override
        public boolean isLegalPreviousState(LifeCycle state) {
            return state == APPLICATION_DEAD;
        }
    },
    ACTIVITY_RESUMED {
        @Override
        public boolean isLegalPreviousState(LifeCycle state) {
            return state == ACTIVITY_PAUSED || state == APPLICATION_CREATED;
        }
    },
    ACTIVITY_PAUSED {
        @Override
        public boolean isLegalPreviousState(LifeCycle state) {
            return state == ACTIVITY_RESUMED;
        }
    };


    /**
     * Tells whether moving from state to this one is allowed; a null argument gives false for
     * every state except APPLICATION_DEAD.
     */
    public abstract boolean isLegalPreviousState(LifeCycle state);
}
