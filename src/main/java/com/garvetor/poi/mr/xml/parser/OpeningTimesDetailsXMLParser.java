/*
 * Reads an openings document into OpeningsXML through Simple XML, whose commit hooks sort each
 * day's ranges and index days by number. Each range is then tested for overlap with fixed windows,
 * lunch 12:00 to 14:00 and dinner 19:00 to 22:00. Its times are recorded in the form 12h30.
 * Results are keyed by the day attribute, and days with no overlapping range are left out of the
 * map.
 */
package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.business.OpeningDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class OpeningTimesDetailsXMLParser {
	/**
	 * Windows are compared as strings against HH:mm:ss values; this works because both are
	 * zero-padded. "12:00" is a prefix of "12:00:00", so a start of "12:00:00" compares greater
	 * than lunchBegin.
	 */
	static final String dinerBegin = "19:00";
	static final String dinerEnd = "22:00";
	static final String lunchBegin = "12:00";
	static final String lunchEnd = "14:00";

	public static Map<String, OpeningDetail> getOpeningsObjectList(String xmlContent) throws ParseException {

		Serializer serializer = new Persister();
		OpeningsXML bookingAvailability;
		try {
			bookingAvailability = serializer.read(OpeningsXML.class, xmlContent);
		} catch (Exception e) {
			// Any deserialization failure is rethrown as a ParseException at offset 0.
			throw new ParseException(e.getMessage(), 0);
		}

		Map<String, OpeningDetail> openingsList = new HashMap<String, OpeningDetail>();
		SimpleDateFormat sdfHoursMinutes = new SimpleDateFormat("HH'h'mm");
		SimpleDateFormat sdfHoursMinutesSeconds = new SimpleDateFormat("HH:mm:ss");
		for (OpeningXML opening : bookingAvailability.openingList) {
			OpeningDetail openingDetail = null;
			for (Range range : opening.ranges) {
				// All comparisons are taken before a 24:00:00 end is extended below, so extending
				// an end never changes which window a range falls in.
				int compareBeginToLunchBegin = range.start.compareTo(lunchBegin);
				int compareBeginToLunchEnd = range.start.compareTo(lunchEnd);
				int compareEndToLunchBegin = range.end.compareTo(lunchBegin);
				int compareEndToLunchEnd = range.end.compareTo(lunchEnd);

				int compareBeginToDinerBegin = range.start.compareTo(dinerBegin);
				int compareBeginToDinerEnd = range.start.compareTo(dinerEnd);
				int compareEndToDinerBegin = range.end.compareTo(dinerBegin);
				int compareEndToDinerEnd = range.end.compareTo(dinerEnd);
				// A range ending at 24:00:00 takes the end of the next day's first range when that
				// range starts at 00:00:00; (day + 1) % 7 wraps the last day to the first.
				// Example: 19:00:00–24:00:00 followed by 00:00:00–02:00:00 becomes 19h00 to 02h00.
				// This rewrites range.end in the parsed object.
				if (range.end.equals("24:00:00")) {
					// On va chercher le premier range du jour suivant
					OpeningXML nextOpening = bookingAvailability.get((opening.getDayValue() + 1) % 7);
					if (nextOpening != null) {
						if (nextOpening.ranges.get(0).start.equals("00:00:00"))
							range.end = nextOpening.ranges.get(0).end;
					}
				}
				// HH'h'mm turns "19:30:00" into "19h30".
				Date dateBegin = sdfHoursMinutesSeconds.parse(range.start);
				String strDateBegin = sdfHoursMinutes.format(dateBegin);

				Date dateEnd = sdfHoursMinutesSeconds.parse(range.end);
				String strDateEnd = sdfHoursMinutes.format(dateEnd);
				// An unextended 24:00:00 end parses leniently as midnight and formats as 00h00, so
				// it is shown as 24h00 instead.
				if (strDateEnd.equals("00h00"))
					strDateEnd = "24h00";

				// Overlap holds if the start lies in the window, the end lies in it, or the range
				// spans it. A range such as 11:00:00–23:00:00 fills both lunch and dinner with the
				// same times.
				if ((compareBeginToLunchBegin >= 0 && compareBeginToLunchEnd <= 0)
						|| (compareEndToLunchBegin >= 0 && compareEndToLunchEnd <= 0)
						|| (compareBeginToLunchBegin <= 0 && compareEndToLunchEnd >= 0)) {
					// Range overlaps lunch hours
					if (openingDetail == null)
						openingDetail = new OpeningDetail();
					// When several ranges overlap lunch, the last one in start order overwrites
					// the earlier ones.
					openingDetail.setLunchBegin(strDateBegin);
					openingDetail.setLunchEnd(strDateEnd);
				}
				if ((compareBeginToDinerBegin >= 0 && compareBeginToDinerEnd <= 0)
						|| (compareEndToDinerBegin >= 0 && compareEndToDinerEnd <= 0)
						|| (compareBeginToDinerBegin <= 0 && compareEndToDinerEnd >= 0)) {
					// Range overlaps diner hours
					if (openingDetail == null)
						openingDetail = new OpeningDetail();
					openingDetail.setDinerBegin(strDateBegin);
					openingDetail.setDinerEnd(strDateEnd);

				}
			}
			// The key is the raw day attribute string, not its numeric value.
			if (openingDetail != null)
				openingsList.put(opening.day, openingDetail);


		}
		return openingsList;
	}

}
