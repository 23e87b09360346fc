/*
 * Callback for a failed page load, carrying the error code, its description and the failing URL.
 */
package com.orange.d4m.edo.about;

public interface ESSIAboutNavigation {
    void onNavigatError(int errorCode, String description, String failingUrl);
}
