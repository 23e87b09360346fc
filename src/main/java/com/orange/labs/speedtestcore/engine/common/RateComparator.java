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
		// are equal as floats, so sorted sets keep just one such chunk.
		return (int) ( (float)arg0[3] == (float)arg1[3] ? Math.signum((float)arg1[2]-(float)arg0[2]) : Math.signum((float)arg1[3]-(float)arg0[3]) );
	}

}
