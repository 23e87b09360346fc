// Stand-in for the vendor's zxing camera scanner fragment (com.orange.zxingintegration). There is no
// camera here: capture opens a camera manager that never delivers a frame; handleDecode is called by
// whoever has a decoded code.
package com.orange.zxingintegration;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import androidx.fragment.app.Fragment;

import com.google.zxing.Result;

public abstract class DecoderFragment extends Fragment implements SurfaceHolder.Callback {

    /** The camera while capture runs. */
    public static class CameraManager {
        private boolean mFlashOn;

        /** Switches the torch; false when the device has none. */
        public boolean toggleFlash() {
            mFlashOn = !mFlashOn;
            return true;
        }

        public boolean isFlashOn() { return mFlashOn; }
    }

    protected boolean mIsPortrait = true;
    private CameraManager mCameraManager;

    public abstract void handleDecode(Result rawResult, Bitmap barcode);

    public void startCapture() {
        if (mCameraManager == null) {
            mCameraManager = new CameraManager();
        }
    }

    public void stopCapture() {
        mCameraManager = null;
    }

    public CameraManager getCameraManager() { return mCameraManager; }

    @Override
    public void onPause() {
        stopCapture();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) { }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) { }
}
