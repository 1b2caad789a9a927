/*
 * Changes a vehicle. The command builds /<id>/update from the vehicle's own id, and all its
 * non-null fields go as arguments, the id among them; the answer is the vehicle list.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;

import java.util.List;
import java.util.Map;

/**
 * Vehicles of the user: changes one of the user's vehicles.
 */
public class APIRestVehicleUpdateRequest<T extends APIVehicle> extends APIRestVehicleRequest<T> {

	private final T vehicle;

	public APIRestVehicleUpdateRequest(final String signature, final T vehicle, final Class<T> vehicleClass) {
		super(signature, vehicleClass);
		this.vehicle = vehicle;
	}

	@Override
	protected String getCommand() {
		// The id is read when the URL is built, so changing the vehicle's id after construction
		// changes the path.
		return "/" + vehicle.getId() + "/update";
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		Map<String, List<String>> args = super.getURLArguments();
		putVehicle(args, vehicle);
		return args;
	}
}
