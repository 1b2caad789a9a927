/*
 * Base of the user's-vehicle calls. It fixes the path prefix under the signature, lets each
 * subclass add a command suffix, and parses every answer with APIRestVehicleParser into the chosen
 * class. Its static helpers, putVehicle and the null-skipping put, are also used by the tyre-set
 * and spec requests.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestVehicleParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the requests on the user's vehicles (apir/1/myvm.json/private/&lt;sig&gt;/vehicles...):
 * the answer is the user's vehicles after the command; a vehicle sent goes as its fields.
 */
public abstract class APIRestVehicleRequest<T extends APIVehicle> extends APIRestRequest<List<T>> {

	protected final String signature;

	protected APIRestVehicleRequest(final String signature, final Class<T> vehicleClass) {
		this.signature = signature;
		setResponseParser(new APIRestVehicleParser<T>(vehicleClass));
	}

	/**
	 * @return the command after ".../vehicles" ("", "/create"...).
	 */
	protected abstract String getCommand();

	@Override
	public String getURLSpecificPart() {
		// getCommand runs each time the URL is built, not in the constructor, so subclasses can
		// use fields they set after super() returns.
		return "apir/1/myvm.json/private/" + signature + "/vehicles" + getCommand();
	}

	/**
	 * Only non-null fields are sent, so on update a field set to null is left out rather than
	 * cleared.
	 */
	protected static void putVehicle(final Map<String, List<String>> args, final APIVehicle vehicle) {
		put(args, "id", vehicle.getId());
		put(args, "brand", vehicle.getBrand());
		put(args, "range", vehicle.getRange());
		put(args, "model", vehicle.getModel());
		put(args, "engine", vehicle.getEngine());
		put(args, "year", vehicle.getYear());
		put(args, "fuelType", vehicle.getFuelType());
		put(args, "distancePerYear", vehicle.getDistancePerYear());
		put(args, "distanceUnit", vehicle.getDistanceUnit());
	}

	/**
	 * Each key gets a one-element list, and a later put on the same key replaces the earlier
	 * value.
	 */
	protected static void put(final Map<String, List<String>> args, final String key, final String value) {
		if (value != null) {
			List<String> values = new ArrayList<String>();
			values.add(value);
			args.put(key, values);
		}
	}
}
