/*
 * Three levels that classify a message: waiting, error or info.
 */
package com.garvetor.android.catalogui.domain;

public enum InformationLevel {
	WAITING,
	ERROR,
	INFO
}
