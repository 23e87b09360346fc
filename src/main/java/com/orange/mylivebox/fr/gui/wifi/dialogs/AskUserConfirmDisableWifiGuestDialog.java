/*
 * Supplies the title, message and two button labels of a confirmation dialog by overriding the
 * four text hooks of AbstractConfirmationDialog. Each hook reads one string resource.
 */
package com.orange.mylivebox.fr.gui.wifi.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

public class AskUserConfirmDisableWifiGuestDialog extends AbstractConfirmationDialog {

   /*
	* (non-Javadoc)
	* @see com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog#getDialogTitle()
	*/
   @Override
   protected String getDialogTitle() {
      // The title, message and confirm label all come from the guest-disable warning resources.
      return getString(R.string.wifi_guest_disable_warning__dialog_title);
   }

   /*
	* (non-Javadoc)
	* @see com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog#getDialogMessage()
	*/
   @Override
   protected String getDialogMessage() {
      return getString(R.string.wifi_guest_disable_warning__dialog);
   }

   /*
	* (non-Javadoc)
	* @see com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog#getDialogOkButton()
	*/
   @Override
   protected String getDialogOkButton() {
      return getString(R.string.wifi_guest_disable_warning__dialog_ok);
   }

   /*
	* (non-Javadoc)
	* @see com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog#getDialogCancelButton()
	*/
   @Override
   protected String getDialogCancelButton() {
      // Only the cancel label is shared; it is the renaming-warning cancel string that the other
      // change dialogs also use.
      return getString(R.string.wifi_renaming__warning__dialog_cancel_button);
   }
}
