package com.orange.grd.erablecenterlib

/**
 * List of the constants for the Orange Eradia application.
 */
object ErableId {

    // region backend
    /**
     * The base URL on Carto backend
     */
    const val BACKEND_CARTO = "urlCarto"

    /**
     * The base URL for proxy serving the DELC backend
     */
    const val DELC_WEBVIEW = "urlDelcWebview"

    /**
     * The base URL for fetching diagnostic from the LiveBox, to which the client credentials will be added,
     * and then proxied to DELC backend.
     */
    const val DELC_DIAGNOSTIC = "urlDiagnostic"

    /**
     * The base URL for the webchat
     */
    const val WEBCHAT = "urlEchat"

    /**
     * The base URL for the onboarding using the orange shop.
     */
    const val EXTENDER_SHOP = "urlWifiExtenderPlus"

    /**
     * the base URL for the anatol assistant.
     */
    const val ANATOL = "urlAnatol"

    /**
     * the base URL for the remote access proxy : use for remote management of livebox.
     */
    const val REMOTE_ACCESS_PROXY = "urlRAProxy"

    /**
     * The URL providing access to the notification history
     */
    const val NOTIFICATIONS_URL = "urlNotifications"


    /**
     * The URL to perform account user list action
     */
    const val GET_ACCOUNT_USER_LIST = "urlAccountUserList"

    /**
     * The URL to retrieve the contact media
     */
    const val GET_CONTACT_MEDIA = "urlContactMedia"

    /**
     * The URL to retrieve the customer information
     */
    const val GET_CUSTOMER_INFO = "customerInfo"

    /**
     * The URL to retrieve the pre-diagnose filtering data
     */
    const val GET_PREDIAG_FILTER = "filteringInfo"

    /**
     * The URL to create a secondary account
     */
    const val SECONDARY_ACCOUNT_CREATION = "urlSecondaryAccount"

    /**
     * URL to create the Xooloo promotion.
     */
    const val XOOLOO_URL = "urlXoolooPromotion"

    /**
     * The URL to opens the service providing a chatbot pop-up
     */
    const val CHATBOT = "urlChatbot"

    /**
     * The URL to opens the service providing a click to call hotline support
     */
    const val CLICK2CALLBACK = "urlClick2Callback"

    /**
     * The URL to get the encryption public key
     */
    const val PUB_KEY = "surveyPubKey"

    /**
     * The URL of the survey API
     */
    const val SURVEY = "urlSurvey"

    /**
     * the URL to get the content of the Map Survey
     */
    const val MAP_SURVEY = "urlMapSurvey"

    /**
     * the URL to get the content of the NPS survey
     */
    const val NPS_SURVEY = "urlNPSSurvey"

    //endregion

    //region feature proxy

    /**
     * Set to true will enforce Proxy to serve fake request for purpose of testing and integration
     */
    const val ENFORCE_TEST = "ATOLenforceTest"

    //endregion

    //region urls

    const val INIT_LIGHT = "urlInitLight"
    /**
     * Pairs with INIT_LIGHT. Both hold only the key name; the URL itself is read from the store
     * with getUrl.
     */
    const val INIT_FULL = "urlInitFull"

    /**
     * The URL that gives access to the Family section.
     */
    const val FAMILY_REF = "urlFamily"
    /**
     * The stored key is "urlWifiRepeaterHelp", not a name derived from SMARTWIFI_HELP, so searches
     * by value will not find the constant name.
     */
    const val SMARTWIFI_HELP = "urlWifiRepeaterHelp"

    /**
     * The URL to get the URL for information about a password recovery.
     */
    const val FORGOTTEN_PASSWORD = "urlPasswordRecovery"

    /**
     * The value must match the stored entry character for character, including its spelling
     * "Consentement". Editing it reads a different entry.
     */
    const val MAPPER_CONSENT = "urlConsentementMapper"

    //endregion

    //region modes

    /**
     *  an [Integer] that defines the RemoteAccess mode.
     */
    const val MODE_TD = "modeTD"

    //endregion

    //region notification

    /**
     *  a [String] value containing the App name used when initializing FCMClient.
     */
    const val APP_NAME_FOR_ERABLE = "AppNameForErable"

    /**
     * Key of the stats URL. Its on/off switch is PUSH_STATS_ENABLED just below.
     */
    const val PUSH_STATS = "urlStats"

    /**
     * The value is spelled "pushStatEnabled", singular "Stat", unlike the constant name. Lookups
     * are exact-match, so keep the spelling.
     */
    const val PUSH_STATS_ENABLED = "pushStatEnabled"

