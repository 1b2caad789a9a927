/*
 * Bridges an address-completion request to a view callback. getCompletionResults stores the
 * caller's callback and phrase, then builds and executes a highlighted request capped at 20
 * contacts, with this object as the response listener. onSuccess turns the returned contacts into
 * their addresses and reports them with the stored phrase, while onError passes on only a non-null
 * error message. The callback and phrase are single fields, so a new call replaces them and any
 * later response is reported with the latest phrase to the latest callback.
 */
package com.telsavel.android.libmymichelinaccount.AddressManager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.search.business.CompletionContent;
import com.garvetor.search.business.Contact;
import com.garvetor.search.listener.CompletionResponseListener;
import com.garvetor.search.request.MTPFrontAddressCompletionRequestBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Repository registering the callback and fetching completion results
 */
public class MMA_AddressCompletionManager implements CompletionResponseListener {
    //////////////////////////////////////////////////////////////////
    // Interface
    //////////////////////////////////////////////////////////////////
    /**
     * Interface used for communication between repository and view
     */
    public interface CompletionAddressCallback {
        /**
         * Receives the extracted addresses and the phrase stored by the most recent
         * getCompletionResults call.
         */
        void onRequestFinish(@NonNull List<CompletionContent> contentList, String completion);
        void onCompletionError(@NonNull String errorMessage);
    }

    //////////////////////////////////////////////////////////////////
    // Attributes
    //////////////////////////////////////////////////////////////////
    private CompletionAddressCallback delegate;
    private String searchPhrase;

    private static final String LOG_TAG = "CompletionRepository";

    //////////////////////////////////////////////////////////////////
    // Override Methods
    //////////////////////////////////////////////////////////////////
    /**
     * Method called on completion , launching request
     *
     * @param callbackDelegate Callback when request is finished and used to update view
     * @param completionPhrase Phrase used to launch completion request
     */
    public void getCompletionResults(Context context, CompletionAddressCallback callbackDelegate, String completionPhrase,String country, String requestTag, boolean addLocalContacts) {
        delegate = callbackDelegate;
        this.searchPhrase = completionPhrase;

        MTPFrontAddressCompletionRequestBuilder frontAddressCompletionRequestBuilder = new MTPFrontAddressCompletionRequestBuilder()
                .setAddress(completionPhrase)
                .setFavCountry(country)
                .setHighlight(true)
                .setCompletionResponseListener(this)
                .setAddLocalContacts(addLocalContacts)
                .setMaxContacts(20)
                .setTag(requestTag);

        // Results reach the view only through this object's onSuccess or onError below.
        frontAddressCompletionRequestBuilder.buildRequest().execute(context);
    }

    /**
     * @return CompletionContent list from Contact list
     */
    @NonNull
    private List<CompletionContent> getCompletionContentFromContacts(@Nullable List<Contact> contactList) {
        // Always returns a new list: a null contact list gives an empty one, and contacts without
        // an address are skipped, so three contacts with one missing address give two entries.
        List<CompletionContent> contentList = new ArrayList<>();
        if (contactList == null) {
            return contentList;
        }
        for (Contact contact : contactList) {
            if (contact.getAddress() != null) {
                contentList.add(contact.getAddress());
            }
        }
        return contentList;
    }
    //////////////////////////////////////////////////////////////////
    // Implements CompletionResponseListener
    //////////////////////////////////////////////////////////////////
    @Override
    public void onSuccess(List<Contact> list) {
        List<CompletionContent> contentList = getCompletionContentFromContacts(list);
        // The callback stays null until getCompletionResults has been called, and the result is
        // then dropped.
        if (delegate != null) {
            delegate.onRequestFinish(contentList, searchPhrase);
        }
    }

    @Override
    public void onError(MTPBodyError mtpBodyError) {
        // An error without a message is dropped entirely, so the view receives neither
        // onRequestFinish nor onCompletionError for that response.
        if (mtpBodyError != null && mtpBodyError.getError() != null && mtpBodyError.getError().getErrorMsg() != null) {
            Log.v(LOG_TAG, mtpBodyError.getError().getErrorMsg());
            if (delegate != null) {
                delegate.onCompletionError(mtpBodyError.getError().getErrorMsg());
            }
        }
    }
}
