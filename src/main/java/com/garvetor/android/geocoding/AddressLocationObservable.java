/*
 * Wraps a blocking service call. The request runs once per subscription, on whatever thread
 * subscribes, so subscribing on the main thread blocks it; choose another thread with subscribeOn.
 */
package com.garvetor.android.geocoding;

import com.garvetor.android.geocoding.domain.AddressLocation;
import com.garvetor.android.geocoding.service.ReverseGeocodingService;

import rx.Observable;
import rx.Subscriber;

/**
 * Reverse geocoding as an Observable: each subscription asks the service once and delivers the
 * address, or the error.
 */
public final class AddressLocationObservable {

    /**
     * No instances; only the static factory is used.
     */
    private AddressLocationObservable() {
    }

    public static Observable<AddressLocation> create(final ReverseGeocodingService service, final String authKey,
            final double latitude, final double longitude) {
        return Observable.create(new Observable.OnSubscribe<AddressLocation>() {
            @Override
            public void call(Subscriber<? super AddressLocation> subscriber) {
                try {
                    AddressLocation address = service.reverse(authKey, latitude, longitude);
                    // A subscriber that left while the call ran gets nothing, neither the address
                    // nor the error.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(address);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                }
            }
        });
    }
}
