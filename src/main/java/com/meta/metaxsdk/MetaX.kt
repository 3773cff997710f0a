package com.meta.metaxsdk

import android.app.Application
import android.content.Context
import com.meta.metaxsdk.bean.RealNameResult
import com.meta.metaxsdk.bean.ResultBean
import com.meta.metaxsdk.net.UrlConstants
import com.meta.metaxsdk.realname.IRealName
import com.meta.metaxsdk.realname.RealNameImpl
import com.meta.metaxsdk.ui.IUIShow
import com.meta.metaxsdk.ui.UIShowImpl
import com.meta.metaxsdk.utils.LogUtil
import com.meta.metaxsdk.utils.UIUtil

/**
 * All state here is process-wide, because this is a Kotlin object. Replacing or reading iRealName
 * or iUIShow affects every caller.
 */
object MetaX {

    //登录游戏类型
    const val TYPE_PLAY = 1

    //充值游戏类型
    const val TYPE_RECHARGE = 2

    //退出游戏类型
    const val TYPE_QUIT = 3

    //左边按钮
    const val BTN_POS_LEFT = 1

    //右边按钮
    const val BTN_POS_RIGHT = 2

    //游戏广播事件类型意图key
    const val EXTRA_INT_TYPE = "extra_int_type"

    // 游戏广播事件下点击按钮的index意图key
    const val EXTRA_INT_BTN_POS = "extra_int_btn_pos"

    //游戏广播事件原因意图key
    const val EXTRA_INT_REASON = "extra_int_reason"

    //允许继续游戏pkg意图key
    const val EXTRA_STRING_PKG_NAME = "extra_string_pkg_name"

    //当前游戏pkg意图key
    const val EXTRA_STRING_CURRENT_PKG = "extra_string_current_pkg"

    //游戏广播事件 action
    const val ACTION_META_SDK_BUTTON_CLICK = "com.meta.sdk.BUTTON_CLICK"

    //接口实现类默认是RealNameImpl,如果想替换，请查看IRealName
    private var iRealName: IRealName? = null

    /**
     * The first read creates a RealNameImpl and caches it in iRealName. Later reads reuse that
     * instance, so this getter never yields null.
     */
    private val realName: IRealName
        get() = iRealName ?: RealNameImpl().apply { iRealName = this }

    //界面实现类默认是UIShowImpl，如果想替换，请查看IUIShow
    private var iUIShow: IUIShow? = null

    /**
     * Same lazy caching as realName: the first read stores a UIShowImpl in iUIShow, and later
     * reads return it.
     */
    private val uiShow: IUIShow
        get() = iUIShow ?: UIShowImpl().apply { iUIShow = this }

    //全局的Application
    var application: Application? = null

    //是否是debug模式
    var isDebug = false

    //是否是在外部虚拟空间，是则不支持实名认证等功能
    var isIn233 = false

    /**
     * 工具类初始化
     * @param application 全局Application
     */
    @JvmOverloads
    fun init(application: Application?, isDebug: Boolean = false, baseUrl: String? = null) {
        // isDebug is stored before the null check, so it keeps the new value even when init throws
        // below.
        this.isDebug = isDebug
        LogUtil.d("init=$application")
        // init needs a non-null Application, and a null one throws RuntimeException before
        // application or isIn233 are touched.
        if (application == null) {
            throw RuntimeException("application is null!")
        }
        this.application = application
        // Any app files path containing "/virtual/data" sets isIn233 to true, e.g. a path like
        // "/x/virtual/data/app/files". This is re-evaluated on every init call.
        isIn233 = this.application!!.filesDir.absolutePath.contains("/virtual/data")
        LogUtil.d("isIn233=$isIn233,isDebug=$isDebug,baseUrl=$baseUrl")
        // A null baseUrl ends init here. A blank one is ignored too, so metaSdkBaseUrl keeps its
        // current value in both cases.
        val url = baseUrl ?: return
        if (url.isNotBlank()) {
            UrlConstants.INSTANCE.metaSdkBaseUrl = url
        }
    }

    /**
     * 判断是否实名认证
     * @param userName 用户姓名
     * @param idCard 用户身份证
     * @param callback  回调 用户信息
     */
    fun isRealName(iRealName : IRealName?, userName: String?, idCard: String?, callback: (ResultBean) -> Unit) {
        // When isIn233 is true, the callback gets a success result with the boolean set to true
        // and IRealName is never called.
        if (isIn233) {
            callback.invoke(ResultBean(ResultBean.RESULT_CODE_SUCCESS, UIUtil.getResString(R.string.meta_sdk_current_in_233), null, true))
            return
        }
        // A null implementation is reported through the callback as RESULT_CODE_INTERFACE_NOT_IMPL
        // instead of throwing. On this path the callback runs exactly once.
        if(iRealName == null){
            callback.invoke(ResultBean(ResultBean.RESULT_CODE_INTERFACE_NOT_IMPL, "interface IRealName is not implement"))
            return
        }
        iRealName.isRealName(userName, idCard, callback)
    }

