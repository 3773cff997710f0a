/*
 * Contract for submitting a real-name check, asking whether a user is verified and fetching the
 * verified age, with results handed to a ResultBean callback rather than returned.
 */
package com.meta.metaxsdk.realname;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.meta.metaxsdk.bean.ResultBean;

public interface IRealName {
    void startRealName(String id, String pkgName, String name, String cardNo,
                       Function1<? super ResultBean, Unit> callback);

    void isRealName(String id, String pkgName, Function1<? super ResultBean, Unit> callback);

    void getRealNameAge(String id, String pkgName, Function1<? super ResultBean, Unit> callback);
}
