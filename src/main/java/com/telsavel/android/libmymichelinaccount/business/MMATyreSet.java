/*
 * Builds a new tyre set by copying the id, the vehicle id and every spec named in SPECS from the
 * given tyre set.
 */
package com.telsavel.android.libmymichelinaccount.business;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;

/**
 * A tyre set as the library keeps it in the vehicle form, made from the one a form returned.
 */
public class MMATyreSet extends APITyreSet {

	public MMATyreSet(final APITyreSet tyreSet) {
		super();
		setId(tyreSet.getId());
		setVehicleId(tyreSet.getVehicleId());
		// Each spec named in SPECS is copied one by one, null values included.
		for (String spec : SPECS) {
			setSpec(spec, tyreSet.getSpec(spec));
		}
	}
}
