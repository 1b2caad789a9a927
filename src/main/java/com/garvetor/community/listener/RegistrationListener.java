/*
 * Callback for registration: the server's response on success, or a bare failure signal.
 */
package com.garvetor.community.listener;

import com.garvetor.community.model.registration.RegistrationResponse;

public interface RegistrationListener {
    void onActivationSuccess(RegistrationResponse registrationResponse);

    void onActivationFail();
}