    //endregion

    //region connection

    /**
     *  an [Integer] specifying the time-out in milliseconds before a Ping requests considered as failed.
     */
    const val PING_TIME_OUT = "PingTimeout"

    /**
     *  an [Integer] for the time out in second for a speedtest.
     */
    const val PING_UNIT_TIME_OUT = "PingUnitTimeout"

    /**
     *  an [Boolean] (1 or 0) specifying if the main URL should be used instead of urlDownload and urlUpdate
     */
    const val USE_PRINCIPAL_URL = "UsePrincipalUrl"

    /**
     *  a [String] specifying the primary URL of the speed test server
     */
    const val SPEED_TEST_BASE_URL = "BasePrincipalUrl"

    /**
     *  a [String] specifying the secondary URL of the speed test server
     */
    const val SPEED_TEST_SECONDARY_URL = "BaseSecondaireUrl"

    /**
     *  a [String] specifying the path to the download endpoint of the speed test server
     */
    const val SPEED_TEST_DOWNLOAD_URL = "DownloadUrlEndPt"

    /**
     *  a [String] specifying the path to the ping endpoint of the speed test server
     */
    const val SPEED_TEST_PING_URL = "PingUrlEndPt"

    /**
     *  a [String] specifying the URL to get the two first octets of Orange's public IPv4 address for a given Livebox
     */
    const val SPEED_TEST_PUBLIC_ERABLE_URL = "PublicErableBaseURL"

    /**
     *  a [String] specifying the URL of an elasticsearch backend used to get the _keys of each access line in
     *  hierarchical constraint
     */
    const val SPEED_TEST_PRIVATE_ERABLE_URL = "PrivateErableBaseURL"

    /**
     *  a [Boolean] specifying whether to use or not the URL of an elasticsearch backend to filter results of a
     *  Carto speedtest over the same access line
     */
    const val USE_PRIVATE_ERABLE_URL = "usePrivateErableURL"

    /**
     *  a [String] specifying the path to the upload endpoint of the speed test server
     */
    const val SPEED_TEST_UPLOAD_URL = "UploadUrlEndPt"

    /**
     *  a [String] specifying the wording for the end of post speed test dialog for FTTH box
     */
    const val SPEED_TEST_WORDING_FTTH_ACTION = "WordingFTTH-action-"

    /**
     *  a [String] specifying the wording for the end of post speed test dialog for ADSL box
     */
    const val SPEED_TEST_WORDING_ADSL_ACTION = "WordingADSL-action-"

    /**
     *  a [String] specifying the wording for the end of post speed test dialog for VDSL box
     */
    const val SPEED_TEST_WORDING_VDSL_ACTION = "WordingVDSL-action-"

    /**
     *  a [String] specifying the wording for the end of post speed test dialog for FTTH box
     */
    const val SPEED_TEST_WORDING_FTTH_MSG = "WordingFTTH-msg-"

    /**
     *  a [String] specifying the wording for the end of post speed test dialog for ADSL box
     */
    const val SPEED_TEST_WORDING_ADSL_MSG = "WordingADSL-msg-"

    /**
     *  a [String] specifying the wording for the end of post speed test dialog for VDSL box
     */
    const val SPEED_TEST_WORDING_VDSL_MSG = "WordingVDSL-msg-"

    /**
     *  a [String] specifying the wording for the end of post speed test dialog for FTTH box
     */
    const val SPEED_TEST_WORDING_FTTH_TITLE = "WordingFTTH-title-"

    /**
     *  a [String] specifying the wording for the end of post speed test dialog for ADSL box
     */
    const val SPEED_TEST_WORDING_ADSL_TITLE = "WordingADSL-title-"

    /**
     *  a [String] specifying the wording for the end of post speed test dialog for VDSL box
     */
    const val SPEED_TEST_WORDING_VDSL_TITLE = "WordingVDSL-title-"

    /**
     *  a [String] specifying the code for the end of post speed test dialog for FTTH box
     */
    const val SPEED_TEST_CODE_FTTH_ACTION = "CodeFTTH-action-"

    /**
     *  a [String] specifying the code for the end of post speed test dialog for ADSL box
     */
    const val SPEED_TEST_CODE_ADSL_ACTION = "CodeADSL-action-"

    /**
     * a [Long] specifying the time to live in second of a speedTest in cache
     */
    const val SPEED_TEST_TTL = "speedTestBoxTTL"

