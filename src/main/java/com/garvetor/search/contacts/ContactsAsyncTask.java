/*
 * Searches the device contacts in the background for postal addresses whose street or city
 * contains a given text, and hands the resulting list to a listener on the main thread.
 * doInBackground runs one contacts query. It turns each matching row into a Contact with a joined
 * address, match ranges and a photo, falling back to the supplied icon when there is no photo, and
 * onPostExecute forwards the list. Helper queries read the photo bytes for each contact and choose
 * the lookup by platform level. The searched text is fixed at construction and used both in the
 * SQL LIKE filter and in the case-insensitive highlight search.
 */
package com.garvetor.search.contacts;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.search.business.Contact;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The type parameters only shape the argument and progress types of execute; doInBackground
 * ignores its params, so callers may pass any value.
 */
public class ContactsAsyncTask<Params, Progress> extends AsyncTask<Params, Progress, List<Contact>> {

    private static final String TAG = "ContactsAsyncTask";

    private final ContentResolver contentResolver;

    private final Drawable contactIcon;

    private final OnPostExecuteListener listener;

    /**
     * Text searched for. It is wrapped in % wildcards for the query and lowercased for the
     * highlight search, so it must be non-null when the task runs.
     */
    private String substring;

    /** The maximum number of highlight ranges kept for a string */
    private static final int RANGE_SIZE = 2;

    /**
     * Fails fast with IllegalStateException when the resolver or fallback icon is missing. The
     * listener is not checked, and onPostExecute calls it unconditionally, so it must be non-null.
     */
    public ContactsAsyncTask(ContentResolver contentResolver, OnPostExecuteListener listener, Drawable contactIcon,
            String substring) {
        if (contentResolver == null || contactIcon == null) {
            throw new IllegalStateException("Missing constructor params");
        }
        this.contentResolver = contentResolver;
        this.listener = listener;
        this.contactIcon = contactIcon;
        this.substring = substring;
    }

    protected ContentResolver getContentResolver() {
        return contentResolver;
    }

    /**
     * Receives the finished list on the main thread; getContactsInfo builds a new list each time,
     * so it may be empty.
     */
    public interface OnPostExecuteListener {

        void onPostExecute(List<Contact> contactsInfo);
    }

    @Override
    protected void onPostExecute(List<Contact> contactsInfo) {
        super.onPostExecute(contactsInfo);
        // AsyncTask runs this on the main thread after doInBackground completes, so the listener
        // can touch the UI directly.
        listener.onPostExecute(contactsInfo);
    }

    @Override
    protected List<Contact> doInBackground(Params... params) {
        // The whole search, including the per-contact photo queries, runs here off the main
        // thread.
        return getContactsInfo();
    }

    /**
     * Get the contacts whose postal address contains the searched substring.
     */
    private List<Contact> getContactsInfo() {
        List<Contact> contactsInfo = new ArrayList<Contact>();
        // Queries the Data table with structured-postal columns; the selection keeps rows whose
        // street or city contains the text, each with its own bound argument. For example,
        // substring "rue" binds "%rue%" twice.
        Cursor cs = getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                new String[] {
                        StructuredPostal._ID,
                        StructuredPostal.CONTACT_ID,
                        StructuredPostal.DISPLAY_NAME,
                        StructuredPostal.STREET,
                        StructuredPostal.CITY,
                        StructuredPostal.POSTCODE
                },
                StructuredPostal.STREET + " LIKE ? OR " + StructuredPostal.CITY + " LIKE ?",
                new String[]{"%" + substring + "%", "%" + substring + "%"},
                null);

