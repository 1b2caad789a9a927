package com.garvetor.android.roamingui.adapter;

/**
 * Adapter for a looping pager that maps pager indexes back to real items.
 */
public interface CustomInfiniteAdapter {


    /**
     * @return the real count
     */
    int getRealCount();

    /**
     * @param index
     * @return the real index matching the index in the indefinitelooping pager
     */
    int convertIndexToReal(final int index);


}
