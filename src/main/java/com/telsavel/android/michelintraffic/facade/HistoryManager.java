/*
 * Keeps a history of searched addresses capped at eight entries, as a lazily created singleton
 * working over the shared ORM facade. Adding an address converts the API location into a keyed
 * history entry. If that key is new and the list is already full, the last entry in the facade's
 * use-time order is removed first, and then the entry is added or updated. Reads convert the
 * stored entries back to API locations in the order the facade returns them.
 */
package com.telsavel.android.michelintraffic.facade;

import android.content.Context;

import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.michelintraffic.domain.HistoryLocation;
import com.telsavel.android.michelintraffic.utils.OrmFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * HistoryManager
 *
 */
public class HistoryManager {
	
	private static HistoryManager historyManager;
	
	private OrmFacade ormFacade;
	
	private static final int LIMIT_SAVED=8;

	private HistoryManager(final Context applicationContext) {
		this.ormFacade = OrmFacade.getInstance(applicationContext);
	}
	
	/**
	 * get historymanager
	 * @return HistoryManager
	 */
	public static HistoryManager getInstance(final Context applicationContext) {
		// The context is used only on the first call, and later calls return the same instance.
		if (historyManager==null) {
			historyManager=new HistoryManager(applicationContext);
		}
		return historyManager;
	}

	/**
	 * get locations ordered by use time
	 * @return List of api location ordered by use time
	 */
	public List<APILocation> getLocationsOrderedByUseTime() {
		List<HistoryLocation> LocationsOrderedByUseTime = this.ormFacade.getLocationsOrderedByUseTime();
		List<APILocation> apiLocations =new ArrayList<APILocation>();
		
		for (HistoryLocation historyLocation : LocationsOrderedByUseTime) {
			apiLocations.add(historyLocation.getAPILocation());
		}
		
		return apiLocations;
	}

	/**
	 * 
	 * <b>description</b>:  add or update this location to the history list
	 * 
	 * @param apiLocation
	 */
	public void addOrUpdateLocation(APILocation apiLocation) {
		// Skips null locations and ones whose four address parts are all null, since their key
		// would consist only of "null" texts.
		if (apiLocation != null && (apiLocation.getZipcode() != null || apiLocation.getFormattedAddress() != null || apiLocation.getFormattedCity() != null || apiLocation.getCountryLabel() != null)) {
			HistoryLocation msrapiLocation = new HistoryLocation(apiLocation);
			List<HistoryLocation> historyLocations =  ormFacade.getLocationsOrderedByUseTime();
			// contains relies on HistoryLocation.equals, which compares only the key, so a
			// repeated search matches even though its time is new.
			boolean alreadyExisting = historyLocations.contains(msrapiLocation);
			
			// Evicts only when the key is new, so updating an existing entry never shrinks the
			// list. It removes index 7, the last of the eight entries the facade returned.
			if (!alreadyExisting && historyLocations.size() == LIMIT_SAVED) {
				this.ormFacade.removeLocation(historyLocations.get(LIMIT_SAVED-1));
			}
			
			this.ormFacade.addOrUpdateLocation(msrapiLocation);
		}
	}

	
	/**
	 * @return the ormFacade
	 */
	public OrmFacade getOrmFacade() {
		return ormFacade;
	}

	/**
	 * @param ormFacade the ormFacade to set
	 */
	public void setOrmFacade(OrmFacade ormFacade) {
		this.ormFacade = ormFacade;
	}

	/**
	 * clear the whole history
	 */
	public void clearHistory() {
		ormFacade.clearHistory();
	}

}
