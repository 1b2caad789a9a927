package com.garvetor.poi.mr.business;

import com.garvetor.poi.mr.enums.SortOrder;
import com.garvetor.poi.mr.enums.SortType;

/**
 *  POI search sort data container.
 */
public class SortModel {

    /** Sort type. */
    private SortType  sortType;
    /** Sort order. */
    private SortOrder sortOrder;

    /**
     * Create an instance which containing sort data for a POI search.
     * @param sortType     A {@link SortType} value.
     * @param sortOrder    A {@link SortOrder} value.
     */
    public SortModel ( final SortType sortType,final SortOrder sortOrder ) {
        this.sortType =  sortType;
        this.sortOrder = sortOrder;
    }

    @Override
    public String   toString () {
        // Returns null when either part is missing. MRPoiRequestBuilder skips such models when it
        // builds orderby.
        if  ( sortType  == null || sortOrder == null)
            return null;
        // Result has the form "<type value>:<order value>".
        return sortType.getValue()+":"+sortOrder.getValue();
    }
}
