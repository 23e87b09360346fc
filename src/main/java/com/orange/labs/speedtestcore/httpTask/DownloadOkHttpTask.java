/*
 * Measures download throughput with several parallel HTTP streams. launchLoad starts nbStream
 * DownloadCallables on a fixed pool. Each one repeatedly GETs mUrlToUse and drains the body into
 * the shared mBuf, adding the bytes read to mAllBytes, until mContinue turns false or an
 * IOException occurs. Independently, each addNewChunk call samples the app's UID receive counter
 * from TrafficStats and appends one {bytes, nanos, timestamp, kbps} sample to mAllChunks. The rate
 * samples therefore depend only on the counter deltas between successive addNewChunk calls.
 */
package com.orange.labs.speedtestcore.httpTask;

import android.net.TrafficStats;
import android.util.Log;

import com.orange.labs.speedtestcore.engine.common.GenericLoadTask;
import com.orange.labs.speedtestcore.itf.SpeedTestCore;
import com.orange.labs.speedtestcore.itf.SpeedTestHttpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Http download file test task.
 *
 */
public class DownloadOkHttpTask extends GenericLoadTask {

    private static final String TAG = "DownloadOkHttpTask";
    // TrafficStats variables
    private long mPreviousBytesReceived = 0;
    /**
     * Both baselines stay 0 until the first addNewChunk; a value of 0 or less means no baseline
     * has been taken yet.
     */
    private long mPreviousNanoReceived = 0;
    // Read buffer shared by all download callables
    byte[] mBuf = null;
    private SpeedTestCore speedTestCore;
    private SpeedTestHttpHelper speedTestHttpHelper;

    /**
     * Ctor
     *
     * @param speedTestCore sto provide context data
     * @param usePrincipal Should we use principal URL ?
     * @param speedTestHttpHelper interceptors for speedtest requests
     * @param numberOfIterationsBeforeAnalyze the number of iterations the loader will do before launching the analyze
     */
    public DownloadOkHttpTask(SpeedTestCore speedTestCore, boolean usePrincipal, SpeedTestHttpHelper speedTestHttpHelper
            , int numberOfIterationsBeforeAnalyze) {
        super(speedTestCore.getSpeedTestConfig().getDownloadPrincipalUrl(), speedTestCore.getSpeedTestConfig().getDownloadSecondaireUrl(), usePrincipal, numberOfIterationsBeforeAnalyze);
        this.speedTestCore = speedTestCore;
        this.speedTestHttpHelper = speedTestHttpHelper;
    }

    @Override
    public boolean launchLoad(int chunkSize, int nbStream) {
        Log.d(TAG, "Launch " + nbStream + " DL tasks");
        // One thread per stream, so every callable runs at once; an nbStream of 0 makes
        // newFixedThreadPool throw IllegalArgumentException.
        ExecutorService taskExecutor = Executors.newFixedThreadPool(nbStream);
        List<Future<Void>> list = new ArrayList<Future<Void>>();
        int i;
        for (i = 0; i < nbStream; i++) {
            try {
                Future<Void> future = taskExecutor.submit(new DownloadCallable(chunkSize));
                list.add(future);
            } catch (OutOfMemoryError e) {
                Log.e(TAG,"launchLoad: ", e);
                taskExecutor.shutdown();
                return false;
            }
        }
        // shutdown only refuses new tasks and does not wait, so launchLoad returns while the
        // streams are still downloading; they stop when mContinue becomes false.
        taskExecutor.shutdown();
        return true;
    }

