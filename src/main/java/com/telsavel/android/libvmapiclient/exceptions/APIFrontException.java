/*
 * Carries an error code next to the usual exception message; both are fixed when the exception is
 * built.
 */
package com.telsavel.android.libvmapiclient.exceptions;

/**
 * An error answered by a front server: its code and message.
 */
public class APIFrontException extends Exception
{
    private final int code;

    public APIFrontException(int code, String message)
    {
        super(message);
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
