/*
 * Root openings element. Once deserialized, the commit hook indexes each opening by its numeric
 * day so that get can fetch a neighbouring day.
 */
package com.garvetor.poi.mr.xml.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

@Root(name = "openings")
public class OpeningsXML {
	@ElementList(inline = true)
	List<OpeningXML> openingList = new ArrayList<OpeningXML>();
	
	private Map<Integer, OpeningXML> openingMap = new HashMap<Integer, OpeningXML>();
	
	@Commit
	private void build(){
		for(OpeningXML opening : openingList){
			// If two openings share a day value, the later one in the list replaces the earlier.
			openingMap.put(Integer.valueOf(opening.getDayValue()), opening);
		}
	}
	public OpeningXML get(int day){
		// Returns null when no opening has that day.
		return openingMap.get(day);
	}
}
