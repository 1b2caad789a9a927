package com.telsavel.android.libguidanceui.map.provider;

import com.telsavel.android.libguidanceui.map.domain.Poi;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontPodParser;

/**
 * Provides a customized POR class for {@link APIFrontPodParser}.
 * An APIFrontPodParser will call this in order to request a POR to store a parsed point data.<br/><br/>
 *
 */
public class GuidancePodProvider implements APIFrontPodParser.APIFrontPodParserPodProvider<Poi> {

	@Override
	public Poi podForParserOfType(final APIFrontPodParser<Poi> inParser, final int inType) {
		Poi lcPoi;

		// Every type yields a plain Poi. For types 7, 11, 13 and 14 the group flag is also set,
		// and it is true only for 14.
		switch (inType) {
			case 7:
			case 11:
			case 13:
			case 14:
				lcPoi = new Poi();
				// Type 14 is displayed as a group annotation
				lcPoi.setIsGroupAnnotation(inType == 14);
				break;
			default:
				lcPoi = new Poi();
				break;
		}

		return lcPoi;
	}

}
