/*
 * Turns a stored integer avatar id into a drawable resource: getResId looks the id up through
 * getFamilyAvatar and returns that constant's resId.
 */
package com.orange.mylivebox.fr.gui.family

import com.orange.mylivebox.fr.R

enum class FamilyAvatar(val resId: Int) {
    AVATAR_ANONYMOUS(R.drawable.avatar),
    AVATAR_FLAMINGO(R.drawable.flamand),
    AVATAR_CACTUS(R.drawable.cactus),
    AVATAR_ZEBRA(R.drawable.zebre),
    AVATAR_BEAR(R.drawable.ours),
    AVATAR_RUGBY(R.drawable.rugby),
    AVATAR_SUNFLOWER(R.drawable.tournesol),
    AVATAR_BISCUIT(R.drawable.biscuit),
    AVATAR_WINDMILL(R.drawable.moulin),
    AVATAR_PUMPKIN(R.drawable.citrouille),
    AVATAR_COCO(R.drawable.coco);

    companion object {
        /**
         * Ids 0 to 10 match the constants' declaration order; any other id, negative ones
         * included, falls back to the anonymous avatar, so 11 yields R.drawable.avatar.
         */
        private fun getFamilyAvatar(parId: Int): FamilyAvatar {
            return when (parId) {
                0 -> AVATAR_ANONYMOUS
                1 -> AVATAR_FLAMINGO
                2 -> AVATAR_CACTUS
                3 -> AVATAR_ZEBRA
                4 -> AVATAR_BEAR
                5 -> AVATAR_RUGBY
                6 -> AVATAR_SUNFLOWER
                7 -> AVATAR_BISCUIT
                8 -> AVATAR_WINDMILL
                9 -> AVATAR_PUMPKIN
                10 -> AVATAR_COCO
                // Unavailable avatar by default:
                else -> AVATAR_ANONYMOUS
            }
        }

        /**
         * Never fails, since unknown ids resolve to a valid drawable.
         */
        fun getResId(parId: Int) = getFamilyAvatar(parId).resId
    }
}
