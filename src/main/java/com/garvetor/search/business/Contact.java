/*
 * Describes a contact shown as a suggestion: a name, a photo or photo URI, an address held as a
 * CompletionContent, and highlight ranges for the name and the address.
 */
package com.garvetor.search.business;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class Contact
{
    private Uri photoUri;
    /**
     * Starts as a table of two null rows until setNameHighlights replaces it.
     */
    private Integer[][] highlights = new Integer[2][];
    private CompletionContent address;
    private String name;
    private Drawable photo;

    public Contact()
    {

    }

    public Contact(CompletionContent address)
    {
        this();
        this.address = address;
    }

    public Contact(String name, Drawable photo)
    {
        this();
        this.name = name;
        this.photo = photo;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Uri getPhotoUri()
    {
        return photoUri;
    }

    public void setPhotoUri(Uri photoUri)
    {
        this.photoUri = photoUri;
    }

    public CompletionContent getAddress()
    {
        return address;
    }

    /**
     * Wraps the text in a new CompletionContent holding only the full address, so any earlier
     * address highlights are dropped.
     */
    public void setAddress(String address)
    {
        this.address = new CompletionContent(address);
    }

    public Drawable getPhoto()
    {
        return photo;
    }

    public void setPhoto(Drawable photo)
    {
        this.photo = photo;
    }

    public void setNameHighlights(Integer[][] highlights)
    {
        this.highlights = highlights;
    }

    /**
     * Writes into the current address object, so an address must already be set through the
     * constructor or setAddress.
     */
    public void setAddressHighLights(Integer[][] highlights)
    {
        address.setHighlights(highlights);
    }
}
