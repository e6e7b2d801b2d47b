/*
 * Holds the app ID and SDK key as shared string constants.
 */
package com.zenvemex.com.facedetect.common;

public class Constants {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String SDK_KEY = "YOUR_SDK_KEY";
}