    /**
     * 判断是否实名认证
     * @param userName 用户姓名
     * @param idCard 用户身份证
     * @param callback  回调 用户信息
     */
    fun isRealName(userName: String?, idCard: String?, callback: (ResultBean) -> Unit){
        // This overload always passes the cached default, so the not-implemented branch is reached
        // only through the overload that takes an explicit IRealName.
        isRealName(realName, userName, idCard, callback)
    }

    /**
     * 判断是否实名认证年龄
     * @param userName 用户姓名
     * @param idCard 用户身份证
     * @param callback  回调 用户信息
     */
    fun getRealNameAge(iRealName : IRealName?,userName: String?, idCard: String?, callback: (ResultBean) -> Unit) {
        if (isIn233) {
            // When isIn233 is true, the callback gets a success result with false and the fixed
            // value 999, and the implementation is not consulted.
            callback.invoke(ResultBean(ResultBean.RESULT_CODE_SUCCESS, UIUtil.getResString(R.string.meta_sdk_current_in_233), null, false, 999))
            return
        }
        if(iRealName == null){
            callback.invoke(ResultBean(ResultBean.RESULT_CODE_INTERFACE_NOT_IMPL, "interface IRealName is not implement"))
            return
        }
        iRealName.getRealNameAge(userName, idCard, callback)
    }

    /**
     * 判断是否实名认证年龄
     * @param userName 用户姓名
     * @param idCard 用户身份证
     * @param callback  回调 用户信息
     */
    fun getRealNameAge(userName: String?, idCard: String?, callback: (ResultBean) -> Unit){
        getRealNameAge(realName, userName, idCard, callback)
    }

    /**
     * 开始实名认证
     * @param userName 用户姓名
     * @param idCard 用户身份证
     * @param gameId 当前游戏的包名
     * @param token 保存该次实名认证信息的token
     * @param callback  回调 用户信息
     */
    fun startRealName(iRealName: IRealName?,userName: String?, idCard: String?, gameId: String?, token: String?, callback: (ResultBean) -> Unit) {
        // No isIn233 check here, unlike isRealName and getRealNameAge, so the implementation is
        // called in either case.
        if(iRealName == null){
            callback.invoke(ResultBean(ResultBean.RESULT_CODE_INTERFACE_NOT_IMPL, "interface IRealName is not implement"))
            return
        }
        iRealName.startRealName(userName, idCard, gameId, token, callback)
    }

    /**
     * 开始实名认证
     * @param userName 用户姓名
     * @param idCard 用户身份证
     * @param gameId 当前游戏的包名
     * @param token 保存该次实名认证信息的token
     * @param callback  回调 用户信息
     */
    fun startRealName(userName: String?, idCard: String?, gameId: String?, token: String?, callback: (ResultBean) -> Unit){
        startRealName(realName, userName, idCard, gameId, token, callback)
    }

    /**
     * 显示跳转实名认证的Web 页面
     * @param url   地址跳转
     */
    fun showWebActivity(iuiShow: IUIShow?,context: Context?, url: String? = "http://cdn.sdk-host.example/app/userAgreement/sdk/certification.html", title: String? = null) {
        // If any argument is null, the call does nothing and gives no signal. Passing url = null
        // therefore suppresses the page rather than falling back to the default address.
        if (iuiShow != null && context != null && url != null) {
            iuiShow.showWebActivity(context, url, title)
        }
    }

    /**
     * 显示跳转实名认证的Web 页面
     * @param url   地址跳转
     */
    fun showWebActivity(context: Context?, url: String? = "http://cdn.sdk-host.example/app/userAgreement/sdk/certification.html", title: String? = null) {
        showWebActivity(uiShow, context, url, title)
    }

    /**
     * 显示系统默认界面提醒用户是否进行实名认证
     * @param userName 用户姓名
     * @param idCard 用户身份证
     * @param callback  回调
     */
    fun showRealNameActivityResult(iuiShow: IUIShow?,context: Context?, userName: String?, idCard: String?, callback: ((Boolean) -> Unit)? = null) {
        // A null userName or idCard returns without invoking callback, so callers waiting on the
        // Boolean get no answer.
        if(iuiShow == null || context == null || userName == null || idCard == null){
            return
        }
        iuiShow.showRealNameActivity(context, userName, idCard, callback)
    }

    /**
     * 显示系统默认界面提醒用户是否进行实名认证
     * @param userName 用户姓名
     * @param idCard 用户身份证
     * @param callback  回调
     */
    fun showRealNameActivityResult(context: Context?, userName: String?, idCard: String?, callback: ((Boolean) -> Unit)? = null) {
        showRealNameActivityResult(uiShow, context, userName, idCard, callback)
    }

