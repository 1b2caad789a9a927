/*
 * Configures and builds the JSON request for address completion, then turns the server response
 * into Contact objects for a CompletionResponseListener. Fluent setters collect the query text and
 * options. buildRequest checks the required state, builds the URL from the search base URL,
 * version, auth key and server language plus query parameters, and registers an internal response
 * listener. On success that listener either maps the completion contents straight to contacts or,
 * when local contacts are enabled, runs ContactsAsyncTask and puts up to maxContacts matching
 * device contacts ahead of the server results. buildAndExecuteWithDelay debounces repeated calls
 * through a single Handler.
 */
package com.garvetor.search.request;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.search.MTPSearchManager;
import com.garvetor.search.MTPUrlConf;
import com.garvetor.search.business.CompletionContent;
import com.garvetor.search.business.CompletionResponse;
import com.garvetor.search.business.Contact;
import com.garvetor.search.contacts.ContactsAsyncTask;
import com.garvetor.search.listener.CompletionResponseListener;
import com.garvetor.search.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

public class MTPFrontAddressCompletionRequestBuilder extends MTPRequestBuilder {

    private static final String TAG = "MTPFrontAddressCompletionRequestBuilder";
    /**
     * The %s is filled with WS_VERSION, giving "/recoa/rMob/3".
     */
    private static final String URL_SPECIFIC_PART = "/recoa/rMob/%s";

    private static final String PARAM_QUERY = "query";

    private static final String PARAM_MAX_NB_RESULT = "nb";

    private static final String PARAM_HIGHLIGHT = "highlight";

    private static final String PARAM_FAVCOUNTRY = "favCountry";

    private static final Integer WS_VERSION = 3;

    private static final int MAX_CONTACTS = 5;

    private static final Integer DEFAULT_MAX_NB_RESULT = 20;

    /**
     * Sent as the "nb" parameter. It defaults to 20 and stays non-null, since setNb takes a
     * primitive int.
     */
    private Integer maxNbResult = DEFAULT_MAX_NB_RESULT;

    /**
     * Null until setHighlight is called, and the parameter is omitted while it is null.
     */
    private Boolean highlight;

    private String address;

    private String favCountry;

    private CompletionResponseListener completionResponseListener;

    /**
     * When true, buildRequest requires a default drawable id and successful responses go through
     * the contact lookup.
     */
    private boolean addLocalContacts = false;

    private int maxContacts = MAX_CONTACTS;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the builder, so
     * delayed requests run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * The most recently scheduled delayed request, kept so that a newer call can cancel it.
     */
    private Runnable runnable;

    /**
     * Refreshed from MTPSearchManager on each buildRequest.
     */
    private String authKey;

    /**
     * Setter for address.
     * @param address address
     * @return this{@link MTPFrontAddressCompletionRequestBuilder}
     */
    public MTPFrontAddressCompletionRequestBuilder setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * Set the maximum number of results that should be returned.
     * @param nb nb
     * @return this{@link MTPFrontAddressCompletionRequestBuilder}
     */
    public MTPFrontAddressCompletionRequestBuilder setNb(int nb) {
        this.maxNbResult = nb;
        return this;
    }

    /**
     * Set the boolean to highlight or not query matches in the results
     * @param highlight highlight
     * @return this{@link MTPFrontAddressCompletionRequestBuilder}
     */
    public MTPFrontAddressCompletionRequestBuilder setHighlight(boolean highlight) {
        this.highlight = highlight;
        return this;
    }

    /**
     * Sets the favourite country, whose records come in first place.
     * @param favCountry favCountry
     * @return this{@link MTPFrontAddressCompletionRequestBuilder}
     */
    public MTPFrontAddressCompletionRequestBuilder setFavCountry(String favCountry) {
        this.favCountry = favCountry;
        return this;
    }