    /**
     *  a [String] specifying the code for the end of post speed test dialog for VDSL box
     */
    const val SPEED_TEST_CODE_VDSL_ACTION = "CodeVDSL-action-"


    /**
     *  a [Float] specifying the lower limit allowed for uplink speed for E2E speed test endorsement
     */
    const val UPLOAD_RATIO_LOW_FILTER = "UploadRatioLowFilter"

    /**
     * a [Float] specifying the high limit allowed for uplink speed for E2E speed test endorsement
     */
    const val UPLOAD_RATIO_HIGH_FILTER = "UploadRatioHighFilter"

    /**
     * a [Float] specifying the low limit allowed for downlink speed for E2E speed test endorsement
     */
    const val DOWNLOAD_RATIO_LOW_FILTER = "DownloadRatioLowFilter"

    /**
     *  a [Float] specifying the max band ratio allowed for downlink speed for E2E speed test endorsement
     */
    const val DOWNLOAD_RATIO_HIGH_FILTER = "DownloadRatioHighFilter"

    /**
     *  a [Long] specifying the download buffer size in octets
     */
    const val DOWNLOAD_BUFFER_SIZE = "DownloadBufferSize"

    /**
     *  an [Integer] for the number of threads
     */
    const val DOWNLOAD_THREADS = "DownloadThreads"

    /**
     *  an [Integer] for the time out in second for the download test.
     */
    const val DOWNLOAD_TIME_OUT = "DownloadTimeout"

    /**
     * a [Long] representing the maximum speed displayed during upload (in kbps)
     */
    const val UPLOAD_MAX_SPEED = "UploadMaxSpeed"

    /**
     * a[Long] representing the maximum speed displayed during download (in kbps)
     */
    const val DOWNLOAD_MAX_SPEED = "DownloadMaxSpeed"

    /**
     *  a [Long] specifying the upload file size in octets
     */
    const val UPLOAD_FILE_SIZE = "UploadFileSize"

    /**
     *  an [Integer] for the number of threads
     */
    const val UPLOAD_THREADS = "UploadThreads"

    /**
     *  an [Integer] for the time out in second for the upload test.
     */
    const val UPLOAD_TIME_OUT = "UploadTimeout"

    /**
     *  an [Integer] for the Mobile SpeedTest.
     */
    const val E2E_BOX_THRESHOLD = "E2EBoxThreshold"

    /**
     *  an [Integer] for Box Speed test low threshold for E2E connection.
     */
    const val FTTH_THRESHOLD_E2E = "FTTHThresholdE2E"
    /**
     * Same per-technology pattern as FTTH_THRESHOLD_E2E. Each technology has one "E2E" and one
     * "Box" key, and the prefix is "FTTH", "ADSL" or "VDSL" exactly as written.
     */
    const val FTTH_THRESHOLD_BOX = "FTTHThresholdBox"
    /**
     * ADSL counterpart of the FTTH pair above. Only the technology prefix of the value differs.
     */
    const val ADSL_THRESHOLD_E2E = "ADSLThresholdE2E"
    const val ADSL_THRESHOLD_BOX = "ADSLThresholdBox"
    /**
     * VDSL counterpart. Renaming any value here changes which stored entry is read, not just the
     * label.
     */
    const val VDSL_THRESHOLD_E2E = "VDSLThresholdE2E"
    const val VDSL_THRESHOLD_BOX = "VDSLThresholdBox"

    //endregion

    //region notifications
    const val NOTIFICATIONS_ENABLED = "notificationsEnabled"
    //endregion

    // region Wifi Scheduler

    const val URL_WIFI_SCHEDULER_GENERAL = "urlWifiSchedulerGeneral"
    /**
     * Every scheduler key shares the "urlWifiScheduler" prefix and must stay distinct from the
     * others. Two constants with the same value would read the same entry.
     */
    const val URL_WIFI_SCHEDULER_LIVING_WIFI = "urlWifiSchedulerLivingWifi"
    const val URL_WIFI_SCHEDULER_SECURITY_WIFI_GUEST = "urlWifiSchedulerSecurityWifiGuest"
    const val URL_WIFI_SCHEDULER_SMART_WIFI = "urlWifiSchedulerSmartWifi"
    const val URL_WIFI_SCHEDULER_STB_SLEEP = "urlWifiSchedulerSTBSleep"
    const val URL_WIFI_SCHEDULER_SECURITY_METHOD = "urlWifiSchedulerSecurityMethod"
    const val URL_WIFI_SCHEDULER_SECURITY_CHANGE = "urlWifiSchedulerSecurityChange"
    const val URL_WIFI_SCHEDULER_LIVING_WAVES = "urlWifiSchedulerLivingWaves"
    const val URL_WIFI_SCHEDULER_LIVING_GOV = "urlWifiSchedulerLivingGov"
    const val URL_WIFI_SCHEDULER_LIVING_ANSES = "urlWifiSchedulerLivingAnses"

