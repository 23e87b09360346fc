/*
 * Decides when to offer the map poll. increment() counts openings under a key made from liveboxId
 * and appVersionName, capped at MAP_MIN_DISPLAY_NB. shouldDisplay() allows the poll once that cap
 * is reached, unless the do-not-show flag for the app version is set. The inherited getDialog()
 * then builds the dialog, and on choice 1 or 3 doNotShowAgain() sets that flag.
 */
package com.orange.mylivebox.fr.process.survey

import com.orange.grd.storage.IStorage
import com.orange.mylivebox.fr.R
import com.orange.mylivebox.fr.gui.common.dialogs.ThreeChoicesDialog
import com.orange.mylivebox.fr.gui.common.dialogs.ThreeChoicesResourceIds

class MapSurvey(private val appVersionName: String,
                storageInstance: IStorage,
                private val liveboxId: String): PoPoll(storageInstance) {

    companion object {
        /**
         * Number of openings needed before display, and also the cap on the stored count, so the
         * stored value stays at 7 however many more openings occur.
         */
        const val MAP_MIN_DISPLAY_NB = 7
        const val MAP_DISPLAY_NB_KEY = "com.orange.map.nbdisplay"
        const val MAP_DOT_NOT_SHOW_KEY = "com.orange.map.do.not.show"
    }

    override fun increment() {
        // A missing or negative stored count starts again from 0
        val nbOpen :Int = (storageInstance.getNumberForKey(MAP_DISPLAY_NB_KEY + liveboxId + appVersionName) as Int?)?.takeIf { it >= 0 } ?: 0
        // Example: a stored 6 becomes 7, and a stored 7 stays 7.
        storageInstance.setNumberForKey(MAP_DISPLAY_NB_KEY + liveboxId + appVersionName, minOf(nbOpen.plus(1), MAP_MIN_DISPLAY_NB))
    }

    override fun reset() {
        storageInstance.setNumberForKey(MAP_DISPLAY_NB_KEY + liveboxId + appVersionName, 0)
    }

    override fun doNotShowAgain() {
        // This flag key holds only the app version, so declining applies to every liveboxId for
        // that version, while the opening count is kept per liveboxId.
        storageInstance.setBooleanForKey(MAP_DOT_NOT_SHOW_KEY + appVersionName, true)
    }

    override fun shouldDisplay(): Boolean {
        val nbOpen :Int = storageInstance.getNumberForKey(MAP_DISPLAY_NB_KEY + liveboxId + appVersionName) as Int? ?: 0
        val isDoNotShow :Boolean? = storageInstance.getBooleanForKey(MAP_DOT_NOT_SHOW_KEY + appVersionName)

        // A missing flag counts as not declined.
        return nbOpen >= MAP_MIN_DISPLAY_NB &&
                (isDoNotShow == null || isDoNotShow == false)
    }

    override fun buildPopup(): ThreeChoicesDialog {
        return ThreeChoicesDialog.newInstance(ThreeChoicesResourceIds.Builder()
                .setTitle(R.string.dialog_map_poll__message__title)
                .setMessage(R.string.dialog_map_poll__message__label)
                .setChoice1(R.string.dialog_map_poll__action_like__label).setColor1(R.color.new_brand_orange)
                .setChoice2(R.string.dialog_map_poll__action_improve__label)
                .setChoice3(R.string.dialog_map_poll__action_recall_later__label).build())
    }
}
