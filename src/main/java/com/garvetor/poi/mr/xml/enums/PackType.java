/*
 * Pack kinds that PackXMLParser maps numeric pack_id values onto; UNDEFINED_PACK is the fallback.
 */
package com.garvetor.poi.mr.xml.enums;

public enum PackType {
	UNDEFINED_PACK,
	PACK_1,
	PACK_2,
	PACK_10,
	PACK_11,
	PACK_8,
	PACK_9;	
}
