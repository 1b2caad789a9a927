/*
 * Finds the pack_id entry among the extended items and maps its value to a PackType. Null input,
 * no matching entry, a non-numeric value or an unlisted number all give UNDEFINED_PACK, so the
 * result is never null.
 */
package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.enums.PackType;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PackXMLParser {
	private static final String KEYKey = "key";
	private static final String VALUEKey = "value";
	private static final String PACK_IDKey = "pack_id";

	public static PackType getPack(final String extended_items) throws XPathExpressionException {
		PackType result = null;

		if (extended_items == null) {
			result = PackType.UNDEFINED_PACK;
		} else {
			final NodeList nodeList = XMLParser.getNodes(extended_items);
			for (int i = 0; i < nodeList.getLength(); i++) {
				final Element elem = (Element) nodeList.item(i);
				// An element counts only if its key is pack_id and it has a value attribute. The
				// loop does not stop at a match, so the last matching element wins.
				if (elem.hasAttribute(KEYKey) && elem.getAttribute(KEYKey).equals(PACK_IDKey) && elem.hasAttribute(VALUEKey)) {
					result = getPackTypeFromValue(elem.getAttribute(VALUEKey));
				}
			}

			// Reached when no element matched.
			if (result == null) {
				result = PackType.UNDEFINED_PACK;
			}
		}

		return result;
	}

	private static PackType getPackTypeFromValue(final String packId) {
		PackType type = PackType.UNDEFINED_PACK;
		try {
			// Example: "10" maps to PACK_10 and "3" falls to default, which gives UNDEFINED_PACK.
			// Text such as "x" or " 8" throws NumberFormatException, which is caught.
			final int id = Integer.valueOf(packId);
			switch (id) {
			case 1:
				type = PackType.PACK_1;
				break;
			case 2:
				type = PackType.PACK_2;
				break;
			case 10:
				type = PackType.PACK_10;
				break;
			case 11:
				type = PackType.PACK_11;
				break;
			case 8:
				type = PackType.PACK_8;
				break;
			case 9:
				type = PackType.PACK_9;
				break;
			default:
				break;
			}
		} catch (final NumberFormatException e) {
			// not a number: pack stays undefined
		}

		return type;
	}

}
