/*
 * One start–end range of an opening day, read from attributes as HH:mm:ss strings. The getters
 * parse these strings and return null, after printing the error, when parsing fails.
 */
package com.garvetor.poi.mr.xml.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

@Element(name = "range")
public class Range {
	/**
	 * One formatter is shared by every instance; SimpleDateFormat keeps parse state, so calls must
	 * not run on several threads at once.
	 */
	static SimpleDateFormat sdfHoursMinutesSeconds = new SimpleDateFormat("HH:mm:ss");

	@Attribute(name = "start")
	String start;
	@Attribute(name = "end")
	String end;
	
	public Date getStartDate(){
		Date date = null;
		try {
			date = sdfHoursMinutesSeconds.parse(start);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
	public Date getEndDate(){
		Date date = null;
		try {
			date = sdfHoursMinutesSeconds.parse(end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
