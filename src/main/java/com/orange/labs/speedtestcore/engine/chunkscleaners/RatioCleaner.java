package com.orange.labs.speedtestcore.engine.chunkscleaners;

import com.orange.labs.speedtestcore.engine.common.RateComparator;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Keeps only the chunks whose rate lies between the highest rates and the lowest rates,
 * the size of both groups being given as a percentage of the chunks
 *
 */
public class RatioCleaner extends GenericCleaner {
	
	private int mHighBoundsFilterRatio;

	private int mLowBoundsFilterRatio;

	public RatioCleaner(int highBoundsRatio, int lowBoundsRatio) {
		super();
		
		this.mHighBoundsFilterRatio = highBoundsRatio;
		this.mLowBoundsFilterRatio = lowBoundsRatio;
	}
	
	@Override
	public ArrayList<long[]> getChunksCleaned(ArrayList<long[]> allChunks) {
		
		// Under RateComparator, first() is the highest rate and last() the lowest. Winners
		// therefore evicts its weakest chunk with pollLast(), and loosers evicts its strongest
		// with pollFirst().
		ConcurrentSkipListSet<long[]> winners = new ConcurrentSkipListSet<long[]>(new RateComparator()) ;
		ConcurrentSkipListSet<long[]> loosers = new ConcurrentSkipListSet<long[]>(new RateComparator()) ;

		ArrayList<long[]> chunksCleaned = null ;
		
		if ( allChunks != null && allChunks.size() > 0 ) {
			
			// Float.MIN_VALUE is the smallest positive float, so zero or negative rates never pass
			// the winners test below.
			float lowerBoundToKeep = Float.MIN_VALUE ;
			float higherBoundToKeep = Float.MAX_VALUE ;

			int pourcentBoundsParam = allChunks.size() ;

			// Group sizes are percentages of the list, using integer division. For example, 20
			// chunks at 10 gives 2, and 20 chunks at 4 gives 0. A ratio of 100 or more uses the
			// whole list size.
			int higherChunksSizelimit = (mHighBoundsFilterRatio >= 100 ? pourcentBoundsParam:mHighBoundsFilterRatio*pourcentBoundsParam/100) ;
			int lowerChunksSizelimit = (mLowBoundsFilterRatio >= 100 ? pourcentBoundsParam:mLowBoundsFilterRatio*pourcentBoundsParam/100)  ;

			for ( int i = 0 ;  i < allChunks.size() ; i++) {
				
				// Element 3 is the rate. It is compared as a float, so very large values that
				// round to the same float count as equal.
				float chunktestedRate = allChunks.get(i)[3] ;
				
				//si on a encore rien
				if ( chunktestedRate <= 0 && winners.size() == 0 && loosers.size() == 0 ) {
					// Leading non-positive rates are skipped only while both groups are still
					// empty.
					continue ;
				}
				
				//high values
				if ( chunktestedRate >= lowerBoundToKeep ) {
					if ( winners.size() >= higherChunksSizelimit ) {
						winners.pollLast() ;
					}
					winners.add(allChunks.get(i)) ;
					
					// lowerBoundToKeep tracks the lowest rate among the winners. It falls back to
					// Float.MIN_VALUE so that a non-positive rate never becomes the bar.
					lowerBoundToKeep = winners.last()[3] ;
					if ( lowerBoundToKeep <= 0 ) {
						lowerBoundToKeep = Float.MIN_VALUE ;
					}
				}
				
				//low values
				if ( chunktestedRate <= higherBoundToKeep || loosers.size() < lowerChunksSizelimit ) {
					if ( loosers.size() >= lowerChunksSizelimit ) {
						loosers.pollFirst() ;
					}
					loosers.add(allChunks.get(i)) ;

					// higherBoundToKeep tracks the highest rate among the loosers. It falls back
					// to Float.MAX_VALUE when that rate is not positive.
					higherBoundToKeep = loosers.first()[3] ;
					if ( higherBoundToKeep <= 0 ) {
						higherBoundToKeep = Float.MAX_VALUE ;
					}
				}
				
			}
			
			
			
			// From here on the names swap meaning. The upper bound is now the lowest winner rate,
			// and the lower bound is the highest looser rate.
			if ( winners.size() > 0 ) {
				higherBoundToKeep = winners.last()[3] ; 
			}
			
			if ( loosers.size() > 0 ) {
				lowerBoundToKeep = loosers.first()[3] ;
			}
			
			//treat the 'normal' values
			chunksCleaned = new ArrayList<long[]>();
			for ( int j = 0 ;  j < allChunks.size() ; j++) {
				
				float chunktestedRate = allChunks.get(j)[3] ;
				
				/*
				 * Si la vitesse < limite haute et superieure à la limite basse alors elle n'a rien à faire dans les winners ou les loosers
				 */
				if ( chunktestedRate < higherBoundToKeep && chunktestedRate > lowerBoundToKeep ) {
					chunksCleaned.add(allChunks.get(j)) ;
				}  
				
			}
		}
		// Null for null or empty input. Otherwise a list, possibly empty, in the original order.
		return chunksCleaned ;
	}

}
