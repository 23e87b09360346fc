package com.orange.mylivebox.fr.gui.diagnosis.internet;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.diagnosis.common.AbstractStepFragment;
import com.orange.mylivebox.fr.gui.widgets.GrdImageView;
import com.orange.mylivebox.fr.process.tracking.ITrackingManager;
import com.orange.mylivebox.fr.process.tracking.TrackingEvent;

import javax.inject.Inject;

/**
 * Shows the bitmap passed under DISPLAYED_IMAGE_KEY, scaled to fit the image view. When no bitmap
 * was passed, it shows a fallback picture on a background instead.
 */
public final class EndSuccessFragment extends AbstractStepFragment {
    private static final String LOG_TAG = EndSuccessFragment.class.getName();
    public static final String DISPLAYED_IMAGE_KEY = "displayedImage";
    private GrdImageView mWebImageView;
    private Bitmap mDisplayedImage;
    @Inject
    ITrackingManager mTrackingManager;

    /**
     * The layout id is set in the arguments from the constructor. Arguments that already exist are
     * kept, and only fragmentLayoutId is written.
     */
    public EndSuccessFragment() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            setArguments(arguments);
        }
        arguments.putInt("fragmentLayoutId", R.layout.diagnosis_internet_end_success_fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.diagnosis_fragment_no_connection_end_success_status_title);
        setSubtitle(R.string.diagnosis_fragment_no_connection_end_success_status_subtitle);
        mWebImageView = view.findViewById(R.id.diagnosis_fragment_end_success_webimage_image);
        if (getArguments() != null && getArguments().containsKey(DISPLAYED_IMAGE_KEY)) {
            mDisplayedImage = getArguments().getParcelable(DISPLAYED_IMAGE_KEY);
            // The bitmap is removed from the arguments once it is read. A later onViewCreated
            // therefore keeps the bitmap already held in mDisplayedImage.
            getArguments().remove(DISPLAYED_IMAGE_KEY);
        }
        // The image can only be sized once the layout of mWebImageView is known
        mWebImageView.registerOnLayoutChangeListener(new GrdImageView.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(int left, int top, int right, int bottom) {
                if (mDisplayedImage == null) {
                    setNoInternetAccessImage();
                } else {
                    setInternetBitmap();
                }
            }
        });


    }

    @Override
    public Bundle getButtonEventParameters() {
        return null;
    }

    /**
     * The yes and no answers only emit tracking events from this class.
     */
    @Override
    protected void onUserAnsweredYes() {
        mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_RESOLU_CONFIRMER);
    }

    @Override
    protected void onUserAnsweredNo() {
        mTrackingManager.trackEvent(TrackingEvent.ASSISTANCE_REPARER_RESOLU_INFIRMER);
    }

    @Override
    public void setProgress(int current, int capacity) {
        // Nothing to do here...
    }

    @Override
    public void showMessage(int msgId) {
        // Nothing to do here...
    }

    @Override
    public void showMessage(int msgId, boolean fade) {
        // Nothing to do here...
    }

    /**
     * Displays the mDisplayedImage into the mWebImageView.
     */
    private void setInternetBitmap() {
        int imageViewHeight = mWebImageView.getMeasuredHeight();
        int imageViewWidth = mWebImageView.getMeasuredWidth();
        int mDisplayedImageHeight = mDisplayedImage.getHeight();
        int mDisplayedImageWidth = mDisplayedImage.getWidth();
        int scaledMDisplayedImageWidth = imageViewWidth;
        int scaledMDisplayedImageHeight = imageViewHeight;
        // Cross products compare the two aspect ratios without floats. Example: a 400x300 view and
        // a 200x100 image give imageRatio = 400*100 = 40000 and bitmapRatio = 300*200 = 60000.
        // 40000/60000 is 0, so the height becomes 40000/200 = 200 and the image is drawn at
        // 400x200. With a 100x200 image instead, the quotient is 80000/30000 = 2, and the width
        // becomes 30000/200 = 150.
        int imageRatio = imageViewWidth * mDisplayedImageHeight;
        int bitmapRatio = imageViewHeight * mDisplayedImageWidth;
        if (imageRatio / bitmapRatio < 1) {
            //the mDisplayedImage height must be reduced while keeping it aspect ratio unmodified
            scaledMDisplayedImageHeight = imageRatio / mDisplayedImageWidth;
        } else {
            //the mDisplayedImage width must be reduced while keeping it aspect ratio unmodified
            scaledMDisplayedImageWidth = bitmapRatio / mDisplayedImageHeight;
        }

        // The view shows the scaled copy, while mDisplayedImage is kept as it was. Each layout
        // change therefore scales again from the source bitmap.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(mDisplayedImage, scaledMDisplayedImageWidth, scaledMDisplayedImageHeight, true);
        mWebImageView.setImageBitmap(resizedBitmap);
        // The background is only for the fallback picture, so it is removed once a real bitmap is
        // shown.
        clearInternetAccessTestImageViewBackground();
    }

    /**
     * Display a application picture.
     */
    private void setNoInternetAccessImage() {
        // A "don't worry picture" will be shown
        mWebImageView.setImageResource(R.drawable.picture_off);
        // a background will be put on the view
        mWebImageView.setBackgroundResource(R.drawable.grd_internet_access_test_image_background);
    }

    /**
     * removes the background of the WebImageView.
     */
    private void clearInternetAccessTestImageViewBackground() {
        mWebImageView.setBackground(null);
    }
}
