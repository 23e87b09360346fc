/*
 * Fills the four text hooks of AbstractConfirmationDialog with the schedule-confirmation string
 * resources, using one getString call per hook.
 */
package com.orange.mylivebox.fr.gui.wifi.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

/**
 * Dialog used to ask user before activating scheduling.
 */
public final class AskWifiScheduleConfirm extends AbstractConfirmationDialog {

   @Override
   protected String getDialogTitle() {
      return getString(R.string.ask_wifi_schedule_confirm__title);
   }

   @Override
   protected String getDialogMessage() {
      return getString(R.string.ask_wifi_schedule_confirm__label);
   }

   /**
    * Unlike the WiFi change dialogs, the button labels here come from their own resources instead
    * of shared ones.
    */
   @Override
   protected String getDialogOkButton() {
      return getString(R.string.ask_wifi_schedule_confirm__ok_button);
   }

   @Override
   protected String getDialogCancelButton() {
      return getString(R.string.ask_wifi_schedule_confirm__cancel_button);
   }
}
