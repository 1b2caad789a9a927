/*
 * Wraps a community instruction as a map annotation for the guidance and itinerary maps.
 * Coordinates come straight from the instruction's latitude and longitude. Title and description
 * text are resolved through the business helper, using a context that is held weakly; once that
 * context has been collected, both return an empty string. Subtitle is always null. Event type and
 * action length are passed through for callers that need them.
 */
package com.garvetor.android.guidanceui.map.domain;

import android.content.Context;

import com.garvetor.android.catalogui.business.CommunityInstructionBusiness;
import com.garvetor.community.model.enums.EventType;
import com.garvetor.community.model.instruction.CommunityInstruction;
import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;

import java.lang.ref.WeakReference;

/**
 * Community annotation to display on guidance map
 * and itinerary map
 */
public class CommunityAnnotation implements MapAnnotation {

    public static final String TYPE = "_CommunityAnnotation";

    private CommunityInstruction instruction;

    /**
     * The weak reference lets the context be collected while this annotation still exists; that is
     * the case the text getters guard against.
     */
    private WeakReference<Context> contextWeakReference;

    private CommunityInstructionBusiness communityInstructionBusiness;

    public CommunityAnnotation(Context context, CommunityInstruction instruction, CommunityInstructionBusiness communityInstructionBusiness) {
        this.instruction = instruction;
        this.communityInstructionBusiness = communityInstructionBusiness;
        contextWeakReference = new WeakReference<Context>(context);
    }

    public CommunityAnnotation(Context context, CommunityInstruction instruction) {
        // Convenience constructor that builds its own business helper instead of sharing one.
        this(context, instruction, new CommunityInstructionBusiness());
    }

    @Override
    public GeoPoint getCoordinates() {
        // A new GeoPoint is built on every call; Poi caches its GeoPoint instead.
        return new GeoPoint(instruction.getLatitude(), instruction.getLongitude());
    }

    @Override
    public String getTitle() {
        final String result;

        final Context context = contextWeakReference.get();
        if (context != null) {
            result = communityInstructionBusiness.getCommunityTypeName(context, instruction);
        } else {
            // The empty string rather than null keeps the title non-null once the context is gone.
            result = "";
        }

        return result;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getDescriptionText() {
        final String result;

        final Context context = contextWeakReference.get();
        if (context != null) {
            result = communityInstructionBusiness.getCommunityDescription(context, instruction);
        } else {
            result = "";
        }

        return result;
    }

    public EventType getInstructionType() {
        return instruction.getEventType();
    }

    public int getInstructionDistance() {
        // Returns the instruction's action length unchanged.
        return instruction.getActionLength();
    }
}