    // endregion

    //region Wifi Repeater

    /**
     * a [String] containing all the room names
     */
    const val WIFI_REPEATER_ROOMS = "roomsLabelList"

    /**
     * The value mixes the French "Repeteur" with English words. Keep it as written so the lookup
     * still hits the stored entry.
     */
    const val WIFI_REPEATER_FAQ = "urlRepeteurWifiAssistance"
    /**
     * The value is all lower case apart from the digit, unlike the constant name. Lookups are
     * case-sensitive.
     */
    const val WIFI_REPEATER_6_ENABLED = "repeater6allowed"

    /**
     * These two values carry no section prefix. Any other key added with "videoUrl" or "imageUrl"
     * would address the same entry.
     */
    const val SMART_WIFI_VIDEO_URL = "videoUrl"
    const val SMART_WIFI_IMAGE_URL = "imageUrl"

    // endregion

    //region WifiPerformanceTutorialFragment

    const val WIFI_PERF_THRESHOLD = "threesholdWifiPerf"
    //endregion

    //region internet diagnostic

    /**
     * The identifier for verify / init method for Ad Internet
     */
    const val ADINTERNETID = "AdInternetId"

    /**
     * The identifier for verify / init method for Ad Wifi
     */
    const val ADWIFIID = "AdWifiId"

    /**
     * Param to display (for DEBUG only) the real carto device name
     */
    const val DISPLAY_CARTO_DEVICE_NAME = "displayCartoDeviceName"

    //endregion

    //region is located

    /**
     * an int [String] that defines whether the LiveBox is located by Carto, and with how many users
     */
    const val IS_LOCATED = "IsLocated"

    //endregion

    //region new erabox

    // Fake constant for easy access device Icon constant. Value calls are intercepted by ErableCenter and mapped
    // with hashmap.
    // Access to value by using delegation property.
    // Ex : ```private val imageUrl by configuration2LiveData(ErableId.DEVICE_ICON + deviceCategory)```.
    const val DEVICE_ICON = "DeviceIcon-"

    // Section name constant for easy access device icon section to display.
    // Section name constant are custom to every client.
    const val DEVICE_ICON_SECTION_NAME = "DeviceIcon-section-name-"

    //endregion

    /**
     * Diagnostic constants, suffixed by their type
     * Each key will return a Double value to define the threshold
     */
    const val Hysteresis = "Hysteresis_%s"
    /**
     * All keys in this block are format templates, not final keys. Filling the single %s gives the
     * real key, e.g. String.format(OKExtFar, "X") gives "OKExtFar_X". Passing the raw constant
     * looks up a key that literally contains "%s".
     */
    const val OKExtFar = "OKExtFar_%s"
    const val AverageDepth = "AverageDepth_%s"
    /**
     * The 24 and 5 suffixes sit before the %s placeholder, so "maxRSSI_24_%s" with "X" gives
     * "maxRSSI_24_X". The band part is fixed and the type part is filled in.
     */
    const val maxRSSI_24 = "maxRSSI_24_%s"
    const val minRSSI_24 = "minRSSI_24_%s"
    const val maxRSSI_5 = "maxRSSI_5_%s"
    const val minRSSI_5 = "minRSSI_5_%s"
    /**
     * Same template rule: the type goes after the trailing underscore, e.g. "samplingInMs_X".
     */
    const val samplingInMs = "samplingInMs_%s"
    const val OKExtClose = "OKExtClose_%s"

    /**
     * Each suffix already starts with "-", so it is appended to a key with no separator added,
     * e.g. "abc" + LB2.suffix gives "abc-LB2". Adding another "-" would double it.
     */
    enum class DeviceIconLB(val suffix: String) {
        LB2("-LB2"),
        LB3("-LB3"),
        LB4("-LB4"),
        LB5("-LB5"),
        /**
         * UNKNOWN has its own suffix, so it yields a distinct key rather than falling back to one
         * of the LB entries.
         */
        UNKNOWN("-UNKNOWN")
    }
}
