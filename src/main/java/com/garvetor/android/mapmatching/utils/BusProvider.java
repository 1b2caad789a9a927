package com.garvetor.android.mapmatching.utils;

import android.os.Handler;
import android.os.Looper;

import de.greenrobot.event.EventBus;

/**
 * Process-wide wrapper around one EventBus. Every caller of getInstance shares the same bus, and
 * setBus swaps it for all of them.
 */
public class BusProvider {
    
    /**
     * Singleton instance of {@link EventBus} 
     */
    private static EventBus busInstance = EventBus.getDefault();
    
    /**
     * The single instance of {@link BusProvider}
     */
    private static final BusProvider busProvider = new BusProvider();

    private BusProvider(){
        // private constructor for Singleton
    }
    
    /**
     * Returns the singleton instance of {@link BusProvider}
     * @return the single {@link BusProvider}
     */
    public static BusProvider getInstance() {
        return busProvider;
    }
    
    /**
     * register(Object) to the singleton instance of {@link EventBus}. If its already registered for the event bus, registration will be safely escaped. 
     */
    public void register(Object object){
        // EventBus rejects a second registration of the same subscriber, so this check makes
        // repeated register calls harmless.
        if (!busInstance.isRegistered(object)) {
            busInstance.register(object);
        }
    }
    
    /**
     * unregister() to the event bus if it is  registered.
     * @param object
     */
    public void unregister(Object object){
        // Unregistering an object that was never registered is skipped instead of being passed to
        // the bus.
        if (busInstance.isRegistered(object)) {
            busInstance.unregister(object);
        }
    }
    
    /**
     * Post an event object to event bus
     */
    public void post(final Object object){
        busInstance.post(object);
    }
    
    /**
     * Post an event object to event bus after given delay
     * @param delayInMillis Delay in milliseconds
     */
    public void post(final Object object, long delayInMillis){
        // The delayed event is posted from the main thread. The bus is looked up only when the
        // delay expires, so a setBus call in between redirects the event.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BusProvider.this.post(object);
            }
        }, delayInMillis);
    }
    
    /**
     * Post an Event on given looper, usually in a UI thread
     * @param object The event object
     * @param looper The looper to post the event
     */
    public void post(final Object object, Looper looper){
        Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.this.post(object);
            }
        });
    }

    /**
     * @return the {@link EventBus} in use
     */
    public EventBus getBus() {
        return busInstance;
    }

    /**
     * @param busInstance The busInstance to set
     */
    public void setBus(EventBus busInstance) {
        // Subscribers registered on the previous bus are not moved to the new one.
        BusProvider.busInstance = busInstance;
    }
    
    
}
