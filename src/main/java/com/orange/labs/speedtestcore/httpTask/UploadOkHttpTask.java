/*
 * Measures upload throughput with several parallel HTTP streams. launchLoad starts nbStream
 * UploadCallables on a fixed pool. Each one repeatedly POSTs a multipart form, holding
 * mByteTabForUpload and a timestamp, to mUrlToUse until mContinue turns false or an exception
 * occurs. Each addNewChunk call samples the app's UID transmit counter from TrafficStats and
 * appends one {bytes, nanos, timestamp, kbps} sample to mAllChunks. Unlike the download task, the
 * callables keep no byte count of their own, so the rate comes only from those counter deltas.
 */
package com.orange.labs.speedtestcore.httpTask;

import android.net.TrafficStats;
import android.os.SystemClock;
import android.util.Log;

import com.orange.labs.speedtestcore.engine.common.GenericLoadTask;
import com.orange.labs.speedtestcore.itf.SpeedTestCore;
import com.orange.labs.speedtestcore.itf.SpeedTestHttpHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Http upload file test task.
 *
 */
public class UploadOkHttpTask extends GenericLoadTask {

    // Logger
    private static final String TAG = "ST_UploadHttpTask";
    /**
     * Every UploadCallable constructor replaces this array. The field is read on each request, so
     * all streams send the array of the last callable built; its bytes are never written and stay
     * zero.
     */
    private byte[] mByteTabForUpload;

    // Params for upload request
    private final static String FILE = "file";
    /**
     * Form field names the upload server expects: the file part and its start time.
     */
    private final static String INPUT_TF_START_TIME = "tfStartTime";
    private final static String INPUT_FILE_NAME = "fileName";

    // TrafficStats variables
    private long mPreviousBytesSent = 0;
    private long mPreviousNanoSent = 0;
    private SpeedTestCore speedTestCore;
    private SpeedTestHttpHelper speedTestHttpHelper;

    /**
     * Ctor upload task
     *
     * @param speedTestCore sto
     */
    public UploadOkHttpTask(SpeedTestCore speedTestCore, SpeedTestHttpHelper speedTestHttpHelper, int numberOfIterationsBeforeAnalyze) {
        super(speedTestCore.getSpeedTestConfig().getUploadPrincipalUrl(), speedTestCore.getSpeedTestConfig().getUploadSecondaireUrl(),speedTestCore.getSpeedTestConfig().getUsePrincipalUrl(), numberOfIterationsBeforeAnalyze);
        this.speedTestCore = speedTestCore;
        this.speedTestHttpHelper = speedTestHttpHelper;
    }

    @Override
    public boolean launchLoad(int chunkSize, int nbStream) {
        Log.d(TAG, "Launch " + nbStream + " UL tasks");
        // One thread per stream; an nbStream of 0 makes newFixedThreadPool throw
        // IllegalArgumentException.
        ExecutorService taskExecutor = Executors.newFixedThreadPool(nbStream);
        List<Future<Void>> list = new ArrayList<Future<Void>>();
        int i=0;
        for (i = 0; i < nbStream; i++) {
            try{
                Future<Void> future = taskExecutor.submit(new UploadCallable(chunkSize));
                list.add(future);
            }catch (OutOfMemoryError e){
                Log.e(TAG, e.toString());
                taskExecutor.shutdown();
                return false;
            }
        }
        // Returns without waiting; the streams run until mContinue becomes false.
        taskExecutor.shutdown();
        return true;
    }


    @Override
    public void addNewChunk(){
        // Add new chunk
        long nanoTimeStamp = System.nanoTime();
        // Counts every byte this app's UID has sent, so request headers and any other traffic also
        // enter the rate.
        long currentUidBytes = TrafficStats.getUidTxBytes(android.os.Process.myUid());
        // The first call, or an unsupported counter that returns a negative value, only stores a
        // baseline.
        if (mPreviousBytesSent<=0 || mPreviousNanoSent<=0){
            mPreviousBytesSent = currentUidBytes;
            mPreviousNanoSent = nanoTimeStamp;
        }else {
            // With no growth the baseline is kept, so the next chunk covers the whole idle gap.
            if(currentUidBytes > mPreviousBytesSent){
                long chunkBytes = currentUidBytes - mPreviousBytesSent;
                // Elapsed nanoseconds since the previous chunk
                long nanoTime = (nanoTimeStamp - mPreviousNanoSent);
                // Rate in kbit/s
                long chunkKbps = (long)((chunkBytes*8.0f/1024.0f) / (nanoTime/1000000000.0f));
                // For example, 625,000 bytes over 250,000,000 ns gives 4882.8 kbit / 0.25 s, about
                // 19531 kbps, stored at index 3.
                mAllChunks.add(new long[]{chunkBytes, nanoTime, nanoTimeStamp, chunkKbps});
                Log.v(TAG, "TimeStamp : " + nanoTimeStamp +" currentBytes = " + currentUidBytes + " [chunk UL : " + chunkBytes + " bytes / "+nanoTime+" nanos]"
                        + " ==> rate = ["+chunkKbps+"kbps]");
                mPreviousBytesSent = currentUidBytes;
                mPreviousNanoSent = nanoTimeStamp;
            }else{
                Log.v(TAG, "TimeStamp : " + nanoTimeStamp +" currentBytes = " + currentUidBytes);
            }
        }
    }


    /**
     * Upload file task
     */
    public class UploadCallable implements Callable<Void> {

        public UploadCallable(int bufferSize) {
            //create byte array for the file to be sent
            mByteTabForUpload =  new byte[bufferSize];
        }

        @Override
        public Void call() {
            // Creating client
            OkHttpClient okClient = null;
            Response response = null;
            Call uplCall = null;
            try {
                while (mContinue) {

                    // A new client is built for each request, with connect and read timeouts both
                    // set from the inherited mTimeout in milliseconds.
                    okClient = speedTestHttpHelper.addInterceptors(new OkHttpClient.Builder())
                            .connectTimeout(mTimeout, TimeUnit.MILLISECONDS)
                            .readTimeout(mTimeout, TimeUnit.MILLISECONDS).build();

                    RequestBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart(INPUT_FILE_NAME,FILE, RequestBody.create(MediaType.parse("application/octet-stream"), mByteTabForUpload))
                            .addFormDataPart(INPUT_TF_START_TIME, String.valueOf(SystemClock.elapsedRealtime()))
                            .build();

                    // Creating okRequest
                    Request okRequest = new Request.Builder().url(mUrlToUse)
                            .post(body)
                            .addHeader("User-Agent", speedTestCore.getSpeedTestCoreContext().getUserAgent())
                            .addHeader("SpeedTest", "New")
                            .build();

                    uplCall = okClient.newCall(okRequest);
                    // Registered before execute, so the call is already in the list while the
                    // upload blocks.
                    addToCallList(uplCall);
                    // Executing and reading response
                    if (response != null)
                        response.close();
                    response = uplCall.execute();
                    Log.d(TAG, "Response="+response.code());
                }
            } catch ( Exception e) {
                // Any exception, including a cancelled call or a timeout, ends this stream for
                // good.
                Log.w(TAG, "Upload exception" + e);
            } finally {
                Log.v(TAG,"Upload finally");
                if(response != null)
                    response.close();
                if(uplCall != null)
                    uplCall.cancel();
            }
            return null;
        }
    }
}
