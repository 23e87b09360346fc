package com.orange.labs.speedtestcore.engine.common;

import java.util.Comparator;

/**
 * Orders chunks by decreasing rate, then by decreasing chunk number
 *
 */
public class RateComparator implements Comparator<long[]> {

	@Override
	public int compare(long[] arg0, long[] arg1) {
		// Orders by decreasing rate, then by decreasing element 2. The result is 0 only when both
		// are equal, so sorted sets keep just one such chunk.
		return arg0[3] == arg1[3] ? Long.compare(arg1[2], arg0[2]) : Long.compare(arg1[3], arg0[3]);
	}

}
