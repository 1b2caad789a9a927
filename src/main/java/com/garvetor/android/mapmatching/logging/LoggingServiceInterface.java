package com.garvetor.android.mapmatching.logging;

/**
 * Called by LoggingFacade only while logging is enabled and the service is bound.
 */
public interface LoggingServiceInterface {


    /**
     * Logge un object donné
     *
     * @param object Object à loguer
     */
    public void persistObject(Object object);

    /**
     * Clear le contenu de la session en cours
     */
    public void clearSession();
}
