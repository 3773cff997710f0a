/*
 * Holds the relative endpoint paths for real-name checks and one shared, changeable base URL that
 * callers prefix to those paths to build request addresses.
 */
package com.meta.metaxsdk.net;

public final class UrlConstants {

    public static final UrlConstants INSTANCE = new UrlConstants();

    public static final String URL_GET_IS_REALNAME = "apiserv/realnameauth/front/v1/getAuthStatus";
    public static final String URL_GET_REQUEST_REALNAME = "apiserv/realnameauth/front/v1/saveAuth";
    public static final String URL_REAL_NAME_NOTICE =
            "http://webcdn.sdk-vendor.example/app/userAgreement/metax/certification.html";
    public static final String URL_GET_REALNAME_AGE = "apiserv/realnameauth/front/v1/getAuthAge";

    /**
     * Paths are joined to this by plain concatenation, so a replacement base must keep its
     * trailing slash.
     */
    private String metaSdkBaseUrl = "https://www.sdk-vendor.example/";

    private UrlConstants() {
    }

    public String getMetaSdkBaseUrl() {
        return metaSdkBaseUrl;
    }

    public void setMetaSdkBaseUrl(String metaSdkBaseUrl) {
        this.metaSdkBaseUrl = metaSdkBaseUrl;
    }
}
