package com.orange.liveboxdetector.internal

import java.util.Properties

/**
 * Abstract interface for a Livebox detection component.
 */
interface ILiveboxDetectionMethod {

    /**
     * Get URL URI string. This should be a valid URI.
     *
     * @return
     * The full URI string.
     */
    val urlPath: String

    /**
     * Get HTTP POST parameters of this Livebox detection. If this value is null, then the request will be sent with HTTP GET descriptor
     *
     * @return
     * The string body POST parameters.
     */
    val postBodyParameters: String?

    /**
     * Get the type the POST body for this Livebox detection.
     *
     * @return
     * The Body type of POST request
     */
    val postBodyType: String?

    /**
     * Get HTTP headers related to this detection.
     *
     * @return
     * HTTP headers to send. Should not be null.
     */
    val headers: Properties?

    /**
     * Get URL parameters as {@link Properties} of this detection.
     *
     * @return
     * URL parameters. If it is empty, it should return an empty instance rather than a null one.
     */
    val urlParameters: Properties?

    /**
     * Get a result in case of success and report error in case of an error or failure.
     *
     * @param resultCode
     * The request result code. Aim is to determine request success/failure.
     *
     * @param fetchedContent
     * Content of the fetched object.
     *
     * @return
     * The detection result.
     */
    fun analyseFetchedContent(resultCode: Int, fetchedContent: String?): LiveboxDetectionResult

}
