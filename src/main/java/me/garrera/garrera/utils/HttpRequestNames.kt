/*
 * Holds the string pieces used to reach the server: a host with port, API paths, a login name and
 * password, and the two ends of a log host name.
 */
package me.garrera.garrera.utils

/**
 * HTTP request paths, hosts and credentials for the server API.
 */
enum class HttpRequestNames(val value: String) {
    Localhost("devhost.vendor.example:3001"),
    Login("/api/auth"),
    Auth("/auth/json"),

    CurrentUserURL("/api/users/current"),
    /**
     * Several paths end with a slash, so the next path segment has to be appended after them.
     */
    AccountByIDURL("/api/accounts/"),
    EventLogsURL("/api/eventLog"),
    ChangeRoomAgent("/api/rooms/agent/"),
    CloseRoomWithId("/api/rooms/end/"),

    GetFullUrlWithGuid("/api/shorturl/"),
    SubdomainsURL("/api/sys/subdomains"),
    ChangeCustomerDataForRoomWithIDURL("/api/rooms/customer/"),
    RoomByIDURL("/api/rooms/counter/"),
    SetReportedFieldURL1("/api/rooms/"),
    SetReportedFieldURL2("/setReportedField"),
    SetReportedFieldURL3("/api/sdk/"),
    DeviceInfo("/api/rooms/deviceInfo/"),

    Username("app-user@vendor.example"),
    Password("YOUR_PASSWORD"),

    /**
     * LogPrefix starts with a scheme and LogPostfix ends a host name, so a part must go between
     * them.
     */
    LogPrefix("https://stats-"),
    LogPostfix("-api.vendor.example")
}
