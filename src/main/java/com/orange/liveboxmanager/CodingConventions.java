package com.orange.liveboxmanager;

import com.orange.tools.logger.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Sample class to shows the coding conventions we need to reduce the amount of code and writes clean code.<br/>
 * The goal of these conventions is to be able to read code quickly, and understand easily its main idea, and in the
 * same time inform future developers of some specificities of the code ...
 */
public class CodingConventions {

    /**
     * Uses the fully qualified class name, so log lines can be traced to this exact class.
     */
    private static final String LOG_TAG = CodingConventions.class.getName();

    /**
     * Sole source of the value held by mSplashScreenVisible, which toString() then reports.
     */
    private static final String SPLASHCREEN_VISIBLE = "splashscreenvisible";

    // mSplashScreenVisible field MUST be "final".
    // mSplashScreenVisible field MUST be prefixed by "m" to make explicit that this is a field (various programmers are working
    // on various projects)
    // mSplashScreenVisible field MUSt not be prefixed by "_", since this is not conventionnal ...
    // mSplashScreenVisible field MUST respect the camel case.
    private final String mSplashScreenVisible = SPLASHCREEN_VISIBLE;

    // MANDATORY to write Javadoc of the field, too often developers DON'T write CLEAN javadoc and so it is NEEDED
    /**
     * Sample list of strings.
     */
    private final ArrayList<String> mArrayOfStringSplashScreenVisible = new ArrayList<String>();

    // MANDATORY to write Javadoc, since method and description are needed from this document !
    /**
     * Example to checkout
     * @param aParameter sample parameter, not used
     */
    public final void exampleOfWritingJavadocDescription(String aParameter)
    {
        // Don't forget to say WHY you wrote this line ... meaning: why you need this line of code ?
        // we're talking about comments, not javadoc, but documenting the code is highly important.
        // START COMMENTED CODE
        // In this case, we initialize an ArrayList, and here you can explain something for further programmers.
        new ArrayList<String>();
        // END COMMENTED CODE
    }

    // At this place in the class you can place enums
    public enum AnEnumSample
    {
        /**
         * UNKNOWN is listed first, so its ordinal() is 0, ahead of the concrete link types.
         */
        UNKNOWN, ETHERNET, WIFI;
    }

    /**
     * Method exampling the code block
     */
    /* code block */
    public final void exampleOfCodeMarker(String aParameter)
    {
        new ArrayList<String>();
    }// This is the EOF of a code block, it is simple to understand this part

    /* END code block */

    // Start pre block; It is the same operation as the code block, but this one address javadoc.
    // One liner example
    public static void exampleOfPreMarker(JSONObject aJSONObject)
    {
        // code
        Logger.v(LOG_TAG, "exampleOfPreMarker() start");

        // We want a warning, and so we should :
        Logger.w(LOG_TAG, "Sample of warning");
    }
    // End pre block

    /**
     * @return the information of ClassName
     * @see java.lang.Object#toString()
     */
    @Override
    // This is usefull, since you want to write readable code, but also good when you wants to log.
    public final String toString() {

        // Only mSplashScreenVisible is printed; mArrayOfStringSplashScreenVisible is left out. A
        // new field shows up in logs only if it is added here.
        return "CodingConventions [mSplashScreenVisible=" + this.mSplashScreenVisible + "]";
    }
}
