package com.garvetor.android.mapmatching.logging;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * Binder for a service in the same process. The service is held weakly, so binding clients do not
 * keep it from being collected.
 */
public class LocalServiceBinderWeak<TService> extends Binder{

    private WeakReference<TService> mWeakService;
    public LocalServiceBinderWeak(TService service)
    {
        mWeakService=new WeakReference<TService>(service);
    }
    /**
     * Retourne l'instance du service lié, ou null si elle a été libérée
     * @return l'instance du service
     */
    public TService getService() {
        return mWeakService.get();
    }
}