    /**
     * Set the listener of the request.
     * @param completionResponseListener completionResponseListener
     * @return this{@link MTPFrontAddressCompletionRequestBuilder}
     */
    public MTPFrontAddressCompletionRequestBuilder setCompletionResponseListener(
            CompletionResponseListener completionResponseListener) {
        this.completionResponseListener = completionResponseListener;
        return this;
    }

    /**
     * Add local contacts to result
     * @param addLocalContacts
     */
    public MTPFrontAddressCompletionRequestBuilder setAddLocalContacts(boolean addLocalContacts) {
        this.addLocalContacts = addLocalContacts;
        return this;
    }

    /**
     * The maximum number of local contacts put at the head of the result list.
     * @param contacts maximum number of contacts
     */
    public MTPFrontAddressCompletionRequestBuilder setMaxContacts(int contacts) {
        // With zero, every local contact is dropped and only server results remain.
        this.maxContacts = contacts;
        return this;
    }

    @Override
    public MTPFrontAddressCompletionRequestBuilder setTag(String tag) {
        // Returns this builder's own type so that chaining keeps working after setTag.
        super.setTag(tag);
        return this;
    }

    /**
     * Builds and executes the request after the completion delay, cancelling any pending one.
     */
    public void buildAndExecuteWithDelay(final Context context) {

        // Cancelling the pending runnable means only the last call within the delay sends a
        // request; typing three letters quickly sends one query. The runnable reads the builder's
        // fields when it fires, so setters called in between affect what is sent.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    buildRequest().execute(context);
                } catch (IllegalStateException e) {
                    MLog.d(TAG, "Delayed request not sent: " + e.getMessage());
                }
            }
        };

        // The delay is read from MTPSearchManager each time a request is scheduled.
        handler.postDelayed(runnable, MTPSearchManager.getInstance().getCompletionDelay());

    }

    @Override
    public MTPJsonRequest buildRequest() {

        // Checks run in this order: query text, auth key, listener, then the default drawable if
        // local contacts are wanted. The first failure throws IllegalStateException before any URL
        // is built.
        MLog.d(TAG, "");

        // Check
        if (TextUtils.isEmpty(address)) {
            throw new IllegalStateException("Query to search cannot be empty");
        }

        this.authKey = MTPSearchManager.getInstance().getAuthKey();
        if (TextUtils.isEmpty(authKey)) {
            throw new IllegalStateException(
                    "An authentication key must be provided with MTPSearchManager#initAuthKey()");
        }

        if (completionResponseListener == null) {
            throw new IllegalStateException("A listener must be set");
        }

        // A value of -1 means no default drawable is set; obtainContacts later loads this id as
        // the fallback icon for contacts.
        if (addLocalContacts
                && MTPSearchManager.getInstance().getDefautDrawableId() == -1) {
            throw new IllegalStateException(
                    "User try to retrieve the local contacts "
                    + "without setting a default drawable");
        }

        // Gathering infos
        String baseUrl = MTPUrlConf.getSearchBaseUrl(MTPSearchManager.getInstance().getProfile());
        // The version is appended to the profile's base URL, for example base + "/recoa/rMob/3".
        String url = baseUrl + String.format(URL_SPECIFIC_PART, WS_VERSION);

        MTPQueryParams queryParams = new MTPQueryParams();
        // Default parameters are added before the ones specific to this request.
        queryParams.addDefaultParams();
        queryParams.putParam(PARAM_QUERY, address);
        if (RequestUtils.isNotNull(highlight)) {
            queryParams.putParam(PARAM_HIGHLIGHT, highlight.toString());
        }
        // An empty favourite country is treated like an unset one and is not sent.
        if (RequestUtils.isNotNull(favCountry) && !favCountry.isEmpty()) {
            queryParams.putParam(PARAM_FAVCOUNTRY, favCountry);
        }
        if (RequestUtils.isNotNull(maxNbResult)) {
            queryParams.putParam(PARAM_MAX_NB_RESULT, maxNbResult.toString());
        }

        // The auth key and the server language are passed as path parameters, in that order.
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(url).addPathParams(authKey)
                .addPathParams(RequestUtils.getServerLanguage()).setQueryParams(queryParams);

        setUrlBuilder(urlBuilder);
        setClazz(CompletionResponse.class);
        // Registers the field listener below; it reads addLocalContacts and the client listener
        // when the response arrives, not when the request is built.
        setListener(listener);

        return super.buildRequest();

    }

    /**
     * Adapts the parsed CompletionResponse into Contact lists for the client listener.
     */
    private MTPResponseListener<CompletionResponse> listener
    = new MTPResponseListener<CompletionResponse>() {

        @Override
        public void onSuccess(final CompletionResponse completionResponse) {
            MLog.d(TAG, "request execution succeeded");

            // Only onSuccess checks for null; onError calls the client listener directly, relying
            // on buildRequest having required one.
            if (completionResponseListener != null) {
                if (addLocalContacts) {
                    // In this case the client listener is called later, when the contacts task
                    // completes, not from this callback.
                    obtainContacts(completionResponse);
                } else {
                    completionResponseListener.onSuccess(
                            getContactFromCompletionContent(
                                    completionResponse.getContents()));
                }
            }
        }

        @Override
        public void onError(MTPBodyError error) {
            completionResponseListener.onError(error);
        }
    };

    /**
     * Retrieves local contacts which contains the completed address of the user
     */
    public MTPFrontAddressCompletionRequestBuilder obtainContacts(
            final CompletionResponse completionResponse) {
        MLog.d(TAG, "Retrieve local contacts");
        // The address the user typed is the text matched against device contacts, not the server's
        // suggestions.
        String defaultSubstring = address;
        Context context = MTPSearchManager.getInstance().getApplicationContext();
        int defautDrawableid = MTPSearchManager.getInstance().getDefautDrawableId();
        // Started with a dummy argument that doInBackground ignores; the fallback icon is loaded
        // from the stored default drawable id.
        new ContactsAsyncTask<Object, Object>(context.getContentResolver(),
                new ContactsAsyncTask.OnPostExecuteListener() {

                    @Override
                    public void onPostExecute(List<Contact> contactsInfo) {
                        List<Contact> contactList = addContactAddress(
                                completionResponse.getContents(), contactsInfo);
                        completionResponseListener.onSuccess(contactList);
                    }
                }, context.getResources().getDrawable(defautDrawableid),
                defaultSubstring)
        .execute(new Object());

        return this;
    }

    /**
     * Add contacts into a list of contents.
     * @param listContents see{@link CompletionContent}
     * @param contactsInfo
     * @return list of contacts
     */
    public List<Contact> addContactAddress(List<CompletionContent> listContents,
            List<Contact> contactsInfo) {
        MLog.d(TAG, "Adding local contacts into the list of completion");

        List<Contact> contactList;
        // A null contact list yields only the server results. Otherwise local contacts come first,
        // capped at maxContacts, so 7 contacts with maxContacts 5 keep the first 5, followed by
        // every completion result.
        if (contactsInfo == null) {
            contactList = getContactFromCompletionContent(listContents);
        } else {
            if (contactsInfo.size() >= maxContacts) {
                contactList = contactsInfo.subList(0, maxContacts);
            } else {
                contactList = contactsInfo;
            }
            // When capped, contactList is a subList view, so addAll also inserts into the backing
            // contacts list at the end of the kept range.
            contactList.addAll(getContactFromCompletionContent(listContents));
        }

        return contactList;
    }

    /**
     * Wraps each completion content in a Contact in the same order; a null list gives an empty
     * list.
     */
    private List<Contact> getContactFromCompletionContent(List<CompletionContent> completionList) {
        MLog.d(TAG, "Create a list of contacts with a list of completion contents");
        List<Contact> contactList = new ArrayList<Contact>();
        if (completionList != null) {
            int size = completionList.size();
            for (int i = 0; i < size; i++) {
                Contact contactTmp = new Contact(completionList.get(i));
                contactList.add(contactTmp);
            }
        }

        return contactList;
    }

}
