/*
 * Shows a list of sharing choices and reports the chosen one to a listener. The listener and the
 * QR code and SMS flags must be set before the view is built, because onViewCreated reads the
 * flags once to show or hide rows. onClick maps the tapped row to a WifiSharingMethod, notifies
 * the listener and closes the dialog. dismiss and onResume share mShoudlBeDismissed, so a close
 * request that cannot run yet is carried out on the next resume.
 */
package com.orange.mylivebox.fr.gui.wifi.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.fragments.AbstractToothpickDialogFragment;

/**
 * This class is dedicated to select a method to share the WiFi config
 */
public final class WiFiSharingSelectDialog extends AbstractToothpickDialogFragment implements View.OnClickListener {

   /**
    * COPY is also the value reported for a click on an unrecognised view.
    */
   public enum WifiSharingMethod {
      QR_CODE,
      SMS,
      COPY
   }

   /**
    * onItemClicked follows a row tap, and onCancel follows a cancellation of the dialog.
    */
   public interface IWiFiSharingSelectDialog {
      public void onItemClicked(WifiSharingMethod method);
      public void onCancel();
   }

   private LinearLayout mQRCodeLayout;
   private View mQRCodeLayoutDivider;

   private LinearLayout mSMSLayout;
   private View mSMSLayoutDivider;
   private LinearLayout mCopyLayout;
   private IWiFiSharingSelectDialog mListener;

   /**
    * These option flags are read only in onViewCreated, so changing them after the view exists
    * does not change the rows shown.
    */
   private boolean mSmsFeatureAvailable = true;
   /**
    * Stays true while a dismissal waits for the next onResume.
    */
   private boolean mShoudlBeDismissed = false;
   private boolean mDisplayQrCodeOption = true;

   public void setListener(IWiFiSharingSelectDialog listener) {
      mListener = listener;
   }
   public void setDisplayQrCodeOption(boolean displayQrCodeOption) { mDisplayQrCodeOption = displayQrCodeOption; }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View v = inflater.inflate(R.layout.wifi_sharing_select_dialog, container);

      // Window features must be requested before the dialog window gets its content, so the title
      // bar is removed while the view is being built.
      getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      // A dismissal requested before the view was created is dropped here.
      mShoudlBeDismissed = false;
      return v;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      mQRCodeLayout = (LinearLayout)view.findViewById(R.id.wifi_sharing__select_dialog__qrcode_layout);
      mQRCodeLayoutDivider = view.findViewById(R.id.wifi_sharing__select_dialog__qrcode_layout_divider);
      mSMSLayout = (LinearLayout)view.findViewById(R.id.wifi_sharing__select_dialog__sms_layout);
      mSMSLayoutDivider = view.findViewById(R.id.wifi_sharing__select_dialog__sms_layout_divider);
      mCopyLayout = (LinearLayout)view.findViewById(R.id.wifi_sharing__select_dialog__copy_layout);

      // When the QR code row is hidden, it also gets no click listener.
      if (mDisplayQrCodeOption) {
         mQRCodeLayout.setVisibility(View.VISIBLE);
         mQRCodeLayoutDivider.setVisibility(View.VISIBLE);
         mQRCodeLayout.setOnClickListener(this);
      } else {
         mQRCodeLayout.setVisibility(View.GONE);
         mQRCodeLayoutDivider.setVisibility(View.GONE);
      }
      // The SMS and copy rows always get the listener; a GONE SMS row cannot be tapped.
      mSMSLayout.setOnClickListener(this);
      mCopyLayout.setOnClickListener(this);

      if (mSmsFeatureAvailable) {
         mSMSLayout.setVisibility(View.VISIBLE);
         mSMSLayoutDivider.setVisibility(View.VISIBLE);
      } else {
         mSMSLayout.setVisibility(View.GONE);
         mSMSLayoutDivider.setVisibility(View.GONE);
      }
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      super.onCancel(dialog);
      // A cancel reaches the listener only when one has been set.
      if (mListener != null) {
         mListener.onCancel();
      }
   }

   @Override
   public void dismiss() {
      // The dialog can't be dismissed while it is not resumed or its state is saved,
      // so it is dismissed later in onResume
      if (isResumed() && !isStateSaved())
         super.dismiss();
      else
         mShoudlBeDismissed = true;
   }

   @Override
   public void onResume() {
      super.onResume();
      // The recorded dismissal is retried here, after super.onResume, so isResumed is already
      // true.
      if (mShoudlBeDismissed) {
         dismiss();
         mShoudlBeDismissed = false;
      }
   }

   @Override
   public void onClick(View view) {
      // Example: a tap on the SMS row yields SMS, while a view with any other id falls to default
      // and keeps COPY.
      WifiSharingMethod method = WifiSharingMethod.COPY;
      switch(view.getId()) {
         case R.id.wifi_sharing__select_dialog__qrcode_layout:
            method = WifiSharingMethod.QR_CODE;
            break;
         case R.id.wifi_sharing__select_dialog__sms_layout:
            method = WifiSharingMethod.SMS;
            break;
         case R.id.wifi_sharing__select_dialog__copy_layout:
            method = WifiSharingMethod.COPY;
            break;
         default:
            break;
      }
      // The listener receives the choice before the dialog closes; with no listener, a tap only
      // closes the dialog.
      if (mListener != null) {
         mListener.onItemClicked(method);
      }
      // This goes through the overridden dismiss, so a tap after the state is saved closes the
      // dialog on the next resume.
      dismiss();
   }

   /**
    * Like setDisplayQrCodeOption, this takes effect only if it is called before onViewCreated.
    */
   public void setSmsFeatureAvailable(boolean isFeatureAvailable) {
      mSmsFeatureAvailable = isFeatureAvailable;
   }
}
