/*
 * Callback contract for address completion: the merged contact list on success, the server error
 * body on failure.
 */
package com.garvetor.search.listener;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.search.business.Contact;

import java.util.List;

public interface CompletionResponseListener {

    void onSuccess(List<Contact> contactList);

    void onError(MTPBodyError error);
}
