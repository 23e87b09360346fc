package com.orange.labs.speedtestcore.engine.common;

import android.os.SystemClock;
import android.util.Log;

import com.orange.labs.speedtestcore.engine.chunkscleaners.GenericCleaner;
import com.orange.labs.speedtestcore.engine.chunkscleaners.RatioCleaner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

/**
 * Generic class to manage asynchrone tasks like upload or download from one given server
 *
 */
public abstract class GenericLoadTask extends CommonStepTask {

    private static final String TAG = "ST_GenericLoadTask" ;

    protected int mTimeout = -1 ;

    /**
     * Positions within the doInBackground params array.
     */
    private static final int PARAM_TIMEOUT = 0 ;
    private static final int PARAM_THREADS = 1 ;
    private static final int PARAM_BUFFER_SIZE = 2 ;
    private static final int PARAM_PROGRESS_RANGE = 3 ;

    /**
     * Milliseconds slept per loop pass. For example, a 10000 ms timeout gives 200 passes.
     */
    public static final int PROGRESS_INTERVAL = 50 ;

    protected int mNumberOfIterationsBeforeAnalyze = -1 ;

    protected ArrayList<long[]> mAllChunks = null ;

    protected long mAllBytes = 0 ;

    protected int mBestSpeed = -1 ;
    protected int mAverageSpeed = -1 ;
    protected int mTotalSpeeds = 0 ;

    protected List<GenericCleaner> mListAlgoToApply = null ;

    /**
     * Copy-on-write lets cancelAllCall remove entries while iterating over its snapshot. Calls can
     * also be added concurrently.
     */
    protected CopyOnWriteArrayList<Call> mListCall = new CopyOnWriteArrayList<Call>() ;

    /**
     * Set by withCleaner. When only a RatioCleaner is present, the reported speed is the latest
     * value rather than the maximum.
     */
    boolean mRatioCleaner = false ;
    boolean mSlidingWindowCleaner = false ;

    /**
     * Construtor of the GenericLoadTask Class
     *
     * @param principalUrl The main url to use if principalIPV6 is true
     * @param secondaryUrl The secondary url to use if principalIPV6 is false
     * @param principalIPV6 Boolean to specify that we need to use principalUrl instead of secondaryUrl
     * @param numberOfIterationsBeforeAnalyze The number of iterations the loader will do before launching the analyze
     */
    public GenericLoadTask(String principalUrl, String secondaryUrl,
                           boolean principalIPV6, int numberOfIterationsBeforeAnalyze) {

        super(principalUrl, secondaryUrl, principalIPV6);

        mTimeout = 0 ;

        this.mNumberOfIterationsBeforeAnalyze = numberOfIterationsBeforeAnalyze ;

        mAllChunks = new ArrayList<long[]>() ;
        mAllBytes = 0 ;

        mBestSpeed = 0 ;

        mListAlgoToApply = new ArrayList<GenericCleaner>() ;

    }

    /**
     * Set the algorithms first to apply to the chunks.<br/>
     * !!!Must be defined before the test is launched!!!<br/>
     * @param cleaner
     * @return the current Instance
     */
    public GenericLoadTask withCleaner ( GenericCleaner cleaner ) {

        // Pass a non-null cleaner: the list keeps what it is given, and cleanChunks calls every
        // entry. Cleaners run in the order they were added.
        mListAlgoToApply.add(cleaner) ;

        if ( cleaner != null ) {
            if ( cleaner instanceof RatioCleaner ) {
                mRatioCleaner = true ;
            } else {
                // Any cleaner that is not a RatioCleaner counts as a sliding window.
                mSlidingWindowCleaner = true ;
            }
        }

        return this ;
    }

    /**
     * Add the current HTTP Call to the list
     *
     * @param call
     */
    public void addToCallList ( final Call call ) {
        mListCall.add(call);
    }

