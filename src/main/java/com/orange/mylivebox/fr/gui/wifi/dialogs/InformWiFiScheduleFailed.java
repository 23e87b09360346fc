package com.orange.mylivebox.fr.gui.wifi.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * This class is used to tell to user that its wifi modifications haven't been taken into account.
 */
public final class InformWiFiScheduleFailed extends AbstractMessageDialog {

   /**
    * This message dialog offers a single acknowledgement button. All three of its strings come
    * from the schedule failure resources.
    */
   @Override
   protected String getDialogTitle() {
      return getString(R.string.wifi_scheduling__dialog_schedulefailure__title);
   }

   @Override
   protected String getDialogMessage() {
      return getString(R.string.wifi_scheduling__dialog_schedulefailure__message);
   }

   @Override
   protected String getDialogButton() {
      return getString(R.string.wifi_scheduling__dialog_schedulefailure__button);
   }
}
