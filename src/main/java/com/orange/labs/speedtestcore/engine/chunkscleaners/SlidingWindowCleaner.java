/*
 * Keeps only the newest chunks whose byte counts (element 1) together reach the window size in
 * megabytes, and returns null when the input is null or empty or never reaches that many bytes.
 */
package com.orange.labs.speedtestcore.engine.chunkscleaners;

import java.util.ArrayList;

/**
 * Implentation of the SlidingWindow algorithm 
 *
 */
public class SlidingWindowCleaner extends GenericCleaner {
	
	int mWindowSize;

	public SlidingWindowCleaner(int windowSize) {
		super() ;
		
		this.mWindowSize  = windowSize ;
	}

	@Override
	public ArrayList<long[]> getChunksCleaned(ArrayList<long[]> allChunks) {

		ArrayList<long[]> chunksCleaned = null ;

		long totalBytes = 0 ;
		
		if ( allChunks != null && allChunks.size() > 0 ) {
			
			chunksCleaned = new ArrayList<long[]>() ;
			
			int chunksCleanedSize = allChunks.size() ;

			//bytes to take into account, per number of megaBytes ( 1 000 000 bytes ) defined
			double windowCriteria  =  mWindowSize*1e6d ;

			if (chunksCleanedSize != 0) {
				// Walks from newest to oldest, so results are newest first; with window 2 and
				// 1.5e6-byte chunks, it stops after two (3e6 bytes).
				for ( int ial=chunksCleanedSize-1 ; ial>=0 && totalBytes < windowCriteria ; ial--) {

					totalBytes = totalBytes + allChunks.get(ial)[1] ;
					chunksCleaned.add(allChunks.get(ial)) ;
				}
			}

			
			if ( totalBytes < windowCriteria ) {
				chunksCleaned = null ;
			}

		}

		return chunksCleaned;
	}

}
