package com.vivo.unionsdk;

/**
 * Stand-in for the union SDK core's list of web screens: an activity whose class name ends
 * with "WebActivity".
 */
public class WebActivityChecker {

    public static boolean isWebActivity(String className) {
        return className != null && className.endsWith("WebActivity");
    }
}
