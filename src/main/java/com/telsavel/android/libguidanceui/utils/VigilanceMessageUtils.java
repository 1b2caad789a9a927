/*
 * Maps the predefined vigilance schema codes, the constants 1 to 28, to a drawable resource id and
 * to an English description string. Both tables are static sparse arrays filled once by the static
 * initializer when the class loads, and the two lookup methods read them by code. Every constant
 * has an entry in each table.
 */
package com.telsavel.android.libguidanceui.utils;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.telsavel.android.libguidanceui.R;

public class VigilanceMessageUtils {
	
	/**
	 * Maps each code to its drawable id; the field is public and not final, so any change made
	 * through it affects every caller.
	 */
	public static SparseIntArray schemaCode = new SparseIntArray();
	
	/**
	 * The codes run contiguously from 1 to 28, and a new code needs an entry in both tables of the
	 * static block.
	 */
	public static final int ROUNDABOUT_CROSS=1;
	public static final int ROUNDABOUT_ANGLE_PLUS_45=2;
	public static final int ROUNDABOUT_ANGLE_PLUS_90=3;
	public static final int ROUNDABOUT_ANGLE_PLUS_135=4;
	public static final int ROUNDABOUT_ANGLE_PLUS_180=5;
	public static final int ROUNDABOUT_ANGLE_MINUS_45 =6;
	public static final int ROUNDABOUT_ANGLE_MINUS_90 =7;
	public static final int ROUNDABOUT_ANGLE_MINUS_135=8;
	public static final int ROUNDABOUT_ANGLE_MINUS_180=9;
	public static final int STRAIGHT_FORWARD=10;
	public static final int EXIT_LEFT=11;
	public static final int KEEP_LEFT=12;
	public static final int TURN_LEFT_45 =13;
	public static final int TURN_LEFT_90=14;
	public static final int TURN_LEFT_135 =15;
	public static final int UTURN_LEFT=16;
	public static final int EXIT_RIGHT =17;
	public static final int KEEP_RIGHT =18;
	public static final int TURN_RIGHT_45  =19;
	public static final int TURN_RIGHT_90 =20;
	public static final int TURN_RIGHT_135=21;
	public static final int UTURN_RIGHT=22;
	public static final int SECOND_RIGHT =23;
	public static final int AHEAD_BIFURCATION_RIGHT=24;
	public static final int LEFT_RIGHT=25;
	public static final int SECOND_LEFT = 26;
	public static final int AHEAD_BIFURCATION_LEFT =27;
	public static final int RIGHT_LEFT =28;

	/**
	 * Maps each code to plain description text rather than a resource id.
	 */
	public static SparseArray<String> contentDescriptionCodes = new SparseArray<String>();

	/**
	 * SparseIntArray.get returns 0 for a code with no entry, so an unknown code yields 0 instead
	 * of a drawable id.
	 */
	public static int findResourceId(int preDefinedShematId){
		return schemaCode.get(preDefinedShematId);
	}

	/**
	 * Returns the description text itself, or null for an unknown code.
	 */
	public static String getContentDescriptionResourceId(int preDefinedSchemaId){
		return contentDescriptionCodes.get(preDefinedSchemaId);
	}

