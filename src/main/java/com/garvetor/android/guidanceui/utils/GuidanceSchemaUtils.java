/*
 * Translates predefined junction-schema ids into drawable resource ids and into
 * content-description string ids, through two SparseIntArray tables that a static initializer
 * fills once when the class loads. Both lookups return NO_FOUND_SCHEMAT for an id with no entry.
 * The ids are sparse, so values such as 21, 22, 24 or 26 fall through to that sentinel. COMPLEX is
 * stored as the sentinel in the drawable table, so a complex schema looks the same as an unknown
 * one to callers of findResourceId. The description table instead has an entry keyed by the
 * sentinel, so passing the sentinel on gives a default description string.
 */
package com.garvetor.android.guidanceui.utils;

import android.util.SparseIntArray;

import com.garvetor.android.guidanceui.R;

public class GuidanceSchemaUtils {
	/**
	 * Doubles as the "no drawable" result of findResourceId and as a key in the description table.
	 */
	public static final int NO_FOUND_SCHEMAT = 223;
	/**
	 * The only negative id; it maps to the sentinel rather than to a drawable.
	 */
	private static final int COMPLEX = -1;
	private static final int EXIT_LEFT = 0;
	private static final int EXIT_RIGHT = 1;
	private static final int CONTINUE_EXIT_LEFT = 2;
	private static final int CONTINUE_EXIT_RIGHT = 3;
	private static final int BIFURCATION_LEFT = 4;
	private static final int BIFURCATION_RIGHT = 5;
	private static final int TURN_LEFT_NOT_AHEAD = 6;
	private static final int TURN_RIGHT_NOT_AHEAD = 7;
	private static final int TURN_LEFT_NOT_RIGHT = 8;
	private static final int TURN_RIGHT_NOT_LEFT = 9;
	private static final int TURN_LEFT_AT_CROSSING = 10;
	private static final int TURN_RIGHT_AT_CROSSING = 11;
	private static final int ROUNDABOUT_TURN_LEFT_NOT_AHEAD = 12;
	private static final int ROUNDABOUT_TURN_RIGHT_NOT_AHEAD = 13;
	private static final int ROUNDABOUT_TURN_LEFT_NOT_RIGHT = 14;
	private static final int ROUNDABOUT_TURN_RIGHT_NOT_LEFT = 15;
	private static final int ROUNDABOUT_AHEAD_NOT_LEFT = 16;
	private static final int ROUNDABOUT_AHEAD_NOT_RIGHT = 17;
	private static final int ROUNDABOUT_CROSS_TURN_LEFT = 18;
	private static final int ROUNDABOUT_CROSS_TURN_RIGHT = 19;
	private static final int ROUNDABOUT_CROSS_AHEAD = 20;
	/**
	 * The ids jump from 20 to 23 here and keep skipping values, so every gap resolves to
	 * NO_FOUND_SCHEMAT.
	 */
	private static final int AHEAD_NOT_LEFT_EXIT_BIFURCATION_LEFT = 23;
	private static final int SECOND_ON_LEFT = 25;
	private static final int AHEAD_NOT_RIGHT_EXIT_BIFURCATION_RIGHT = 30;
	private static final int SECOND_ON_RIGHT = 32;
	private static final int BIFURCATION_LEFT_RIGHT = 36;
	private static final int BIFURCATION_RIGHT_LEFT = 41;
	private static final int LEFT_EXIT_LEFT_BIFURCATION = 47;
	private static final int LEFT_EXIT_RIGHT_BIFURCATION = 48;
	private static final int RIGHT_EXIT_LEFT_BIFURCATION = 53;
	private static final int RIGHT_EXIT_RIGHT_BIFURCATION = 54;

	/**
	 * Keyed by schema id, valued by drawable id; the initializer is the only writer, so after
	 * class loading the table is only read.
	 */
	private static SparseIntArray schemaCode = new SparseIntArray();
	/**
	 * Keyed by schema id, plus the sentinel key 223, valued by string resource ids; it has no
	 * entry for COMPLEX.
	 */
	private static SparseIntArray contentDescriptionCodes = new SparseIntArray();

