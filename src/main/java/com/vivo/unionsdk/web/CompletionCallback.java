/*
 * Single-method callback that CookieShareManager.syncShareCookie calls when its cookie work ends.
 */
package com.vivo.unionsdk.web;

public interface CompletionCallback {
    void onComplete();
}
