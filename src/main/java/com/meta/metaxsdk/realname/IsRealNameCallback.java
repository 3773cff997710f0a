/*
 * Turns the raw status-query response into a ResultBean for the caller: non-success results pass
 * through unchanged, a blank body or a return_code other than 200 becomes an error code, and the
 * verified flag from a successful reply is saved locally under id and pkgName before it is
 * reported.
 */
package com.meta.metaxsdk.realname;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import com.meta.metaxsdk.MetaX;
import com.meta.metaxsdk.bean.ResultBean;
import com.meta.metaxsdk.utils.PreferencesUtils;

import org.json.JSONObject;

/**
 * A Kotlin function of arity one, hence super(1); the invoke(Object) bridge casts its argument to
 * ResultBean.
 */
final class IsRealNameCallback extends Lambda implements Function1 {
    final Function1 callback;
    final String id;
    final String pkgName;

    IsRealNameCallback(Function1 callback, String id, String pkgName) {
        super(1);
        this.callback = callback;
        this.id = id;
        this.pkgName = pkgName;
    }

    @Override
    public Object invoke(Object o) {
        invoke((ResultBean) o);
        return Unit.INSTANCE;
    }

    public final void invoke(ResultBean it) {
        if (it.getResultCode() != ResultBean.RESULT_CODE_SUCCESS) {
            this.callback.invoke(it);
        } else if (it.getResultStr() == null || StringsKt.isBlank(it.getResultStr())) {
            this.callback.invoke(new ResultBean(ResultBean.RESULT_CODE_RESULT_BLANK, "result is null or blank"));
        } else {
            try {

                JSONObject jsonObject = new JSONObject(it.getResultStr());

                // optInt gives 0 when the key is absent, so a body without return_code counts as a
                // business failure.
                int returnCode = jsonObject.optInt("return_code");
                String returnMsg = jsonObject.optString("return_msg");
                // False when data is missing or not a boolean; {"return_code":200,"data":true}
                // reports and stores true.
                boolean realnameRes = jsonObject.optBoolean("data");
                if (returnCode != 200) {
                    callback.invoke(new ResultBean(ResultBean.RESULT_CODE_BUSINESS_FAILED, returnMsg));
                    return;
                }

                //存储状态到本地
                PreferencesUtils.INSTANCE.addRealNameResult(MetaX.INSTANCE.getApplication(), id, pkgName,
                        realnameRes);

                this.callback.invoke(new ResultBean(it.getResultCode(), returnMsg, null, realnameRes,0));

            } catch (Exception e) {
                // Reached when the body cannot be parsed as a JSON object; the exception text is
                // appended to the message.
                this.callback.invoke(new ResultBean(ResultBean.RESULT_CODE_PARSE_FAILED, "parse failed：" + e));
                e.printStackTrace();
            }
        }
    }
}
