/*
 * Generic Binder that hands back the service object it was built with. A service returns it from
 * onBind, and a client in the same process casts the IBinder back and calls getService.
 */
package com.garvetor.android.michelinlocation.util;

import android.os.Binder;

/**
 * Binder for a service in the same process: the bound client gets the service itself.
 */
public class LocalBinder<T> extends Binder {

	private final T service;

	public LocalBinder(final T service) {
		this.service = service;
	}

	public T getService() {
		return service;
	}
}
