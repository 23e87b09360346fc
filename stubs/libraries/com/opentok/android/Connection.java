// Stand-in for the OpenTok Android SDK com.opentok.android (not served): called members only, a plain media stand-in.
package com.opentok.android;

public class Connection {}
