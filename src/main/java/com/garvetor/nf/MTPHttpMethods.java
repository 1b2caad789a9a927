/*
 * Lists the HTTP methods with integer codes that match Volley's Request.Method constants, because
 * MTPRequestBuilder passes getValue() to the Volley Request constructor.
 */
package com.garvetor.nf;

public enum MTPHttpMethods {

    GET(0), POST(1), PUT(2), DELETE(3), HEAD(4), OPTIONS(5), TRACE(6), PATCH(7);

    int value;

    MTPHttpMethods(int value) {
        this.value = value;
    }

    /**
     * Uses a linear search over the constants; an unknown code falls back to GET instead of
     * failing.
     */
    MTPHttpMethods fromValue(int value) {
        MTPHttpMethods[] values = values();

        for (MTPHttpMethods httpMethod : values) {
            if (httpMethod.value == value) {
                return httpMethod;
            }
        }

        return GET;
    }

    public int getValue() {
        return value;
    }
}
