/*
 * Decides how to open a URL. URLs with a navigable scheme are only flagged for the caller. URLs
 * matching a registered third-party app scheme open in that app when its package is installed, and
 * open the app's download link otherwise. Callers read the result through isLaunched and isWebUrl
 * after each handleUrl call, which clears both flags first.
 */
package com.meta.h5game.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExternalLinkHandler {
    private final String douyinScheme = "snssdk1128://";
    private final String douyinDownloadUrl = "https://lnk0.com/54oYx5";
    private final String kwaiScheme = "kwai://";
    private final String kwaiDownloadUrl = "https://lnk0.com/oY9U1g";
    private final String packageNameKey = "third_package_name";
    private final String schemeKey = "third_scheme";
    private final String downloadUrlKey = "third_download_url";
    private final String downloadTypeKey = "third_download_type";
    private final String browserDownloadType = "third_download_type_browser";
    private final String appDownloadType = "third_download_type_app";
    /**
     * One map per app, keyed by the key constants above; handleUrl scans the list in insertion
     * order and acts on the first scheme that prefixes the URL.
     */
    private List<Map<String, String>> thirdPartyApps = new ArrayList<>();
    private boolean webUrl;
    private boolean launched;

    public ExternalLinkHandler() {
        this.addThirdPartyApp(douyinScheme, "com.ss.android.ugc.aweme",
                douyinDownloadUrl, appDownloadType);
        this.addThirdPartyApp(kwaiScheme, "com.smile.gifmaker", kwaiDownloadUrl,
                appDownloadType);
    }

    private void addThirdPartyApp(String scheme, String packageName, String downloadUrl,
                                  String downloadType) {
        Map<String, String> thirdPartyAppMap = new HashMap<>(4);
        thirdPartyAppMap.put(schemeKey, scheme);
        thirdPartyAppMap.put(packageNameKey, packageName);
        thirdPartyAppMap.put(downloadUrlKey, downloadUrl);
        thirdPartyAppMap.put(downloadTypeKey, downloadType);
        this.thirdPartyApps.add(thirdPartyAppMap);
    }

    private boolean isNavigableUrl(String url) {
        return url.toLowerCase().startsWith("ftp://") || url.toLowerCase().startsWith("file://")
                || url.toLowerCase().startsWith("content://")
                || url.toLowerCase().startsWith("http://")
                || url.toLowerCase().startsWith("https://");
    }

    public void handleUrl(Context context, String url) {
        this.launched = false;
        this.webUrl = false;
        // Navigable URLs start no activity here; the only effect is webUrl becoming true.
        if (this.isNavigableUrl(url)) {


            this.webUrl = true;
            return;
        }
        for (Map<String, String> app : this.thirdPartyApps) {
            // This scheme match is case-sensitive, unlike isNavigableUrl.
            if (!url.startsWith(app.get(schemeKey))) {
                continue;
            }
            try {
                // Throws NameNotFoundException when the package is absent, which sends the user to
                // the download link instead; launched stays false on that path.
                context.getPackageManager().getPackageInfo(app.get(packageNameKey), 0);
                this.startView(context, url);
                this.launched = true;
            } catch (PackageManager.NameNotFoundException e) {
                this.startView(context, app.get(downloadUrlKey));
            }
            // Only the first matching entry is tried; a URL that matches no entry leaves both
            // flags false and opens nothing.
            break;
        }

        this.webUrl = false;
    }

    /**
     * NEW_TASK lets the view start from a Context that is not an Activity.
     */
    private void startView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isLaunched() {
        return this.launched;
    }

    public boolean isWebUrl() {
        return this.webUrl;
    }
}
