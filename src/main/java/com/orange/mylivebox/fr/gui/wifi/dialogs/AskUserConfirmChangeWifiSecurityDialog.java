/*
 * Supplies the title, message and two button labels of a confirmation dialog by overriding the
 * four text hooks of AbstractConfirmationDialog. Each hook reads one string resource.
 */
package com.orange.mylivebox.fr.gui.wifi.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog;

public class AskUserConfirmChangeWifiSecurityDialog extends AbstractConfirmationDialog {

   /*
	* (non-Javadoc)
	* @see com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog#getDialogTitle()
	*/
   @Override
   protected String getDialogTitle() {
      // The title and message come from the renaming-warning resources.
      return getString(R.string.wifi_renaming_warning__dialog_title);
   }

   /*
	* (non-Javadoc)
	* @see com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog#getDialogMessage()
	*/
   @Override
   protected String getDialogMessage() {
      return getString(R.string.wifi_renaming__warning__dialog);
   }

   /*
	* (non-Javadoc)
	* @see com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog#getDialogOkButton()
	*/
   @Override
   protected String getDialogOkButton() {
      // Both buttons use the same labels as AskUserConfirmChangeWifiGuestDialog, so editing these
      // strings changes both dialogs.
      return getString(R.string.wifi_renaming__warning__dialog_ok_button);
   }

   /*
	* (non-Javadoc)
	* @see com.orange.mylivebox.fr.gui.common.dialogs.AbstractConfirmationDialog#getDialogCancelButton()
	*/
   @Override
   protected String getDialogCancelButton() {
      return getString(R.string.wifi_renaming__warning__dialog_cancel_button);
   }
}
