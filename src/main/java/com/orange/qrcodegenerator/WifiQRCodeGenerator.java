package com.orange.qrcodegenerator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.orange.liveboxmanager.business.datamodel.LiveboxWiFiSecurityMode;
import com.orange.qrcodegenerator.android.AndroidWifiSharingUtils;
import com.orange.tools.logger.Logger;

/**
 * Renders a text or Wi-Fi credential string as a square black-on-white QR bitmap sized from the
 * default display.
 */
public class WifiQRCodeGenerator {

    private static final String LOG_TAG = WifiQRCodeGenerator.class.getName();

    /** android.graphics.Color.WHITE. */
    private static final int WHITE = 0xFFFFFFFF;
    /** android.graphics.Color.BLACK. */
    private static final int BLACK = 0xFF000000;

    private final Context mContext;
    private QRCodeSize mPictureSize;

    public enum QRCodeSize {
        SMALL,
        MEDIUM,
        LARGE
    }

    public WifiQRCodeGenerator(Context context) {
        this.mContext = context;
        mPictureSize = QRCodeSize.LARGE;
    }

    /**
     * Generates a QRCode image from a String.
     *
     * @param string  value to encode in the image
     * @param size   size of QRCode image
     *
     * @return image if generation is succeeded or null
     */
    public final Bitmap generateSimpleQRCode(final String string, QRCodeSize size) {
        // drawQRCode reads the size from this field, so it is stored even when this call returns
        // null.
        mPictureSize = size;

		/* check parameters */
        if (string == null || string.length() == 0) {
            return null;
        }
		/* draw QRCode */
        return drawQRCode(string);
    }

    /**
     * Generates a QRCode image from authentication information.
     *
     * @param ssid           SSID value
     * @param password       password value
     * @param securityMode   security value
     * @param size           size of QRCode image
     *
     * @return QRCode image or null if generation failed
     */
    public final Bitmap generateQRCodeForAndroid(final String ssid,
                                                 final String password,
                                                 final LiveboxWiFiSecurityMode securityMode,
                                                 final QRCodeSize size) {
        mPictureSize = size;

		/* check parameters */
        if (ssid == null || password == null || password.length() == 0) {
            return null;
        }

		/* build Android QRCode value */
        String qrCodeValue = AndroidWifiSharingUtils.buildAndroidAccessValue(ssid, password, securityMode);

		/* draw QRCode */
        return drawQRCode(qrCodeValue);
    }

    private Bitmap drawQRCode(final String qrCodeValue) {
		/* Compute QRCode size */
        Point qrCodeSize = getDisplaySize(((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
        // The smaller display side bounds the square so it fits in either orientation.
        int qrCodeWidth = Math.min(qrCodeSize.x, qrCodeSize.y);

        // A null size throws NullPointerException here.
        switch (mPictureSize) {
            case SMALL:
                // Evaluated as (width * 1) / 4 in integer arithmetic, because a bare 1/4 would be
                // 0. Example: 1080 gives 270 here, 540 for MEDIUM and 720 for LARGE.
                qrCodeWidth = qrCodeWidth * 1/4;
                break;
            case MEDIUM:
                qrCodeWidth = qrCodeWidth * 1/2;
                break;
            case LARGE:
                qrCodeWidth = qrCodeWidth * 2/3;
                break;
        }

        // The floor keeps the code usable on small displays and leaves at least 170 px once 30 px
        // are trimmed from each side.
        if (qrCodeWidth < 230) {
            qrCodeWidth = 230;
        }

		/* Generate QRCode in bitmap image */
        BitMatrix bitMatrix = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            bitMatrix = writer.encode(qrCodeValue, BarcodeFormat.QR_CODE, qrCodeWidth, qrCodeWidth);
        } catch (WriterException we) {
            // An encoding failure is only logged, and the method then returns null.
            Logger.w(LOG_TAG, "An error occurred during QrCode image encoding", we);
        }
        if (bitMatrix != null) {
			/* remove margins */
            bitMatrix = removeQRCodeMargins(bitMatrix);
            if (bitMatrix != null) {
                // Row-major buffer: pixel (x, y) sits at y * width + x, which matches the stride
                // passed to setPixels.
                int[] pixels = new int[bitMatrix.getWidth() * bitMatrix.getHeight()];
                for (int y = 0; y < bitMatrix.getHeight(); y++) {
                    int offset = y * bitMatrix.getWidth();
                    for (int x = 0; x < bitMatrix.getWidth(); x++) {
                        pixels[offset + x] = bitMatrix.get(x, y) ? BLACK : WHITE;
                    }
                }

				/* create image */
                Bitmap qrCodeBitmap = Bitmap.createBitmap(bitMatrix.getWidth(), bitMatrix.getHeight(),
                        Bitmap.Config.ARGB_8888);
                qrCodeBitmap.setPixels(pixels, 0, bitMatrix.getWidth(), 0, 0, bitMatrix.getWidth(), bitMatrix.getHeight());

                return qrCodeBitmap;
            }
        }

        return null;
    }

    /**
     * Get size of the current display.
     *
     * @param currentDisplay display to use
     *
     * @return display size as point
     */
    private static Point getDisplaySize(final Display currentDisplay) {
        final Point size = new Point();
        try {
            // Platforms without Display.getSize throw NoSuchMethodError, and the deprecated
            // getters give the same size.
            currentDisplay.getSize(size);
        } catch (NoSuchMethodError e) {
            size.x = currentDisplay.getWidth();
            size.y = currentDisplay.getHeight();
        }
        return size;
    }

    /**
     * Remove QRCode margins.
     *
     * @param qrCodeMatrix original QRCode
     *
     * @return corrected QRCode
     */
    private BitMatrix removeQRCodeMargins(final BitMatrix qrCodeMatrix) {
        /* check size */
        final int defaultMargin = 30;
        // A matrix of 30 pixels or less in either dimension yields null, which drawQRCode turns
        // into a null bitmap.
        if (qrCodeMatrix.getWidth() <= defaultMargin || qrCodeMatrix.getHeight() <= defaultMargin) {
            return null;
        }

        // The trim is a fixed 30 pixels per side, whatever the module size. A 720 matrix becomes
        // 660.
        BitMatrix correctedQRCode = new BitMatrix(qrCodeMatrix.getWidth() - (defaultMargin * 2),
                qrCodeMatrix.getHeight() - (defaultMargin * 2));

        for (int y = defaultMargin; y < qrCodeMatrix.getHeight() - defaultMargin; y++) {
            for (int x = defaultMargin; x < qrCodeMatrix.getWidth() - defaultMargin; x++) {
                if (qrCodeMatrix.get(x, y)) {
                    // Source coordinates shift by the margin into the trimmed matrix, and unset
                    // bits stay white.
                    correctedQRCode.set(x - defaultMargin, y - defaultMargin);
                }
            }
        }

        return correctedQRCode;
    }
}
