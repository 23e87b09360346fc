/*
 * Names the events that app components send to each other locally; each constant's string is the
 * event name.
 */
package me.garrera.garrera.utils

/**
 * Local notification event names for communication between app components.
 */
enum class LocalNotification(val event: String) {
    /**
     * For some constants the string differs from the constant name in case, e.g. CurrentMode
     * carries "currentMode", so the string must be used when comparing.
     */
    CurrentMode("currentMode"),
    ApplicationBackground("applicationBackground"),
    Unsubscribe("unsubscribe"),
    ReceivedJoinRoomLocalNotification("ReceivedJoinRoomLocalNotification"),
    ReceivedRoomCodeLocalNotification("ReceivedRoomCodeLocalNotification"),
    VideoCursorHiddenLocalNotification("VideoCursorHiddenLocalNotification"),
    ScreenShareCursorMovedLocalNotification("ScreenShareCursorMovedLocalNotification"),
    OpenTokSessionDidEndedRemotely("OpenTokSessionDidEndedRemotely"),
    ReceivedChatMessageLocalNotification("ReceivedChatMessageLocalNotification"),
    SentChatMessageLocalNotification("SentChatMessageLocalNotification"),
    PhotoChatUpdatedLocalNotification("PhotoChatUpdatedLocalNotification"),
    RemoveConnecting("removeConnecting"),
    AddWaitingForAgent("addWaitingForAgent"),
    RemoveWaitingForAgent("removeWaitingForAgent"),
    AddScreenTOS("addScreenTOS"),

    /* Screen share permission buttons */
    AllowScreenShareButton("allowScreenShare"),
    DenyScreenShareButton("denyScreenShare"),
    AllowAppScreenShareButton("allowAppScreenShare"),
    DenyAppScreenShareButton("denyAppScreenShare"),

    /* Internet connection monitoring */
    InternetConnectionRetryButton("InternetConnectionRetryButton"),
    InternetConnection("InternetConnection"),
    NoInternetConnection("NoInternetConnection")
}
