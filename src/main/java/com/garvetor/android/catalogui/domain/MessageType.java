/*
 * Kinds of message: GPS, network, download and roaming states, plus three server error kinds.
 */
package com.garvetor.android.catalogui.domain;

public enum MessageType {
	GPS_WAITING,
	GPS_ERROR,
	NETWORK_WAITING,
	DOWNLOAD_WAITING,
	ROAMING_WAITING,
	ROAMING_ERROR,
	ERROR_SERVER_TEMPORARY,
	ERROR_SERVER_FATAL_SPECIFIC,
	ERROR_SERVER_FATAL_TECHNICAL
}
