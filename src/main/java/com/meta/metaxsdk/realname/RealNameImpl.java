/*
 * Implements the real-name operations by checking the arguments, building a query map and sending
 * a GET to the configured base URL plus an endpoint path, with a separate callback class parsing
 * each kind of response. Blank arguments are rejected through the callback at once, before any
 * request is made. The verified-status query first reads a locally stored result keyed by id and
 * package name, and its response handler writes fresh results back, so later checks can skip the
 * network.
 */
package com.meta.metaxsdk.realname;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import com.meta.metaxsdk.MetaX;
import com.meta.metaxsdk.bean.ResultBean;
import com.meta.metaxsdk.net.HttpRequest;
import com.meta.metaxsdk.net.UrlConstants;
import com.meta.metaxsdk.utils.LogUtil;
import com.meta.metaxsdk.utils.PreferencesUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RealNameImpl implements IRealName {
    @Override
    public void startRealName(String id, String pkgName, String name, String cardNo,
                              Function1<? super ResultBean, Unit> callback) {

        // Checks run in argument order and stop at the first failure, so with both id and name
        // blank only the id error is reported.
        if (id == null || StringsKt.isBlank(id)) {
            callback.invoke(new ResultBean(ResultBean.RESULT_CODE_PARAMS_BLANK, "id is null or blank"));
            return;
        }
        if (pkgName == null || StringsKt.isBlank(pkgName)) {
            callback.invoke(new ResultBean(ResultBean.RESULT_CODE_PARAMS_BLANK, "pkgName is null or blank"));
            return;
        }
        if (name == null || StringsKt.isBlank(name)) {
            callback.invoke(new ResultBean(ResultBean.RESULT_CODE_PARAMS_BLANK, "name is null or blank"));
            return;
        }
        if (cardNo == null || StringsKt.isBlank(cardNo)) {
            callback.invoke(new ResultBean(ResultBean.RESULT_CODE_PARAMS_BLANK, "cardNo is null or blank"));
            return;
        }

        // The base URL is read on every call, so a change made through setMetaSdkBaseUrl applies
        // to the next request.
        String url = UrlConstants.INSTANCE.getMetaSdkBaseUrl() + UrlConstants.URL_GET_REQUEST_REALNAME;

        // LinkedHashMap iterates in insertion order, so the parameters reach HttpRequest in the
        // order they are put.
        Map stringHashMap = new LinkedHashMap<>();
        stringHashMap.put("uuid", id);
        stringHashMap.put("packageName", pkgName);
        stringHashMap.put("realName", name);
        stringHashMap.put("cardNo", cardNo);
        // StartRealNameCallback adapts the raw response before the caller's callback sees it.
        HttpRequest.INSTANCE.get(url, stringHashMap, new StartRealNameCallback(callback));

    }

    @Override
    public void isRealName(String id, String pkgName, Function1<? super ResultBean, Unit> callback) {
        if (id == null || StringsKt.isBlank(id)) {
            callback.invoke(new ResultBean(ResultBean.RESULT_CODE_PARAMS_BLANK, "id is null or blank"));
            return;
        }
        if (pkgName == null || StringsKt.isBlank(pkgName)) {
            callback.invoke(new ResultBean(ResultBean.RESULT_CODE_PARAMS_BLANK, "pkgName is null or blank"));
            return;
        }

        //是否保存了上次返回结果
        if (MetaX.INSTANCE.getApplication() != null
                && PreferencesUtils.INSTANCE.getRealNameResult(MetaX.INSTANCE.getApplication(), id, pkgName)) {
            LogUtil.INSTANCE.d("isRealName result from cache");
            // A cached hit reports success with verified set to true and no message.
            callback.invoke(new ResultBean(ResultBean.RESULT_CODE_SUCCESS,null,null,true,0));
            return;
        }


        String url = UrlConstants.INSTANCE.getMetaSdkBaseUrl() + UrlConstants.URL_GET_IS_REALNAME;

        Map stringHashMap = new LinkedHashMap<>();
        stringHashMap.put("uuid", id);
        stringHashMap.put("packageName", pkgName);
        // id and pkgName are passed on so the handler can store the fresh result under the same
        // key read above.
        HttpRequest.INSTANCE.get(url, stringHashMap, new IsRealNameCallback(callback, id, pkgName));
    }

    @Override
    public void getRealNameAge(String id, String pkgName, Function1<? super ResultBean, Unit> callback) {
        if (id == null || StringsKt.isBlank(id)) {
            callback.invoke(new ResultBean(ResultBean.RESULT_CODE_PARAMS_BLANK, "id is null or blank"));
            return;
        }
        if (pkgName == null || StringsKt.isBlank(pkgName)) {
            callback.invoke(new ResultBean(ResultBean.RESULT_CODE_PARAMS_BLANK, "pkgName is null or blank"));
            return;
        }

        String url = UrlConstants.INSTANCE.getMetaSdkBaseUrl() + UrlConstants.URL_GET_REALNAME_AGE;

        Map stringHashMap = new LinkedHashMap<>();
        stringHashMap.put("uuid", id);
        stringHashMap.put("packageName", pkgName);
        HttpRequest.INSTANCE.get(url, stringHashMap, new RealNameAgeCallback(callback));
    }
}
