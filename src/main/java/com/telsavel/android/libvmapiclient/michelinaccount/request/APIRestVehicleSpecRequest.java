/*
 * Queries the vehicle catalogue. The brand, the wanted fields joined by ";" and any filters become
 * arguments, and the answer goes through the same vehicle parser as the user's vehicles. Fields
 * absent from the answer stay null in each vehicle.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import android.text.TextUtils;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestVehicleParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The vehicle catalogue's specifications of a brand (apir/1/vehicle.json/specs): the fields asked
 * for (";"-separated), narrowed by the filters given (field, value), or all when none.
 */
public class APIRestVehicleSpecRequest<T extends APIVehicle> extends APIRestRequest<List<T>> {

	private final String brand;
	private final List<String> fields;
	private final Map<String, String> filters;

	public APIRestVehicleSpecRequest(final String brand, final List<String> fields, final Map<String, String> filters, final Class<T> vehicleClass) {
		this.brand = brand;
		this.fields = fields;
		this.filters = filters;
		setResponseParser(new APIRestVehicleParser<T>(vehicleClass));
	}

	@Override
	public String getURLSpecificPart() {
		return "apir/1/vehicle.json/specs";
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		Map<String, List<String>> args = super.getURLArguments();
		APIRestVehicleRequest.put(args, "brand", brand);
		if (fields != null) {
			// e.g. [model, year] gives "model;year"; an empty list gives "", which is still sent.
			APIRestVehicleRequest.put(args, "fields", TextUtils.join(";", fields));
		}
		// Filter keys become argument names after brand and fields are set, so a filter named
		// brand or fields replaces them.
		if (filters != null) {
			for (Map.Entry<String, String> filter : filters.entrySet()) {
				APIRestVehicleRequest.put(args, filter.getKey(), filter.getValue());
			}
		}
		return args;
	}
}
