/*
 * Holds one day's opening element and its ranges. After Simple XML fills the fields, commit sorts
 * the ranges by start time, so callers can treat ranges.get(0) as the earliest range of the day.
 */
package com.garvetor.poi.mr.xml.parser;

import com.garvetor.poi.mr.xml.enums.EnumDaysOpenings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "opening")
public class OpeningXML {
	@Attribute(name = "day")
	String day;
	@ElementList(inline = true)
	List<Range> ranges = new ArrayList<Range>();

	/**
	 * Gives the day number that OpeningsXML uses as its lookup key.
	 */
	public int getDayValue() {
		return EnumDaysOpenings.getFromString(this.day).getDayValue();
	}

	@Commit
	private void commit() {

		Comparator<Range> compareRanges = new Comparator<Range>() {

			@Override
			public int compare(Range lhs, Range rhs) {
				int diff = 0;
				try {
					Date dateLhs = lhs.getStartDate();
					Date dateRhs = rhs.getStartDate();
					// If a start fails to parse, getStartDate returns null and compareTo throws;
					// the caught exception leaves diff at 0, so that pair counts as equal.
					diff = dateLhs.compareTo(dateRhs);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				return diff;
			}

		};
		Collections.sort(ranges, compareRanges);
	}

}
