package com.vivo.unionsdk.cmd;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

/**
 * Stand-in for the union SDK's jump into vivo's game-centre plugin app: an ACTION_VIEW intent on
 * the URI, carrying the parameters and the calling package as its query.
 */
public class JumpUtils {

    public static void jump(Activity activity, String uri, String packageName, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(uri).buildUpon().appendQueryParameter("pkgName", packageName);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, builder.build()));
    }
}
