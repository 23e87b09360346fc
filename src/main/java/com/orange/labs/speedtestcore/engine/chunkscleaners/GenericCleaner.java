package com.orange.labs.speedtestcore.engine.chunkscleaners;

import java.util.ArrayList;

/**
 * Common class for all type of cleaner ( averaging ) of a set of chunks ( or over a single chunk )
 *
 */
public abstract class GenericCleaner {

	/**
	 * Returns the chunks to keep. The cleaners shown return null for null or empty input, and they
	 * may also return null for other input.
	 */
	public abstract ArrayList<long[]> getChunksCleaned(ArrayList<long[]> allChunks);
	

}