    /**
     * 显示系统默认界面提醒用户超过防沉迷限制时间，没结果的
     * @param bean 游玩信息
     * @param msg 提示信息
     */
    fun showPlayTimeLimitActivity(iuiShow: IUIShow?,context: Context?, bean: RealNameResult.PlayGameBean?, msg: String? = null) {
        // Only iuiShow and context are required. A null bean or msg is passed through to the UI
        // implementation unchanged.
        if (iuiShow != null && context != null) {
            iuiShow.showPlayTimeLimitActivity(context, bean, msg)
        }
    }

    /**
     * 显示系统默认界面提醒用户超过防沉迷限制时间
     * @param bean 游玩信息
     * @param msg 提示信息
     */
    fun showPlayTimeLimitActivity(context: Context?, bean: RealNameResult.PlayGameBean?, msg: String? = null) {
        showPlayTimeLimitActivity(uiShow, context, bean, msg)
    }
    /**
     * 显示系统默认界面提醒用户超过防沉迷限制时间,有结果的
     * @param bean 游玩信息
     * @param callback 回调 (from, btnPos, reason)
     */
    fun showPlayTimeLimitActivityResult(context: Context?, bean: RealNameResult.PlayGameBean?, callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null) {
        showPlayTimeLimitActivityResult(uiShow, context, bean, callback)
    }

    /**
     * 显示系统默认界面提醒用户超过防沉迷限制时间,有结果的
     * @param bean 游玩信息
     * @param callback 回调 (from, btnPos, reason)
     */
    fun showPlayTimeLimitActivityResult(iuiShow: IUIShow?,context: Context?, bean: RealNameResult.PlayGameBean?, callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null) {
        // This resolves to the IUIShow overload that takes a callback. The callback may be null
        // and is forwarded as is; with a null iuiShow or context it is never invoked.
        if (iuiShow != null && context != null) {
            iuiShow.showPlayTimeLimitActivity(context, bean, callback)
        }
    }

    /**
     * 显示系统默认界面确认用户是否退出
     * @param reason 原因类型
     * @param msg 提示信息
     */
    fun showQuitConfirmActivity(iuiShow: IUIShow?,context: Context?, reason: Int?, msg: String? = null) {
        if (iuiShow != null && context != null) {
            iuiShow.showQuitConfirmActivity(context, reason, msg)
        }
    }

    /**
     * 显示系统默认界面确认用户是否退出
     * @param reason 原因类型
     * @param msg 提示信息
     */
    fun showQuitConfirmActivity(context: Context?, reason: Int?, msg: String? = null) {
        showQuitConfirmActivity(uiShow, context, reason, msg)
    }
    /**
     * 显示系统默认界面确认用户是否退出,有结果的
     * @param callback 回调 (from, btnPos, reason)
     */
    fun showQuitConfirmActivityResult(context: Context?, reason: Int?, callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null) {
        showQuitConfirmActivityResult(uiShow, context, reason, callback)
    }

    /**
     * 显示系统默认界面确认用户是否退出,有结果的
     * @param callback 回调 (from, btnPos, reason)
     */
    fun showQuitConfirmActivityResult(iuiShow: IUIShow?,context: Context?, reason: Int?, callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null) {
        if (iuiShow != null && context != null) {
            iuiShow.showQuitConfirmActivity(context, reason, callback)
        }
    }

    /**
     * 显示系统默认界面提醒用户超过充值限制
     * @param bean 充值bean
     */
    fun showRechargeLimitActivity(iuiShow: IUIShow?,context: Context?, bean: RealNameResult.RechargeBean?, msg: String? = null) {
        if (iuiShow != null && context != null) {
            iuiShow.showRechargeLimitActivity(context, bean, msg)
        }
    }

    /**
     * 显示系统默认界面提醒用户超过充值限制
     * @param bean 充值bean
     */
    fun showRechargeLimitActivity(context: Context?, bean: RealNameResult.RechargeBean?, msg: String? = null) {
        showRechargeLimitActivity(uiShow, context, bean, msg)
    }

    /**
     * 显示系统默认界面提醒用户超过充值限制，有结果的
     * @param bean 充值bean
     * @param callback 回调 (from, btnPos, reason)
     */
    fun showRechargeLimitActivityResult(iuiShow: IUIShow?,context: Context?, bean: RealNameResult.RechargeBean?, callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null) {
        if (iuiShow != null && context != null) {
            iuiShow.showRechargeLimitActivity(context, bean, callback)
        }
    }

    /**
     * 显示系统默认界面提醒用户超过充值限制，有结果的
     * @param bean 充值bean
     * @param callback 回调 (from, btnPos, reason)
     */
    fun showRechargeLimitActivityResult(context: Context?, bean: RealNameResult.RechargeBean?, callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null) {
        showRechargeLimitActivityResult(uiShow, context, bean, callback)
    }
}