        // Each row is one postal address, so a contact with two matching addresses yields two
        // Contact entries.
        if (cs.getCount() > 0) {
            while (cs.moveToNext()) {
                Contact contact = new Contact();
                String address = getContactAddresses(cs);
                // Rows whose street, city and postcode are all empty are skipped.
                if (!address.equals("")) {
                    contact.setAddress(address);
                    String contactName = cs.getString(
                            cs.getColumnIndex(StructuredPostal.DISPLAY_NAME));
                    contact.setName(contactName);

                    //set highlights
                    Integer[][] highlights = getHighlightsForString(address, substring);
                    // Ranges are searched in the joined address, which includes the postcode, and
                    // the same ranges are stored for the name as well; a row with no range found
                    // is dropped.
                    if (highlights != null) {
                        contact.setAddressHighLights(highlights);
                        contact.setNameHighlights(highlights);
                    } else {
                        continue;
                    }

                    //set drawable
                    Drawable dr = Drawable.createFromStream(getContactPhoto(cs.getLong(cs.getColumnIndex(StructuredPostal.CONTACT_ID))), "hello");
                    // createFromStream gives null when getContactPhoto returned no stream or the
                    // bytes cannot be decoded, and the shared default icon is used then.
                    if (dr != null) {
                        contact.setPhoto(dr);
                    } else {
                        contact.setPhoto(contactIcon);
                    }
                    contactsInfo.add(contact);
                }
            }
        }
        // Closed only after the loop has consumed every row.
        cs.close();
        return contactsInfo;
    }

    /**
     * Get the photo of a contact, or null if it has none.
     * @param contactId
     */
    @SuppressLint("InlinedApi")
    private InputStream getContactPhoto(long contactId ) {
        MLog.d(TAG, "Get photo associate to the contact");
        Cursor cursor = null;
        // From Honeycomb on, the photo sub-directory of the contact is queried directly; older
        // platforms first read Contacts.PHOTO_ID and then load that Data row's blob.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Uri photoUri = Uri.withAppendedPath(
                    ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId),
                    Contacts.Photo.CONTENT_DIRECTORY);
            cursor = getContentResolver().query(photoUri,new String[] {Contacts.Photo.PHOTO}, null, null, null);
        } else {
            Integer thumbnailId = fetchThumbnailId(contactId);
            Uri photoUri = ContentUris.withAppendedId(Data.CONTENT_URI, thumbnailId.intValue());
            cursor = getContentResolver().query(photoUri, new String[] {Photo.PHOTO}, null, null, null);
        }
        if (cursor != null) {
            // The finally closes the cursor even on the early return. The stream wraps the byte
            // array taken from the blob, so it stays readable after the cursor is closed.
            try {
                if (cursor.moveToFirst()) {
                    byte[] data = cursor.getBlob(0);
                    if (data != null) {
                        return new ByteArrayInputStream(data);
                    }
                }
            } finally  {
                cursor.close();
            }
        }
        // Reached when the query gave no cursor, had no row, or the photo column was null.
        return null;
    }

    /**
     * Get contact names
     * @param contactId
     */
    private String getContactNames(long contactId) {
        String contactDisplayName;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            contactDisplayName = ContactsContract.Contacts.DISPLAY_NAME;
        } else {
            contactDisplayName = ContactsContract.Contacts.DISPLAY_NAME;
        }
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
        Cursor cs =  getContentResolver().query(uri,
                new String[]{contactDisplayName},
                null,
                null, null);
        // getColumnValue reads the first row and adds a trailing space to a non-empty value, so
        // the result is for example "Ann " or "" when there is no name.
        StringBuilder contactName = new StringBuilder(getColumnValue(cs, contactDisplayName));
        cs.close();
        return contactName.toString();
    }

    /**
     * Get a contact addresses.
     * @param cs
     */
    private String getContactAddresses(Cursor cs) {
        // Joins the non-empty parts in street, city, postcode order with single spaces. For
        // example, street "1 Main St", a null city and postcode "12345" give "1 Main St 12345". A
        // null cursor or all-empty parts give "", which the caller treats as no address.
        StringBuilder address = new StringBuilder();
        if (cs != null) {
            String street = cs.getString(cs.getColumnIndex(StructuredPostal.STREET));
            String city = cs.getString(cs.getColumnIndex(StructuredPostal.CITY));
            String pc = cs.getString(cs.getColumnIndex(StructuredPostal.POSTCODE));

            if (!TextUtils.isEmpty(street)) {
                address.append(street);
            }
            if (!TextUtils.isEmpty(city)) {
                // The separator is added only when something precedes it, so an empty street
                // leaves no leading space.
                if (!TextUtils.isEmpty(address)) {
                    address.append(" ");
                }
                address.append(city);
            }
            if (!TextUtils.isEmpty(pc)) {
                if (!TextUtils.isEmpty(address)) {
                    address.append(" ");
                }
                address.append(pc);
            }
        }
        return address.toString();
    }

    /**
     * Returns the column specified by its name.
     * @param cs
     * @param column
     */
    private String getColumnValue(Cursor cs, String column) {
        // Moves the cursor to its first row as a side effect. It returns "" when there are no
        // columns or rows, when the column is absent, or when the value is null or empty.
        int columnCount = cs.getColumnCount();
        String columnValue = "";
        if (columnCount > 0) {
            cs.moveToFirst();
            int itemIndex = cs.getColumnIndex(column);
            // before calling cs.getString(int) on the column
            // we must ensure that there is at least one row in the cursor
            if(cs.getCount() > 0 && itemIndex != -1 && itemIndex < columnCount) {
                String item = cs.getString(itemIndex);
                if(item != null && !item.equals("")) {
                    // Every non-empty value comes back with one trailing space.
                    columnValue += (item + " ");
                }
            }
        }
        return columnValue;
    }

    /**
     * Helper method to fetch thumbnail id for a contact
     */
    private Integer fetchThumbnailId(long contactId) {
        Cursor cs = null;
        // Stays null when the contact row is not found.
        Integer id = null;
        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactId);
        cs = getContentResolver().query(uri, new String[] { Contacts.PHOTO_ID }, null, null, null);
        try {
            // Through getInt, a PHOTO_ID that is SQL NULL reads back as 0.
            if (cs.moveToFirst()) {
                id = cs.getInt(cs.getColumnIndex(Contacts.PHOTO_ID));
            }
        } finally {
            cs.close();
        }
        return id;
    }

    /**
     * Return the positions of the substring matches in the contact data. If nothing matches,
     *  return null
     */
    private Integer[][] getHighlightsForString(String data, String substring) {
        // Holds at most RANGE_SIZE [start, length] pairs, and unused slots stay null, so a single
        // match gives {{s, l}, null}.
        Integer[][] higlightRanges = new Integer[RANGE_SIZE][];
        // Pattern.quote makes the text match literally, and lowering both sides makes the search
        // case-insensitive. For example, "Main" in "12 main st, Mainz" matches at 3 and 12, which
        // are stored as {3,4} and {12,4}.
        Pattern pattern = Pattern.compile(Pattern.quote(substring.toLowerCase()));
        Matcher matcher = pattern.matcher(data.toLowerCase());
        int count = 0;
        // Matches are scanned left to right without overlap, and only the first RANGE_SIZE are
        // kept.
        while(matcher.find() && count < RANGE_SIZE ) {
            Integer[] tempRange = new Integer[2];
            // start of the match
            tempRange[0] = matcher.start();
            // length of the match
            tempRange[1] = matcher.end() - tempRange[0];
            higlightRanges[count] = new Integer[2];
            higlightRanges[count][0] = tempRange[0];
            higlightRanges[count][1] = tempRange[1];
            count ++;
        }
        // Slots fill in order, so an empty first slot means no match at all.
        if(higlightRanges[0] == null) {
            return null;
        }  else {
            return higlightRanges;
        }
    }
}
