package com.vivo.unionsdk.report;

import android.app.Activity;
import android.content.Context;

import com.vivo.unionsdk.callback.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for vivo's reporting service: keeps each report, where a test can read it.
 */
public class Reporter {
    public static final List<Map<String, String>> reports = new ArrayList<>();

    public static synchronized void reportRequest(Activity activity, RequestParams request) {
        Map<String, String> report = new HashMap<>();
        report.put("type", "request");
        report.put("requestKey", request.getRequestKey());
        report.put("pkg", activity.getPackageName());
        reports.add(report);
    }

    public static synchronized void reportEvent(Map<String, String> params, Context context, int appType,
                                                String packageName, String token, String accountId) {
        Map<String, String> report = new HashMap<>(params);
        report.put("type", "event");
        report.put("appType", String.valueOf(appType));
        report.put("pkg", packageName);
        report.put("token", token);
        report.put("accountId", accountId);
        reports.add(report);
    }

    public static synchronized void reportStatus(Context context, String eventId, String value) {
        Map<String, String> report = new HashMap<>();
        report.put("type", "status");
        report.put("eventId", eventId);
        report.put("value", value);
        reports.add(report);
    }
}