    /**
     * Cancel all the previously added HTTP Calls
     */
    public void cancelAllCall () {
        for ( Call c : mListCall ) {
            // Only calls that were executed are cancelled, but every call is removed from the
            // list.
            if ( c != null && c.isExecuted() ) {
                c.cancel();
            }
            mListCall.remove(c);
        }
    }

    /**
     * Called to launch the task
     *
     * @param params HERE THERE IS 4 PARAMS !!!<br/>
     * param[0] = 	timeout in ms  // timeout for this test <br/> 
     * param[1] = 	threadCount //number of threads to be used for each test <br/>
     * param[2] =	bufferSize //size of the buffer to read from each connection <br/>
     * param[3] =	mProgressRange //The range of values used for the progressBar <br/>
     */
    @Override
    protected Integer[] doInBackground(Integer... params) {

        // params must hold at least four values.
        int timeout 		= params[PARAM_TIMEOUT];
        int threadCount 	= params[PARAM_THREADS];
        int bufferSize 		= params[PARAM_BUFFER_SIZE] ;
        mProgressRange 			= params[PARAM_PROGRESS_RANGE] ;

        long startTime = System.currentTimeMillis();

        onStart() ;

        //initialging all params before running
        boolean started = launchLoad(bufferSize,threadCount) ;

        if ( started ) {
            int progress = -1;

            // A timeout below 50 ms gives zero passes. This also keeps the progress division by
            // timeout from running with zero.
            int iterations = timeout / PROGRESS_INTERVAL ;
            long readyTime = 0 ;
            for (int iteration = 0; iteration < iterations && readyTime < timeout; iteration++) {
                Log.v(TAG, "IHM iteration n°" + iteration + "/" + iterations);
                //if the caller cancel the task !!
                if ( isCancelled() ) {
                    mContinue = false ;
                    cancelAllCall() ;
                    // Returning null is handled by AsyncTask, which calls onCancelled instead of
                    // onPostExecute.
                    return null;
                } else if (mFail) {
                    mContinue = false ;
                    cancelAllCall() ;
                    //in case of fail ! -Which can happen by taking each time -1 as a speed value !-
                    return new Integer[] { RESULT_FAILED} ;
                }

                //Sets the progressBar to the rights value
                readyTime = System.currentTimeMillis() - startTime ;
                // Computed in long before the cast. For example, range 200 and 2500 ms of 10000
                // gives 50.
                progress = (int) (mProgressRange * readyTime / timeout);


                //search for new chunk
                addNewChunk();

                //getting the current speed
                int currentSpeed = getCurrentSpeed(cleanChunks(mAllChunks));

                // The maximum is kept whenever a sliding window cleaner is present or no cleaner
                // is configured.
                if ( mRatioCleaner && !mSlidingWindowCleaner ) {
                    mBestSpeed = currentSpeed ;
                } else {
                    mBestSpeed = (currentSpeed > mBestSpeed ? currentSpeed : mBestSpeed);
                }


                mTotalSpeeds += currentSpeed ;

                Log.v(TAG, "CurrentSpeed : " + currentSpeed);

                publishProgress(progress,currentSpeed) ;
                SystemClock.sleep(PROGRESS_INTERVAL);
            }

            //finish'd by time
            mContinue = false ;
            cancelAllCall() ;

            // Fills the bar to its full range and shows the best speed as the final value.
            publishProgress(mProgressRange,mBestSpeed) ;
            //publish the last values
            Log.d(TAG, "Total Bytes Used : " + mAllBytes + " bytes");

            // mAllBytes is narrowed to int here.
            return new Integer[] { mBestSpeed , (int) mAllBytes } ;
        } else {
            return new Integer[] { RESULT_FAILED} ;
        }
    }


    public abstract boolean launchLoad(int bufferSize, int threadCount);

    public abstract void addNewChunk();

