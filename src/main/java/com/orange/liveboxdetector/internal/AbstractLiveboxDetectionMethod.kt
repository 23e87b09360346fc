package com.orange.liveboxdetector.internal

/**
 * Abstract method, implement {@link ILiveboxDetectionMethod} interface but leave
 * the {@link ILiveboxDetectionMethod#analyseFetchedContent(int, String)
 * analyseFetchedContent} method which is specific to each request.
 */
abstract class AbstractLiveboxDetectionMethod(
        private val mUrlPath: String
) : ILiveboxDetectionMethod {

    /**
     * The path is fixed at construction. Subclasses supply the other members, including
     * analyseFetchedContent.
     */
    override val urlPath: String
        get() = mUrlPath

}
