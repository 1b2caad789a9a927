/*
 * Keeps a start and a length in a two-element int array that is made once and returned as it is;
 * changing that array changes the range.
 */
package com.telsavel.android.libvmapiclient.business;

/**
 * A part of a completion text that matches the query: {start, length}.
 */
public class HighlightRange
{
    private final int[] range;

    public HighlightRange(int start, int length)
    {
        range = new int[] { start, length };
    }

    public int[] getRange()
    {
        return range;
    }
}