	//put the resource id vigilance picture into the array
	static{
		// Keys are appended in increasing order, and each drawable's number matches its code.
		schemaCode.append(ROUNDABOUT_CROSS,R.drawable.pic_vigilance_1);
		schemaCode.append(ROUNDABOUT_ANGLE_PLUS_45,R.drawable.pic_vigilance_2);
		schemaCode.append(ROUNDABOUT_ANGLE_PLUS_90,R.drawable.pic_vigilance_3);
		schemaCode.append(ROUNDABOUT_ANGLE_PLUS_135,R.drawable.pic_vigilance_4);
		schemaCode.append(ROUNDABOUT_ANGLE_PLUS_180,R.drawable.pic_vigilance_5);
		schemaCode.append(ROUNDABOUT_ANGLE_MINUS_45,R.drawable.pic_vigilance_6);
		schemaCode.append(ROUNDABOUT_ANGLE_MINUS_90,R.drawable.pic_vigilance_7);
		schemaCode.append(ROUNDABOUT_ANGLE_MINUS_135,R.drawable.pic_vigilance_8);
		schemaCode.append(ROUNDABOUT_ANGLE_MINUS_180,R.drawable.pic_vigilance_9);
		schemaCode.append(STRAIGHT_FORWARD,R.drawable.pic_vigilance_10);
		schemaCode.append(EXIT_LEFT,R.drawable.pic_vigilance_11);
		schemaCode.append(KEEP_LEFT,R.drawable.pic_vigilance_12);
		schemaCode.append(TURN_LEFT_45,R.drawable.pic_vigilance_13);
		schemaCode.append(TURN_LEFT_90,R.drawable.pic_vigilance_14);
		schemaCode.append(TURN_LEFT_135,R.drawable.pic_vigilance_15);
		schemaCode.append(UTURN_LEFT,R.drawable.pic_vigilance_16);
		schemaCode.append(EXIT_RIGHT,R.drawable.pic_vigilance_17);
		schemaCode.append(KEEP_RIGHT,R.drawable.pic_vigilance_18);
		schemaCode.append(TURN_RIGHT_45,R.drawable.pic_vigilance_19);
		schemaCode.append(TURN_RIGHT_90,R.drawable.pic_vigilance_20);
		schemaCode.append(TURN_RIGHT_135,R.drawable.pic_vigilance_21);
		schemaCode.append(UTURN_RIGHT,R.drawable.pic_vigilance_22);
		schemaCode.append(SECOND_RIGHT,R.drawable.pic_vigilance_23);
		schemaCode.append(AHEAD_BIFURCATION_RIGHT,R.drawable.pic_vigilance_24);
		schemaCode.append(LEFT_RIGHT,R.drawable.pic_vigilance_25);
		schemaCode.append(SECOND_LEFT,R.drawable.pic_vigilance_26);
		schemaCode.append(AHEAD_BIFURCATION_LEFT,R.drawable.pic_vigilance_27);
		schemaCode.append(RIGHT_LEFT,R.drawable.pic_vigilance_28);
	
        // TODO resources translation
		contentDescriptionCodes.append(ROUNDABOUT_CROSS, "roundabout");
		contentDescriptionCodes.append(STRAIGHT_FORWARD, "straight");
		contentDescriptionCodes.append(EXIT_LEFT, "highway exit left");
		contentDescriptionCodes.append(KEEP_LEFT, "keep left");
		contentDescriptionCodes.append(EXIT_RIGHT, "highway exit right");
		contentDescriptionCodes.append(KEEP_RIGHT, "keep right");
		
		// The keys drop back here from 18 to 2 and jump around afterwards, so append falls back to
		// inserting at the sorted position and lookups by key still work.
		contentDescriptionCodes.append(ROUNDABOUT_ANGLE_PLUS_45, "roundabout 45");
		contentDescriptionCodes.append(ROUNDABOUT_ANGLE_PLUS_90, "roundabout 90");
		contentDescriptionCodes.append(ROUNDABOUT_ANGLE_PLUS_135, "roundabout 135");
		contentDescriptionCodes.append(ROUNDABOUT_ANGLE_PLUS_180, "roundabout 180");
		contentDescriptionCodes.append(ROUNDABOUT_ANGLE_MINUS_45, "roundabout -45");
		contentDescriptionCodes.append(ROUNDABOUT_ANGLE_MINUS_90, "roundabout -90");
		contentDescriptionCodes.append(ROUNDABOUT_ANGLE_MINUS_135, "roundabout -135");
		contentDescriptionCodes.append(ROUNDABOUT_ANGLE_MINUS_180, "roundabout -180");
		
		contentDescriptionCodes.append(TURN_LEFT_45, "turn left 45");
		contentDescriptionCodes.append(TURN_LEFT_90, "turn left 90");
		contentDescriptionCodes.append(TURN_LEFT_135, "turn left 135");
		// The U-turn codes 16 and 22 are described as "turn back" rather than by an angle.
		contentDescriptionCodes.append(UTURN_LEFT, "turn back left");
		contentDescriptionCodes.append(TURN_RIGHT_45, "turn right 45");
		contentDescriptionCodes.append(TURN_RIGHT_90, "turn right 90");
		contentDescriptionCodes.append(TURN_RIGHT_135, "turn right 135");
		contentDescriptionCodes.append(UTURN_RIGHT, "turn back right");
		

		contentDescriptionCodes.append(SECOND_RIGHT, "second right");
		contentDescriptionCodes.append(AHEAD_BIFURCATION_RIGHT, "bifurcation right");
		contentDescriptionCodes.append(LEFT_RIGHT, "left right");
		contentDescriptionCodes.append(SECOND_LEFT, "second left");
		contentDescriptionCodes.append(AHEAD_BIFURCATION_LEFT, "bifurcation left");
		contentDescriptionCodes.append(RIGHT_LEFT, "right left");
		
		

	}



	

}
