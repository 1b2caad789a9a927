/*
 * CommunityService.activate fills oid with the id it was built with, and fills the pseudo from the
 * answer's "pseudo" field.
 */
package com.garvetor.community.model.registration;

/**
 * The outcome of registering: the pseudo the community gave the user, and the user's id.
 */
public class RegistrationResponse {

    /**
     * Not final, unlike the pseudo: setOid can replace it.
     */
    private String oid;
    private final String userPseudo;

    public RegistrationResponse(String oid, String userPseudo) {
        this.oid = oid;
        this.userPseudo = userPseudo;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getUserPseudo() {
        return userPseudo;
    }
}
