/*
 * Receives the outcome of a session upload: either an error message or success.
 */
package com.garvetor.android.mapmatching.logging;

public interface UploadSessionListener {
    void uploadErreur(String msg);

    void uploadOK();
}
