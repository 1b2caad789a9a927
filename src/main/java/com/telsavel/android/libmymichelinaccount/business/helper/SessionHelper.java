package com.telsavel.android.libmymichelinaccount.business.helper;

/**
 * The account session (singleton). Only the member the analytics tracker reads is here so far:
 * the customer id of the account loaded in this session, null while nobody is signed in. The rest
 * of the session (sign-in, account loading) belongs to the account library.
 */
public class SessionHelper {

    private static SessionHelper instance;

    private String customerId;

    public static synchronized SessionHelper getInstance() {
        if (instance == null) {
            instance = new SessionHelper();
        }
        return instance;
    }

    public String getCustomerId() {
        return customerId;
    }
}