    private void mockChunks() {
        mAllChunks = new ArrayList<long[]>() ;
        mAllChunks.add(new long[] { 128000000000L ,1000000000L, 1 , 1 }) ;
        mAllChunks.add(new long[] { 256000000000L ,1000000000L, 2 , 2 }) ;
        mAllChunks.add(new long[] { 384000000000L ,1000000000L, 3 , 3 }) ;
        mAllChunks.add(new long[] { 512000000000L ,1000000000L, 4 , 4 }) ;
        mAllChunks.add(new long[] { 640000000000L ,1000000000L, 5 , 5 }) ;
        mAllChunks.add(new long[] { 768000000000L ,1000000000L, 6 , 6 }) ;
        mAllChunks.add(new long[] { 896000000000L ,1000000000L, 7 , 7 }) ;
        mAllChunks.add(new long[] { 1024000000000L,1000000000L, 8 , 8 }) ;
        mAllChunks.add(new long[] { 1152000000000L,1000000000L, 9 , 9 }) ;
        mAllChunks.add(new long[] { 1280000000000L,1000000000L, 10, 10}) ;
        mAllChunks.add(new long[] { 1280000000000L,1000000000L, 11, 10}) ;
        mAllChunks.add(new long[] { 1152000000000L,1000000000L, 12, 9 }) ;
        mAllChunks.add(new long[] { 1024000000000L,1000000000L, 13, 8 }) ;
        mAllChunks.add(new long[] { 896000000000L ,1000000000L, 14, 7 }) ;
        mAllChunks.add(new long[] { 768000000000L ,1000000000L, 15, 6 }) ;
        mAllChunks.add(new long[] { 640000000000L ,1000000000L, 16, 5 }) ;
        mAllChunks.add(new long[] { 512000000000L ,1000000000L, 17, 4 }) ;
        mAllChunks.add(new long[] { 384000000000L ,1000000000L, 18, 3 }) ;
        mAllChunks.add(new long[] { 256000000000L ,1000000000L, 19, 2 }) ;
        mAllChunks.add(new long[] { 128000000000L ,1000000000L, 20, 1 }) ;
        mAllChunks.add(new long[] { 0				,0 			,21, 0 }) ;
        mAllChunks.add(new long[] { 0				,0 			,22, 0 }) ;
        mAllChunks.add(new long[] { 0				,0 			,23, 0 }) ;
    }

    /**
     * Each cleaner receives the previous cleaner's output. With no cleaner, the input list is
     * returned unchanged.
     */
    private ArrayList<long[]> cleanChunks(ArrayList<long[]> chunks) {
        ArrayList<long[]> chunksReturned = null ;

        /*
         * On boucle sur chacun des clean configuré
         */
        for ( GenericCleaner cl: mListAlgoToApply ) {
            chunksReturned = cl.getChunksCleaned(chunks);
            chunks = chunksReturned ;
        }

        return chunks ;
    }

    /**
     * Returns the truncated mean of element 3 over the chunks. For example, rates 4, 5 and 6 give
     * 5. Null or empty input gives 0.
     */
    private int getCurrentSpeed ( ArrayList<long[]> chunksCleaned ) {

        int averageSpeed = 0; //speed stays 0 if we don't have any correct chunks !!

        if ( chunksCleaned != null && chunksCleaned.size() > 0) {
            long tooltalDuration = 0 ;

            long averageDuration = 0 ;

            int chunkSize = chunksCleaned.size() ;
            if (chunkSize != 0) {
                for ( int ial=chunkSize-1 ; ial>=0 ; ial--) {
                    //Here, if needed, we could access the chunksCleaned[2] to know the chunk number
                    //bytes[0] & timeInNS[1] & chunk[2]
                    tooltalDuration = tooltalDuration + chunksCleaned.get(ial)[3];
                }
            }

            averageDuration = (tooltalDuration != 0L ? tooltalDuration / chunkSize : 0);

            averageSpeed = (int)averageDuration ;

            Log.v(TAG, "getCurrentSpeed() => "+averageSpeed+" ( chunkSize=="+chunkSize+" ) ") ;
        } else {
            //here speed = 0 because we don't have chunks yet !
            Log.v(TAG, "getCurrentSpeed() => chunksCleaned == null or size == 0 ") ;
        }

        return averageSpeed ;
    }
}
