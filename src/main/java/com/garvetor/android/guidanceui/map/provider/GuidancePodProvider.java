/*
 * Creates the empty Poi that the API front parser fills for each pod type, marking only type 14 as
 * a group annotation. Types 7, 11 and 13 set the group flag to false, which matches the field's
 * default, so they end up like the default case.
 */
package com.garvetor.android.guidanceui.map.provider;

import com.garvetor.android.guidanceui.map.domain.Poi;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontPodParser;

public class GuidancePodProvider implements APIFrontPodParser.APIFrontPodParserPodProvider<Poi> {

    public Poi podForParserOfType(APIFrontPodParser<Poi> inParser, int inType) {
        Poi lcPoi;

        switch (inType) {
            case 7:
            case 11:
            case 13:
            case 14 : {
                lcPoi = new Poi();
                // only pod type 14 is flagged as a group annotation
                lcPoi.setIsGroupAnnotation(inType == 14);
                break;
            }

            default: {
                lcPoi = new Poi();
                break;
            }
        }

        return lcPoi;
    }

}
