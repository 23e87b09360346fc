/*
 * Lists the production sign-in platforms and maps each one to its server address and to the
 * SHA-256 certificate fingerprints expected when pinning. The lookups sit in the companion and
 * take the platform as an argument. A settable customUrl overrides the address for every platform
 * but leaves the fingerprints unchanged.
 */
package com.orange.authentication.lowLevelApi.api

enum class LowLevelAuthenticationPlatform {
    PROD_FR, PROD_FREE_ROAMING, PROD_FREE_NATIONAL_COM, PROD_FREE_NATIONAL_FR, PROD_COM;

    companion object {
        /**
         * When set, every platform's sign-in address (getUrl) is this one, e.g. a local stand-in; unset,
         * the platform addresses below apply.
         */
        @JvmStatic
        var customUrl: String? = null

        /**
         * Each platform gets two colon-separated fingerprints: the first differs per platform, and
         * the second is the same string for all five.
         */
        fun gethash256FPs(platform: LowLevelAuthenticationPlatform): Array<String?> {
            return when (platform) {
                PROD_FR -> arrayOf(
                        "9F:E1:16:7E:8C:B5:BB:A8:FA:0B:C8:EB:51:65:2C:14:49:8A:88:DF:CC:2D:38:D3:27:51:D9:80:0B:18:5E:11",
                        "15:4C:43:3C:49:19:29:C5:EF:68:6E:83:8E:32:36:64:A0:0E:6A:0D:82:2C:CC:95:8F:B4:DA:B0:3E:49:A0:8F")
                PROD_FREE_ROAMING -> arrayOf(
                        "7D:AF:CF:C6:42:84:41:FB:00:B1:83:77:7B:F0:CD:2A:DE:5C:D8:99:20:32:B0:C6:3A:D5:D9:EE:65:92:37:67",
                        "15:4C:43:3C:49:19:29:C5:EF:68:6E:83:8E:32:36:64:A0:0E:6A:0D:82:2C:CC:95:8F:B4:DA:B0:3E:49:A0:8F")
                PROD_COM -> arrayOf(
                        "0F:B2:C0:C6:A3:19:5F:AC:1F:50:4E:54:72:30:0F:0A:F2:4C:BA:BC:FA:E0:E6:7F:9A:25:01:D5:0C:03:21:C5",
                        "15:4C:43:3C:49:19:29:C5:EF:68:6E:83:8E:32:36:64:A0:0E:6A:0D:82:2C:CC:95:8F:B4:DA:B0:3E:49:A0:8F")
                PROD_FREE_NATIONAL_COM -> arrayOf(
                        "89:69:9F:E2:A6:26:DA:12:E7:52:4D:F1:3D:20:59:FF:97:44:1B:A2:22:0F:FC:1D:69:36:9F:11:87:50:16:05",
                        "15:4C:43:3C:49:19:29:C5:EF:68:6E:83:8E:32:36:64:A0:0E:6A:0D:82:2C:CC:95:8F:B4:DA:B0:3E:49:A0:8F")
                PROD_FREE_NATIONAL_FR -> arrayOf(
                        "A2:6B:DB:54:09:00:B5:15:38:DA:22:5C:A7:51:97:76:BA:AD:63:6A:BC:B5:7E:8C:4C:19:9B:A5:0F:9E:3D:AD",
                        "15:4C:43:3C:49:19:29:C5:EF:68:6E:83:8E:32:36:64:A0:0E:6A:0D:82:2C:CC:95:8F:B4:DA:B0:3E:49:A0:8F")
                else -> arrayOf()
            }
        }

        fun getUrl(platform: LowLevelAuthenticationPlatform): String {
            // The override is checked before the platform, so with customUrl set, PROD_FR and
            // PROD_COM return the same address.
            customUrl?.let { return it }
            // PROD_FR has no branch of its own and falls to the else branch, which gives the
            // default address.
            return when (platform) {
                PROD_COM -> "https://sso.provider-com.example/"
                PROD_FREE_ROAMING -> "https://sso-f.provider-fr.example/"
                PROD_FREE_NATIONAL_COM -> "https://sso.n.provider-com.example/"
                PROD_FREE_NATIONAL_FR -> "https://sso.n.provider-fr.example/"
                else -> "https://sso.provider-fr.example/"
            }
        }

        /**
         * Ignores both the platform argument and customUrl, so every platform gets the same Mobile
         * Connect address.
         */
        fun getMcUrl(platform: LowLevelAuthenticationPlatform): String {
            return "https://api.sso.provider-fr.example/"
        }
    }
}
