/*
 * Holds the field names used inside session and socket message payloads; each constant's string is
 * the exact name on the wire. A few entries share a string or hold a field value instead of a
 * name, so the string, not the constant, decides which field is meant.
 */
package me.garrera.garrera.utils

/**
 * Keys used in session and socket message payloads.
 */
enum class SessionKeys(val key: String) {
    SenderKey("sender"),
    /**
     * This one holds a value to compare with the sender field, not a field name.
     */
    SenderDashboardValue("dashboard"),
    CompleteKey("complete"),
    SilentKey("silent"),
    ParamKey("param"),
    RoomStartedKey("roomStarted"),
    ValueKey("value"),
    RejectedOpentokStreamsKey("rejectedOpentokStreams"),
    VideoResolutionKey("videoResolution"),

    /**
     * Socket message parameter keys.
     **/
    SocketTypeParamKey("type"),
    SocketClientParamKey("client"),
    SocketUserUniqueIdParamKey("userUniqueId"),
    SocketLocalStorageAvailableKey("localStorageAvailable"),
    PhotoSelectionDialogState("photoSelectionDialogState"),
    VideoSupportKey("videoSupport"),
    AudioSupportKey("audioSupport"),
    ModeKey("mode"),
    AudioMutedKey("audioMuted"),
    PreparingKey("preparing"),
    FocusedKey("focused"),

    /* Location keys */
    LongitudeKey("lon"),
    LatitudeKey("lat"),
    LocationKey("location"),

    SocketRoomIdParamKey("roomId"),
    SocketRoomCodeParamKey("roomCode"),
    VideoCursorXLocalNotificationKey("VideoCursorXLocalNotificationKey"),
    VideoCursorYLocalNotificationKey("VideoCursorYLocalNotificationKey"),
    VideoResolutionLocalNotificationKey("VideoResolutionLocalNotificationKey"),

    /**
     * This maps to "userId", while SocketUserUniqueIdParamKey maps to "userUniqueId"; they are
     * different fields.
     */
    UniqueIdKey("userId"),
    RoomKey("room"),
    /**
     * This has the same string as SocketRoomIdParamKey, so both name the "roomId" field.
     */
    RoomId("roomId"),
    SocketMetaParamKey("meta"),
    SocketPlatformType("platformType"),
    SocketClientVersion("clientVersion"),
    SocketModeInfo("modeInfo"),
    SocketStartMode("startMode"),
    SocketUserAgent("userAgent"),

    SocketStatusChangedNotification("statusChanged")
}
