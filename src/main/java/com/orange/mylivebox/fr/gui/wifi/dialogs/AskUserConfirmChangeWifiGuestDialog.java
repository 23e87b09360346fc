/*
 * Supplies the title, message and two button labels of a confirmation dialog by overriding the
 * four text hooks of AbstractConfirmationDialog. Each hook reads one string resource through
 * getString.
 */
package com.orange.mylivebox.fr.gui.wifi.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

public class AskUserConfirmChangeWifiGuestDialog extends AbstractConfirmationDialog {

   /*
	* (non-Javadoc)
	* @see com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog#getDialogTitle()
	*/
   @Override
   protected String getDialogTitle() {
      // The title and message come from the guest-modification warning resources.
      return getString(R.string.wifi_guest_modification_warning__dialog_title);
   }

   /*
	* (non-Javadoc)
	* @see com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog#getDialogMessage()
	*/
   @Override
   protected String getDialogMessage() {
      return getString(R.string.wifi_guest_modification_warning__dialog);
   }

   /*
	* (non-Javadoc)
	* @see com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog#getDialogOkButton()
	*/
   @Override
   protected String getDialogOkButton() {
      // The confirm label reuses the renaming-warning OK string rather than a guest-specific one.
      return getString(R.string.wifi_renaming__warning__dialog_ok_button);
   }

   /*
	* (non-Javadoc)
	* @see com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog#getDialogCancelButton()
	*/
   @Override
   protected String getDialogCancelButton() {
      // The cancel label is also shared with the renaming-warning dialogs.
      return getString(R.string.wifi_renaming__warning__dialog_cancel_button);
   }
}
