/*
 * Reaches hidden Android calls through reflection. deactivateConnectedDevice walks the adapter's
 * bonded devices, asks each one through a reflected isConnected call whether it has a live link,
 * and removes the bond of every device that answers true. enablePhoneSpeaker separately forces
 * media audio to the speaker, or back to default routing, through AudioSystem.setForceUse.
 * Reflection failures are caught and only printed or logged, so callers get no sign that a call
 * failed.
 */
package com.garvetor.android.catalogui.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

public final class BluetoothUtils {

    private static final String TAG = "BluetoothUtils";
    private static final String AudioSystem_CLASS_NAME = "android.media.AudioSystem";
    private static final String FORCE_METHOD_NAME = "setForceUse";
    /**
     * FORCE_NONE and FORCE_SPEAKER are passed as the second setForceUse argument, and MEDIA as the
     * first.
     */
    private static final int FORCE_NONE = 0;
    private static final int FORCE_SPEAKER = 1;
    private static final int MEDIA = 1;

    public static void deactivateConnectedDevice() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices != null && pairedDevices.size() != 0){
            Iterator<BluetoothDevice> iterator = pairedDevices.iterator();
            // Only bonded devices that report a live connection are unpaired.
            while (iterator.hasNext()) {
                BluetoothDevice device = iterator.next();
                if (isConnected(device)) {
                    unpairDevice(device);
                }
            }
        }
    }

    /**
     * Looks up the public no-argument isConnected method by name. Any exception, including a
     * missing method, a failed invoke or a null result on unboxing, yields false, so such a device
     * is skipped rather than unpaired.
     */
    private static boolean isConnected(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("isConnected", (Class[]) null);
            return (Boolean) m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Invokes the no-argument removeBond method by name and ignores its result; a failure is only
     * printed and the loop goes on to the next device.
     */
    private static void unpairDevice(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    /**
     * setForceUse is static, so it is invoked with a null receiver. True forces media to the
     * speaker and false forces nothing. Only the four listed reflection exceptions are caught and
     * logged; any other runtime exception reaches the caller.
     */
    public static void enablePhoneSpeaker(boolean playOnSpeaker) {
        Class<?> audioSystemClass;
        try {
            audioSystemClass = Class.forName(AudioSystem_CLASS_NAME);
            Method m = audioSystemClass.getMethod(FORCE_METHOD_NAME, int.class, int.class);
            if (playOnSpeaker) {
                m.invoke(null, MEDIA, FORCE_SPEAKER);
            } else {
                m.invoke(null, MEDIA, FORCE_NONE);
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException - " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException - " + e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException - " + e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException - " + e.getMessage());
        }
    }
    

}
