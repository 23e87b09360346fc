package com.orange.labs.speedtestcore.engine.common;

import android.os.AsyncTask;
import android.util.Log;

import com.orange.labs.speedtestcore.SpeedTestConstants;
import com.orange.labs.speedtestcore.itf.CommonStepListener;

/**
 * Class that will be used to launch asynchrone upload and download task from / to a server at once !<br/>
 * The url used is either the principal or the secondaire one
 *
 */
public abstract class CommonStepTask extends AsyncTask<Integer, Integer, Integer[]> {

    /**
     * Failure codes are returned as result[0]. onPostExecute reports either one through
     * onFailTest.
     */
    public static final int RESULT_FAILED = -1;

    public static final int RESULT_FAILED_NOT_ENOUGH_VALUES = -2;

    private static final String TAG = "ST_CommonStepTask" ;

    private CommonStepListener mCommonStepListener = null ;

    private String mPrincipalUrl = null ;

    private String mSecondaireUrl = null ;


    protected String mUrlToUse = null ;

    /**
     * Default value only; doInBackground overwrites it with its fourth parameter.
     */
    protected int mProgressRange = SpeedTestConstants.PROGRESS_RANGE ;

    protected boolean mCancel = false ;

    protected boolean mFail = false ;

    protected boolean mContinue = true ;

    protected boolean mUsePrincipalUrl = true ;

    /**
     * Construtor for the class
     *
     * @param principalUrl The principal url to be used for the test
     * @param secondaireUrl The url to be used when the principal one is not
     * @param principalIPV6 Boolean to force the usage of the principal ( else the secondaire will be used )
     */
    public CommonStepTask(String principalUrl, String secondaireUrl, boolean principalIPV6 ) {
        super();

        mPrincipalUrl = principalUrl ;
        mSecondaireUrl = secondaireUrl ;

        // Despite its name, the flag simply picks the principal url when true and the secondary
        // url when false.
        usePrincipalUrl(principalIPV6) ;

        Log.d(TAG, "principalUrl="+mPrincipalUrl) ;
        Log.d(TAG, "secondaireUrl="+mSecondaireUrl) ;
    }

    public void setListener ( CommonStepListener commonStepListener ) {
        mCommonStepListener = commonStepListener ;
    }

    /**
     * mUrlToUse and mUsePrincipalUrl always change together. onPostExecute reports the index from
     * the flag.
     */
    public void usePrincipalUrl ( boolean principalIPV6 ) {
        Log.d(TAG, "usePrincipalUrl="+principalIPV6) ;

        if ( principalIPV6 ) {
            mUrlToUse = mPrincipalUrl ;
            mUsePrincipalUrl = true ;
        } else {
            mUrlToUse = mSecondaireUrl ;
            mUsePrincipalUrl = false ;
        }
    }

    /**
     * Called from doInBackground, so onStartTest runs on the worker thread, not the UI thread.
     */
    protected void onStart() {
        if ( mCommonStepListener != null )
            mCommonStepListener.onStartTest() ;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        //call the listener
        if ( mCommonStepListener != null ) {
            //sends the two values : <PROGRESS> <SPEED>
            if ( progress.length > 1 ) {
                // progress[0] is the bar position and progress[1] the speed. A single value is
                // sent with -1 as the speed.
                mCommonStepListener.onProgressTest(progress[0],progress[1]) ;
            } else {
                //sends only one value
                mCommonStepListener.onProgressTest(progress[0],-1) ;
            }
        }

    }

    @Override
    protected void onPostExecute(Integer[] result) {
        super.onPostExecute(result);

        if ( mCommonStepListener != null ) {
            // AsyncTask calls onCancelled instead of this method after cancel, so the null result
            // of a cancelled run never reaches this point. A success result must hold two values.
            if ( result[0] == RESULT_FAILED || result[0] == RESULT_FAILED_NOT_ENOUGH_VALUES )
                mCommonStepListener.onFailTest(result[0]);
            else {
                // 1 when the principal url was used, 0 otherwise.
                int indexPrincipalUrlUsed =  (mUsePrincipalUrl ? 1 : 0) ;
                //all result to triplet !
                mCommonStepListener.onEndTest(result[0], result[1],indexPrincipalUrlUsed) ;
            }
        }
    }


    @Override
    protected void onCancelled() {
        if ( mCommonStepListener != null )
            mCommonStepListener.onCancelTest();
    }


}
