/*
 * Adapts the shared QR scanning fragment to password recovery. handleDecode overrides the base
 * class's decode hook, turns the decoded code into a key string and hands it to the host activity
 * through the listener that onAttach requires. onResume reports the screen reference.
 */
package com.orange.mylivebox.fr.gui.lostpassword.fragments;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;
import com.orange.mylivebox.fr.gui.common.AbstractGrdToothpickFragmentActivity;
import com.orange.tools.logger.Logger;
import com.orange.wifiorange.ui.wifinetworks.QRScanFragment;

public final class RecoverPasswordQRScanFragment extends QRScanFragment {

    public interface RecoverPasswordQRScanListener {
        void onKeyScanned(final String aScannedString);
    }

    private static final String LOG_TAG = RecoverPasswordQRScanFragment.class.getName();
    private static final String SCREEN_REF = "FP_03";

    private RecoverPasswordQRScanListener mListener;

    @Override
    public void onAttach(Context context) {
        Logger.d(LOG_TAG, "entering");
        super.onAttach(context);
        if (context instanceof RecoverPasswordQRScanListener) {
            mListener = (RecoverPasswordQRScanListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement RecoverPasswordQRScanListener");
        }
    }

    @Override
    public void onResume() {
        Logger.d(LOG_TAG, "entering");
        super.onResume();
        // tracker
        if (getActivity() != null) {
            ((AbstractGrdToothpickFragmentActivity) getActivity()).showScreenRef(SCREEN_REF);
        }
    }

    @Override
    public void onDetach() {
        Logger.d(LOG_TAG, "entering");
        super.onDetach();
        mListener = null;
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        Logger.d(LOG_TAG, "entering");
        // zxing's ResultParser classifies the raw scan. For a Wi-Fi configuration code, the
        // password field is used as the key.
        final ParsedResult aRes = ResultParser.parseResult(rawResult);
        String key;
        switch (aRes.getType()) {
            case WIFI:
                WifiParsedResult aWifiConf = (WifiParsedResult) aRes;
                key = aWifiConf.getPassword();
                break;

            default:
                // Any other code type uses its display text, passed through the base class's
                // cleanKey.
                key = cleanKey(aRes.getDisplayResult());
                break;
        }

        // A decode that arrives after detach is dropped, because onDetach clears the listener.
        if (mListener != null) {
            mListener.onKeyScanned(key);
        }
    }
}
