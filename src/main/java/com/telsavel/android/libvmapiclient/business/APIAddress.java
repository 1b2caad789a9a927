/*
 * Parcelable address suggestion: the text plus a list of highlight ranges, each written as the two
 * ints of its getRange array. writeToParcel writes the text, then the count, then each range's two
 * values. The parcel constructor reads them back in the same order, so the two must change
 * together. CREATOR lets Android rebuild instances from a parcel.
 */
package com.telsavel.android.libvmapiclient.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One address completion: the address text and the parts of it that match the query.
 */
public class APIAddress implements Parcelable
{
    private String address;
    /**
     * A mutable list handed out as is; callers add ranges through getHighlights.
     */
    private List<HighlightRange> highlights = new ArrayList<HighlightRange>();

    public APIAddress(String address)
    {
        this.address = address;
    }

    protected APIAddress(Parcel in)
    {
        address = in.readString();
        // The count comes first, so the loop reads exactly as many ranges as writeToParcel wrote.
        int count = in.readInt();
        for (int i = 0; i < count; i++)
        {
            highlights.add(new HighlightRange(in.readInt(), in.readInt()));
        }
    }

    public String getAddress()
    {
        return address;
    }

    public List<HighlightRange> getHighlights()
    {
        return highlights;
    }

    @Override
    public String toString()
    {
        return address;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(address);
        // A range whose array has fewer than two values throws here.
        dest.writeInt(highlights.size());
        for (HighlightRange highlight : highlights)
        {
            dest.writeInt(highlight.getRange()[0]);
            dest.writeInt(highlight.getRange()[1]);
        }
    }

    public static final Creator<APIAddress> CREATOR = new Creator<APIAddress>()
    {
        @Override
        public APIAddress createFromParcel(Parcel source)
        {
            return new APIAddress(source);
        }

        @Override
        public APIAddress[] newArray(int size)
        {
            return new APIAddress[size];
        }
    };
}
