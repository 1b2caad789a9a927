/*
 * Orders "WxH" strings only when one is smaller in both dimensions. For example, 320x480 sorts
 * before 480x800, but 480x640 and 600x400 compare equal. Any string that does not split into
 * exactly two parts also compares equal.
 */
package com.telsavel.android.michelintraffic.pub;

import java.util.Comparator;

public class ScreenResolutionComparator implements Comparator<String>{
 


	@Override
	public int compare(String lhs, String rhs) {
		
		String[] lhsSplit = lhs.split("x");
		String[] rhsSplit = rhs.split("x");
		
		
		if(lhsSplit.length == 2 && rhsSplit.length == 2){ 
			// Non-numeric parts make Integer.valueOf throw NumberFormatException out of compare.
			int lhsSplitX = Integer.valueOf(lhsSplit[0]);
			int lhsSplitY = Integer.valueOf(lhsSplit[1]);
			int rhsSplitX = Integer.valueOf(rhsSplit[0]);
			int rhsSplitY = Integer.valueOf(rhsSplit[1]);
			if(lhsSplitX < rhsSplitX && lhsSplitY < rhsSplitY){
				return -1;
			} else if(lhsSplitX > rhsSplitX && lhsSplitY > rhsSplitY) {
				return 1;
			}
		} else {
			new Exception("String shoud contain x as splitter.");
		}
		
		return 0;
	}


	 

}