	static {
		// The keys here are appended in ascending order from -1 to 54, so each
		// SparseIntArray.append lands at the end of the backing arrays without a sorted insert.
		schemaCode.append(COMPLEX, NO_FOUND_SCHEMAT);
		// Each drawable's numeric suffix matches its schema id, for example id 4 gives
		// predefined_schema_04.
		schemaCode.append(EXIT_LEFT, R.drawable.predefined_schema_00);
		schemaCode.append(EXIT_RIGHT, R.drawable.predefined_schema_01);
		schemaCode.append(CONTINUE_EXIT_LEFT, R.drawable.predefined_schema_02);
		schemaCode.append(CONTINUE_EXIT_RIGHT, R.drawable.predefined_schema_03);
		schemaCode.append(BIFURCATION_LEFT, R.drawable.predefined_schema_04);
		schemaCode.append(BIFURCATION_RIGHT, R.drawable.predefined_schema_05);
		schemaCode.append(TURN_LEFT_NOT_AHEAD, R.drawable.predefined_schema_06);
		schemaCode.append(TURN_RIGHT_NOT_AHEAD, R.drawable.predefined_schema_07);
		schemaCode.append(TURN_LEFT_NOT_RIGHT, R.drawable.predefined_schema_08);
		schemaCode.append(TURN_RIGHT_NOT_LEFT, R.drawable.predefined_schema_09);
		schemaCode.append(TURN_LEFT_AT_CROSSING, R.drawable.predefined_schema_10);
		schemaCode.append(TURN_RIGHT_AT_CROSSING, R.drawable.predefined_schema_11);
		schemaCode.append(ROUNDABOUT_TURN_LEFT_NOT_AHEAD, R.drawable.predefined_schema_12);
		schemaCode.append(ROUNDABOUT_TURN_RIGHT_NOT_AHEAD, R.drawable.predefined_schema_13);
		schemaCode.append(ROUNDABOUT_TURN_LEFT_NOT_RIGHT, R.drawable.predefined_schema_14);
		schemaCode.append(ROUNDABOUT_TURN_RIGHT_NOT_LEFT, R.drawable.predefined_schema_15);
		schemaCode.append(ROUNDABOUT_AHEAD_NOT_LEFT, R.drawable.predefined_schema_16);
		schemaCode.append(ROUNDABOUT_AHEAD_NOT_RIGHT, R.drawable.predefined_schema_17);
		schemaCode.append(ROUNDABOUT_CROSS_TURN_LEFT, R.drawable.predefined_schema_18);
		schemaCode.append(ROUNDABOUT_CROSS_TURN_RIGHT, R.drawable.predefined_schema_19);
		schemaCode.append(ROUNDABOUT_CROSS_AHEAD, R.drawable.predefined_schema_20);
		schemaCode.append(AHEAD_NOT_LEFT_EXIT_BIFURCATION_LEFT, R.drawable.predefined_schema_23);
		schemaCode.append(SECOND_ON_LEFT, R.drawable.predefined_schema_25);
		schemaCode.append(AHEAD_NOT_RIGHT_EXIT_BIFURCATION_RIGHT, R.drawable.predefined_schema_30);
		schemaCode.append(SECOND_ON_RIGHT, R.drawable.predefined_schema_32);
		schemaCode.append(BIFURCATION_LEFT_RIGHT, R.drawable.predefined_schema_36);
		schemaCode.append(BIFURCATION_RIGHT_LEFT, R.drawable.predefined_schema_41);
		schemaCode.append(LEFT_EXIT_LEFT_BIFURCATION, R.drawable.predefined_schema_47);
		schemaCode.append(LEFT_EXIT_RIGHT_BIFURCATION, R.drawable.predefined_schema_48);
		schemaCode.append(RIGHT_EXIT_LEFT_BIFURCATION, R.drawable.predefined_schema_53);
		schemaCode.append(RIGHT_EXIT_RIGHT_BIFURCATION, R.drawable.predefined_schema_54);
		
		// The first key here is 223, so every later append has a smaller key and SparseIntArray
		// falls back to a sorted insert; lookups give the same results, only building is slower.
		contentDescriptionCodes.append(NO_FOUND_SCHEMAT, R.string.default_value_for_calabash_cd);
		contentDescriptionCodes.append(EXIT_LEFT, R.string.cd_predef_exit_left);
		contentDescriptionCodes.append(EXIT_RIGHT, R.string.cd_predef_exit_right);
		contentDescriptionCodes.append(CONTINUE_EXIT_LEFT, R.string.cd_predef_continue_exit_left);
		contentDescriptionCodes.append(CONTINUE_EXIT_RIGHT, R.string.cd_predef_continue_exit_right);
		contentDescriptionCodes.append(BIFURCATION_LEFT, R.string.cd_predef_bifurcation_left);
		contentDescriptionCodes.append(BIFURCATION_RIGHT, R.string.cd_predef_bifurcation_right);
		contentDescriptionCodes.append(TURN_LEFT_NOT_AHEAD, R.string.cd_predef_turn_left_not_ahead);
		contentDescriptionCodes.append(TURN_RIGHT_NOT_AHEAD, R.string.cd_predef_turn_right_not_ahead);
		contentDescriptionCodes.append(TURN_LEFT_NOT_RIGHT, R.string.cd_predef_turn_left_not_right);
		contentDescriptionCodes.append(TURN_RIGHT_NOT_LEFT, R.string.cd_predef_right_not_left);
		contentDescriptionCodes.append(TURN_LEFT_AT_CROSSING, R.string.cd_predef_turn_left_at_crossing);
		contentDescriptionCodes.append(TURN_RIGHT_AT_CROSSING, R.string.cd_predef_turn_right_at_crossing);
		contentDescriptionCodes.append(ROUNDABOUT_TURN_LEFT_NOT_AHEAD, R.string.cd_predef_turn_left_not_ahead);
		contentDescriptionCodes.append(ROUNDABOUT_TURN_RIGHT_NOT_AHEAD, R.string.cd_predef_turn_right_not_ahead);
		contentDescriptionCodes.append(ROUNDABOUT_TURN_LEFT_NOT_RIGHT, R.string.cd_predef_roundabout_turn_left_not_right);
		contentDescriptionCodes.append(ROUNDABOUT_TURN_RIGHT_NOT_LEFT, R.string.cd_predef_roundabout_turn_right_not_left);
		contentDescriptionCodes.append(ROUNDABOUT_AHEAD_NOT_LEFT, R.string.cd_predef_roundabout_ahead_not_left);
		contentDescriptionCodes.append(ROUNDABOUT_AHEAD_NOT_RIGHT, R.string.cd_predef_roundabout_ahead_not_right);
		contentDescriptionCodes.append(ROUNDABOUT_CROSS_TURN_LEFT, R.string.cd_predef_roundabout_cross_turn_left);
		contentDescriptionCodes.append(ROUNDABOUT_CROSS_TURN_RIGHT, R.string.cd_predef_roundabout_cross_turn_right);
		contentDescriptionCodes.append(ROUNDABOUT_CROSS_AHEAD, R.string.cd_predef_roundabout_cross_ahead);
		// These entries are out of numeric order, which does not matter because SparseIntArray
		// keeps its keys sorted whatever the insertion order.
		contentDescriptionCodes.append(LEFT_EXIT_LEFT_BIFURCATION, R.string.left_exit_left_bifurcation);
		contentDescriptionCodes.append(LEFT_EXIT_RIGHT_BIFURCATION, R.string.left_exit_right_bifurcation);
		contentDescriptionCodes.append(RIGHT_EXIT_LEFT_BIFURCATION, R.string.right_exit_left_bifurcation);
		contentDescriptionCodes.append(RIGHT_EXIT_RIGHT_BIFURCATION, R.string.right_exit_right_bifurcation);
		// Ids 23, 25, 30, 32, 36 and 41 are added after 47 to 54; each still finds its place
		// through the sorted insert.
		contentDescriptionCodes.append(AHEAD_NOT_LEFT_EXIT_BIFURCATION_LEFT, R.string.ahead_not_left_exit_bifurcation_left);
		contentDescriptionCodes.append(SECOND_ON_LEFT, R.string.second_on_left);
		contentDescriptionCodes.append(AHEAD_NOT_RIGHT_EXIT_BIFURCATION_RIGHT, R.string.ahead_not_right_exit_bifurcation_right);
		contentDescriptionCodes.append(SECOND_ON_RIGHT, R.string.second_on_right);
		contentDescriptionCodes.append(BIFURCATION_LEFT_RIGHT, R.string.bifurcation_left_right);
		contentDescriptionCodes.append(BIFURCATION_RIGHT_LEFT, R.string.bifurcation_right_left);
		
	}
	
	/**
	 * Binary search with a default: 4 gives predefined_schema_04, while -1 and an unlisted id such
	 * as 21 both give 223.
	 */
	public static int findResourceId(int preDefinedShematId) {
		// The default argument lets a caller tell "no drawable" apart by comparing the result with
		// NO_FOUND_SCHEMAT.
		return schemaCode.get(preDefinedShematId, NO_FOUND_SCHEMAT);
	}
	
	/**
	 * For example, 25 gives second_on_left and 223 gives the default description string, while -1
	 * returns 223 itself because COMPLEX has no entry in this table.
	 */
	public static int getContentDescriptionResourceId(int preDefinedSchemaId){
		return contentDescriptionCodes.get(preDefinedSchemaId, NO_FOUND_SCHEMAT);
	}
	

}
