package com.orange.mylivebox.fr.gui.wifi.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

/**
 * This class is used to inform user that error occurr when retrieving box data.
 */
public final class WiFiScheduleRetrievalFailureDialog extends AbstractMessageDialog {

   /**
    * Only an acknowledgement is offered and nothing here retries. All three texts use the
    * retrieval-failure resources.
    */
   @Override
   protected String getDialogTitle() {
      return getString(R.string.wifi_schedule__dialog_retrieval_failure__title);
   }

   @Override
   protected String getDialogMessage() {
      return getString(R.string.wifi_schedule__dialog_retrieval_failure__message);
   }

   @Override
   protected String getDialogButton() {
      return getString(R.string.wifi_schedule__dialog_retrieval_failure__button);
   }
}
