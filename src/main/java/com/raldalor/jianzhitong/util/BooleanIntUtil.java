/*
 * Packs a boolean array into an int, element i as bit i, so {true,false,true} gives 5.
 */
package com.raldalor.jianzhitong.util;

public class BooleanIntUtil {
	
	public static int parseBoolean(boolean[] x) {
		int ret = 0;
		
		for (int i = x.length - 1; i >= 0; --i) {
			ret |= (x[i] ? 1 : 0) << i;
		}
		
		return ret;
	}
}
