/*
 * Stand-in for the SmartAdServer SDK's loaded-ad description (com.smartadserver.android.library),
 * which is not served. The stand-in never loads an ad, so none is ever made; the type is only
 * passed along.
 */
package com.smartadserver.android.library.model;

public class SASAdElement {
}
