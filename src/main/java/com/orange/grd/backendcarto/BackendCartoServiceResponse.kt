package com.orange.grd.backendcarto

/**
 * Possible service response
 */
enum class BackendCartoServiceResponse {

    /** No error. */
    NO_ERROR,

    /** Argument is not valid */
    INVALID_ARGUMENT,

    /** Url in not valid */
    INVALID_URL,

    /** The Http request has not been sent */
    REQUEST_ERROR,

    /** There has been an HTTP error. */
    HTTP_ERROR,

    /** There is no Http response. */
    HTTP_NO_RESPONSE,

    /** Get an empty Json Response. */
    EMPTY_RESPONSE,

    /** Get an invalid Json Response. */
    PARSING_ERROR,

    /** Unexpected error. */
    CARTO_UNEXPECTED_ERROR,

    /** Missing parameter. */
    CARTO_MISSING_PARAMETER,

    /** Invalid parameter. */
    CARTO_INVALID_PARAMETER,

    /** Internal Server error. */
    CARTO_INTERNAL_SERVER_ERROR,

    /** Service Unavailable. */
    CARTO_UNAVAILABLE,

    /** Bad Request. */
    CARTO_BAD_REQUEST,

    /** Error reading or parsing the HTTP response. */
    CARTO_BAD_RESPONSE,

    /** Unexpected status code. */
    CARTO_UNEXPECTED_STATUS_CODE
}
