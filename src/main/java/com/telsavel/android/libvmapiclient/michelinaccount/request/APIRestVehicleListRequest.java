/*
 * Lists the user's vehicles: the empty command leaves the path ending at /vehicles, and only the
 * base arguments are sent.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;

/**
 * Vehicles of the user: the user's vehicles.
 */
public class APIRestVehicleListRequest<T extends APIVehicle> extends APIRestVehicleRequest<T> {


	public APIRestVehicleListRequest(final String signature, final Class<T> vehicleClass) {
		super(signature, vehicleClass);
	}

	@Override
	protected String getCommand() {
		return "";
	}
}