    @Override
    public void addNewChunk(){
        // Add new chunk
        long nanoTimeStamp = System.nanoTime();
        // The UID counter covers all traffic of this app, not just these streams, so other
        // transfers also count toward the rate.
        long currentUidBytes = TrafficStats.getUidRxBytes(android.os.Process.myUid());
        // The first call only stores the baseline. If the counter is unsupported and returns a
        // negative value, the baseline stays invalid and no chunk is ever recorded.
        if (mPreviousBytesReceived<=0 || mPreviousNanoReceived<=0){
            mPreviousBytesReceived = currentUidBytes;
            mPreviousNanoReceived = nanoTimeStamp;
        }else {
            // When the counter has not grown, the baseline is kept, so the next chunk spans the
            // whole idle gap.
            if(currentUidBytes > mPreviousBytesReceived){
                long chunkBytes = currentUidBytes - mPreviousBytesReceived;
                long nanoTime = (nanoTimeStamp - mPreviousNanoReceived);
                // Kilobits here are 1024 bits. For example, 1,250,000 bytes over 500,000,000 ns
                // gives 1,250,000×8/1024 = 9765.6 kbit, divided by 0.5 s, about 19531 kbps.
                long chunkKbps = (long)((chunkBytes*8.0f/1024.0f) / (nanoTime/1000000000.0f));
                // Sample layout: index 0 is bytes, 1 is elapsed nanos, 2 is the sample timestamp
                // and 3 is the rate in kbps.
                mAllChunks.add(new long[]{chunkBytes, nanoTime, nanoTimeStamp, chunkKbps});
                Log.v(TAG, "TimeStamp : " + nanoTimeStamp +" currentBytes = " + currentUidBytes + "[chunk DL : " + chunkBytes + " bytes / "+nanoTime+" nanos]"
                        + " ==> rate = ["+chunkKbps+"kbps]");
                mPreviousBytesReceived = currentUidBytes;
                mPreviousNanoReceived = nanoTimeStamp;
            }else{
                Log.v(TAG, "TimeStamp : " + nanoTimeStamp +" currentBytes = " + currentUidBytes);
            }
        }
    }


    /**
     * Download task
     */
    public class DownloadCallable implements Callable<Void> {
        /**
         * Used only if this callable is the one that allocates mBuf; later callables reuse the
         * existing array whatever size they were given.
         */
        private int mBufferSize = 0;

        public DownloadCallable(int bufferSize) {
            mBufferSize = bufferSize;
            // All callables read into the same array. The contents are never used, only the counts
            // returned by read, so the overwrites between streams do not change the measurement.
            if(mBuf == null){
                mBuf = new byte[mBufferSize];
            }
        }

        @Override
        public Void call() {
            Log.v(TAG,"call");

            int bufferLength = 0;
            // Creating client
            OkHttpClient okClient = null;
            // Creating okRequest
            Request okRequest = null;
            Call currentCall = null;
            // Executing and reading response
            Response response = null;
            InputStream inputStream = null;
            try {
                while (mContinue) {
                    // A new client is built for each request, with a 10 s connect timeout and the
                    // interceptors from the helper.
                    okClient = speedTestHttpHelper.addInterceptors(new OkHttpClient.Builder())
                            .connectTimeout(10000, TimeUnit.MILLISECONDS)
                            .build();
                    okRequest = new Request.Builder().url(mUrlToUse).addHeader("User-Agent", speedTestCore.getSpeedTestCoreContext().getUserAgent())
                            .addHeader("SpeedTest", "New").build();

                    currentCall = okClient.newCall(okRequest);
                    // Registered before execute, so the call is already in the list while it
                    // blocks.
                    addToCallList(currentCall);
                    // The previous iteration's response is closed before the next request starts.
                    if (response != null)
                        response.close();
                    response = currentCall.execute();
                    if (response.code() == 200 && response.body() != null) {
                        int respCode = response.code();
                        Log.d(TAG, "Download OK : respCode : " + respCode);
                        inputStream = response.body().byteStream();
                        // Reads to end of stream and counts the bytes the app actually read, which
                        // is separate from the TrafficStats counter used by addNewChunk.
                        while ((bufferLength = inputStream.read(mBuf)) != -1) {
                            mAllBytes+=bufferLength;
                        }
                    } else {
                        Log.e(TAG, "Download Error : respCode : " + response.code());
                    }
                }
            }catch (IOException e){
                // Any IOException, such as a cancelled call or a timeout, ends this stream for
                // good; it is not restarted.
                Log.w(TAG,"Exception during download : "+e);
            }
            finally {
                Log.v(TAG,"Download finally ");
                if(inputStream != null)
                    try {
                        inputStream.close();
                    } catch (IOException iee) {
                        Log.e(TAG, Log.getStackTraceString(iee));
                    }

                if(response != null){response.close();   }
                // Cancelling after close also covers the case where execute never returned a
                // response.
                if(currentCall != null){currentCall.cancel();}
            }
            return null;
        }
    }
}
