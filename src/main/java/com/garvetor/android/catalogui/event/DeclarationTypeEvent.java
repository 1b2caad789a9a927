/*
 * Describes one selectable item in the event declaration grids as a pair of drawable and string
 * resource ids. Static factories build two lists. One holds the event kinds. The other holds the
 * two traffic directions, using left-hand traffic pictures when HandTraffic is LEFT, and in
 * landscape it is padded with placeholder items. Once an item is picked, its picture id is mapped
 * back to a community EventType or TrafficFlow, so the picture id also serves as the item's
 * identity.
 */
package com.garvetor.android.catalogui.event;

import android.content.res.Configuration;

import com.garvetor.android.catalogui.R;
import com.garvetor.community.model.enums.EventType;
import com.garvetor.community.model.enums.HandTraffic;
import com.garvetor.community.model.enums.TrafficFlow;

import java.util.ArrayList;
import java.util.List;

public class DeclarationTypeEvent {
	/**
	 * Drawable id, also the key matched by getEvenType and getEventDirection, or -1 for a
	 * placeholder.
	 */
	private int pictoId;
	private int labelId;

	private DeclarationTypeEvent(int pictoId, int labelId) {
		this.pictoId = pictoId;
		this.labelId = labelId;
	}

	/**
	 * Placeholder item with both ids at -1, which isValid reports as false.
	 */
	private static DeclarationTypeEvent create() {
		return new DeclarationTypeEvent(-1, -1);
	}


	/**
	 * Four items in fixed order: accident, traffic jam, danger zone, road works. Each picture here
	 * has a matching branch in getEvenType.
	 */
	public static List<DeclarationTypeEvent> getEventTypeItems() {
		List<DeclarationTypeEvent> items = new ArrayList<DeclarationTypeEvent>();
		items.add(new DeclarationTypeEvent(R.drawable.event_pic_accident, R.string.community_event_type_accident));
		items.add(new DeclarationTypeEvent(R.drawable.event_pic_bouchon, R.string.community_event_type_bouchon));
		items.add(new DeclarationTypeEvent(R.drawable.event_pic_zone_danger, R.string.community_event_type_danger));
		items.add(new DeclarationTypeEvent(R.drawable.event_pic_travaux, R.string.community_event_type_travaux));
		return items;
	}

	/**
	 * Returns the event direction items
	 * 
	 * @param orientation
	 *            the screen orientation
	 * @return the event direction items
	 */
	public static List<DeclarationTypeEvent> getEventDirectionItems(int orientation, HandTraffic drivingDirection) {
		// Only LEFT selects the UK pictures; any other value, including null, falls through to the
		// default ones.
		if (drivingDirection == HandTraffic.LEFT) {
			return getUKDirectionItems(orientation);
		}
		return getOtherDirectionItems(orientation);
	}


	/**
	 * Returns the UK event direction items
	 * 
	 * @param orientation
	 *            the screen orientation
	 * @return the UK event direction items
	 */
	private static List<DeclarationTypeEvent> getUKDirectionItems(int orientation) {
		return getDirectionItems(orientation,  R.drawable.declaration_sens_oppose_uk, R.drawable.declaration_mon_sens_uk);
	}

	/**
	 * Returns the default event direction items
	 * 
	 * @param orientation
	 *            the screen orientation
	 * @return the default event direction items
	 */
	private static List<DeclarationTypeEvent> getOtherDirectionItems(int orientation) {
		return getDirectionItems(orientation,  R.drawable.declaration_sens_oppose, R.drawable.declaration_mon_sens);
	}
	
	private static List<DeclarationTypeEvent> getDirectionItems(int orientation, int resourceIdLeft, int resourceIdRight){
		List<DeclarationTypeEvent> items = new ArrayList<DeclarationTypeEvent>();

		// Landscape returns four items, for example [placeholder, opposite, own, placeholder]; any
		// other orientation returns just the two real items. The left resource always pairs with
		// the opposite-direction label.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			items.add(create());
			items.add(new DeclarationTypeEvent(resourceIdLeft, R.string.community_event_sens_oppose));
			items.add(new DeclarationTypeEvent(resourceIdRight, R.string.community_event_mon_sens));
			items.add(create());
		} else {
			items.add(new DeclarationTypeEvent(resourceIdLeft, R.string.community_event_sens_oppose));
			items.add(new DeclarationTypeEvent(resourceIdRight, R.string.community_event_mon_sens));
		}

		return items;
	}

	public int getPictoId() {
		return pictoId;
	}

	public int getLabelId() {
		return labelId;
	}

	public boolean isValid() {
		return pictoId != -1 && labelId != -1;
	}

	/**
	 * Compares the picture id with the four event drawables; direction items and placeholders
	 * yield null.
	 */
	public EventType getEvenType() {
		EventType type = null;
		if (getPictoId() == R.drawable.event_pic_accident) {
			type = EventType.ACCIDENT;
		} else if (getPictoId() == R.drawable.event_pic_bouchon) {
			type = EventType.TRAFFIC_JAM;
		} else if (getPictoId() == R.drawable.event_pic_travaux) {
			type = EventType.ROAD_WORK;
		} else if (getPictoId() == R.drawable.event_pic_zone_danger) {
			type = EventType.DANGER_ZONE;
		}
		return type;
	}

	/**
	 * The default and UK variants of each picture map to the same flow; event items and
	 * placeholders yield null.
	 */
	public TrafficFlow getEventDirection() {
		TrafficFlow direction = null;
		if (getPictoId() == R.drawable.declaration_mon_sens || getPictoId() == R.drawable.declaration_mon_sens_uk) {
			direction = TrafficFlow.CURRENT;
		} else if (getPictoId() == R.drawable.declaration_sens_oppose || getPictoId() == R.drawable.declaration_sens_oppose_uk) {
			direction = TrafficFlow.OPPOSITE;
		}

		return direction;
	}

}
