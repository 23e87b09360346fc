/*
 * Supplies the title, message and single button label of a message dialog through the three text
 * hooks of AbstractMessageDialog. Each text is read from a string resource.
 */
package com.orange.mylivebox.fr.gui.wifi.dialogs;

import com.orange.mylivebox.fr.R;
import com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog;

public class SameSSIDLiveboxRenamingMessageDialog extends AbstractMessageDialog {

   /*
	* (non-Javadoc)
	* @see com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog#getDialogTitle()
	*/
   @Override
   protected String getDialogTitle() {
      return getString(R.string.wifi_renaming__fragment__title);
   }

   /*
	* (non-Javadoc)
	* @see com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog#getDialogMessage()
	*/
   @Override
   protected String getDialogMessage() {
      // This message resource is the only text that differs from
      // SameGuestSSIDLiveboxRenamingMessageDialog; the title and button are shared.
      return getString(R.string.wifi_renaming__error_dialog__same_ssid_message_split);
   }

   /*
	* (non-Javadoc)
	* @see com.orange.mylivebox.fr.gui.common.dialogs.AbstractMessageDialog#getDialogButton()
	*/
   @Override
   protected String getDialogButton() {
      return getString(R.string.wifi_renaming__warning__dialog_ok_button);
   }
}
