/*
 * Holds one completion suggestion as Gson fills it from the keys named in the annotations: a full
 * address, a shorter address and a table of highlight ranges, with a toString that prints the
 * table row by row.
 */
package com.garvetor.search.business;

import com.google.gson.annotations.SerializedName;

/**
 *
 * Implements all the params available for search suggestion cell
 *
 */

public class CompletionContent
{
    /**
     * The full address.
     */
    @SerializedName("cs")
    private String fullAddress;

    /**
     * The simple address.
     */
    @SerializedName("rv")
    private String simpleAddress;

    /**
     * The highlighted ranges of the address.
     */
    @SerializedName("hl")
    private Integer[][] highlights;

    public CompletionContent()
    {

    }

    /**
     * Sets only the full address; the short address and highlights stay null.
     */
    public CompletionContent(String fullAddress)
    {
        this.fullAddress = fullAddress;
    }

    public CompletionContent(String fullAddress, String simpleAddress, Integer[][] highlights)
    {
        this.fullAddress = fullAddress;
        this.simpleAddress = simpleAddress;
        this.highlights = highlights;
    }

    public String getFullAddress()
    {
        return fullAddress;
    }

    public String getSimpleAddress()
    {
        return simpleAddress;
    }

    public Integer[][] getHighlights()
    {
        return highlights;
    }

    public void setHighlights(Integer[][] highlights)
    {
        this.highlights = highlights;
    }

    @Override
    public String toString()
    {
        return "CompletionContent{" +
                "fullAddress='" + fullAddress + '\'' +
                ", simpleAddress='" + simpleAddress + '\'' +
                ", highlights=" + doubleIntegerArrayToString(highlights) +
                '}';
    }

    /**
     * Formats the nested array with each row in brackets, for example {{1,3},{5,2}} gives [[1, 3],
     * [5, 2]]; an empty outer array gives [] and an empty row gives [].
     */
    private String doubleIntegerArrayToString(Integer[][] src)
    {
        if (src == null)
            return "null";

        String separator = ", ";
        StringBuffer result = new StringBuffer();

        result.append("[");
        for (int i=0; i<src.length; i++)
        {
            result.append("[");
            
            for(int j=0; j<src[i].length; j++)
            {
                result.append(src[i][j]);
                result.append(separator);
            }
            
            // Every value is followed by the separator, so the last two characters are dropped
            // only for a non-empty row, since an empty row has nothing to trim.
            if (src[i].length > 0)
                result.setLength(result.length() - separator.length()); // remove last
                                                                          // ','
            result.append("], ");
        }
        
        // Each row leaves a trailing separator; for an empty outer array the buffer holds just the
        // opening bracket, one character, so nothing is trimmed.
        if (result.length() > separator.length())
            // remove last ','
            result.setLength(result.length() - separator.length());

        result.append("]");
        return result.toString();
    }

}
