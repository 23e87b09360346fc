/*
 * Defines the Mobile Connect platforms, which have a single production entry with its pinned
 * fingerprints and server address. getMcPlatform maps every regular platform to MC_PROD, so all
 * regular platforms share one Mobile Connect server.
 */
package com.orange.authentication.lowLevelApi.api

enum class LowLevelMcAuthenticationPlatform {
    MC_PROD;

    companion object {
        /**
         * Two fingerprints are returned, and the second equals the one shared by all regular
         * platforms.
         */
        fun getMChash256FPs(platform: LowLevelMcAuthenticationPlatform): Array<String> {
            return when (platform) {
                MC_PROD -> arrayOf(
                        "1B:1D:91:33:36:91:91:D5:E8:C3:45:95:1B:A6:86:60:50:D9:05:8E:1C:DA:05:B9:FD:D9:EC:F1:54:11:D3:23",
                        "15:4C:43:3C:49:19:29:C5:EF:68:6E:83:8E:32:36:64:A0:0E:6A:0D:82:2C:CC:95:8F:B4:DA:B0:3E:49:A0:8F")
                else -> arrayOf()
            }
        }

        /**
         * This when has no else branch, so adding an enum entry will not compile until the new
         * entry gets an address here.
         */
        fun getUrl(platform: LowLevelMcAuthenticationPlatform): String {
            return when (platform) {
                LowLevelMcAuthenticationPlatform.MC_PROD -> "https://api.sso.provider-fr.example/"
            }
        }

        fun getMcPlatform(platform: LowLevelAuthenticationPlatform): LowLevelMcAuthenticationPlatform {
            return when (platform) {
                LowLevelAuthenticationPlatform.PROD_FR -> MC_PROD
                LowLevelAuthenticationPlatform.PROD_FREE_ROAMING -> MC_PROD
                LowLevelAuthenticationPlatform.PROD_COM -> MC_PROD
                LowLevelAuthenticationPlatform.PROD_FREE_NATIONAL_COM -> MC_PROD
                LowLevelAuthenticationPlatform.PROD_FREE_NATIONAL_FR -> MC_PROD
                else -> MC_PROD
            }
        }
    }
}
