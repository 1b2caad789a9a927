/*
 * Removes a vehicle: the command puts the id between the vehicles path and /delete, e.g. id 42
 * gives .../vehicles/42/delete, and no vehicle fields are sent.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;

/**
 * Vehicles of the user: removes one of the user's vehicles.
 */
public class APIRestVehicleDeleteRequest<T extends APIVehicle> extends APIRestVehicleRequest<T> {

	private final String vehicleId;

	public APIRestVehicleDeleteRequest(final String signature, final String vehicleId, final Class<T> vehicleClass) {
		super(signature, vehicleClass);
		this.vehicleId = vehicleId;
	}

	@Override
	protected String getCommand() {
		return "/" + vehicleId + "/delete";
	}
}
