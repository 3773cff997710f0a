/*
 * Implements IUIShow with two kinds of prompts. The dialog methods inflate one shared layout and
 * choose its message and button labels from the bean's reason code. They attach that view straight
 * to the activity's window through WindowViewManager, and each button detaches it and reports the
 * tap through the callback. The activity methods only check for a null context or bean, then hand
 * off to MetaDialogActivity with a FROM_ constant naming the case. Web and real-name requests go
 * directly to their own activities.
 */
package com.meta.metaxsdk.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.meta.metaxsdk.MetaX
import com.meta.metaxsdk.R
import com.meta.metaxsdk.bean.RealNameResult
import com.meta.metaxsdk.ui.act.MetaDialogActivity
import com.meta.metaxsdk.ui.act.MetaRealNameActivity
import com.meta.metaxsdk.ui.act.MetaWebActivity
import com.meta.metaxsdk.utils.DisplayUtil
import com.meta.metaxsdk.utils.UIUtil
import com.meta.metaxsdk.utils.WindowViewManager

class UIShowImpl : IUIShow {
    override fun showWebActivity(context: Context, url: String, extra: String?) {
        MetaWebActivity.startActivity(context, url, extra)
    }

    override fun showRechargeLimitDialog(
        activity: Activity?,
        bean: RealNameResult.RechargeBean?,
        callback: ((from: Int, btnPos: Int, reason: Int) -> Unit)?
    ) {
        // With no activity there is no window to attach to, and with no bean there is no reason
        // code to pick text from. The call then shows nothing and the callback is never invoked.
        if (activity == null || bean == null) return
        val root = View.inflate(activity, R.layout.meta_sdk_view_dialog, null)
        // The background is applied only if the layout has a layoutWarn view; it is built from
        // 20dp converted to pixels for this activity's density, with white.
        root.findViewById<View>(R.id.layoutWarn)?.let {
            it.background = UIUtil.createDrawable(DisplayUtil.dip2px(activity, 20f), Color.WHITE)
        }
        val tvContent = root.findViewById<TextView>(R.id.tvRealNameContent)
        val tvDetail = root.findViewById<TextView>(R.id.tvRealNameDetail)
        val tvCancel = root.findViewById<TextView>(R.id.tvRealNameCancel)
        val tvNext = root.findViewById<TextView>(R.id.tvRealNameNext)
        val space = root.findViewById<View>(R.id.sRealNameSpace)
        // Reasons that ask the user to act (login, real-name) show two buttons. Hard blocks show
        // only tvNext, labelled with the cancel string, and hide the spacer as well. A reason
        // matching no branch leaves the layout's default texts and visibilities untouched.
        when (bean.canNotRechargeReason) {
            //未登录
            RealNameResult.REASON_RECHARGE_NO_LOGIN -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_prohibited_guest_charge_money)
                tvNext.text = UIUtil.getResString(R.string.meta_sdk_btn_login)
                tvCancel.visibility = View.VISIBLE
                space.visibility = View.VISIBLE
            }
            //未实名
            RealNameResult.REASON_RECHARGE_NO_REAL_NAME -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_prohibited_not_identify)
                tvNext.text = UIUtil.getResString(R.string.meta_sdk_btn_auth)
                tvCancel.visibility = View.VISIBLE
                space.visibility = View.VISIBLE
            }
            //禁止充值
            RealNameResult.REASON_RECHARGE_NOT_ALLOW -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_prohibited_charge_money)
                tvNext.text = UIUtil.getResString(R.string.meta_sdk_btn_cancel)
                tvCancel.visibility = View.GONE
                space.visibility = View.GONE
            }
            //禁止继续充值
            RealNameResult.REASON_RECHARGE_UPPER_LIMIT -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_prohibited_continue_charge_money)
                tvNext.text = UIUtil.getResString(R.string.meta_sdk_btn_cancel)
                tvCancel.visibility = View.GONE
                space.visibility = View.GONE
            }
            //单笔充值受限
            RealNameResult.REASON_RECHARGE_SINGLE_LIMIT -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_prohibited_once_charge_money)
                tvNext.text = UIUtil.getResString(R.string.meta_sdk_btn_cancel)
                tvCancel.visibility = View.GONE
                space.visibility = View.GONE
            }

        }
        // Combines two resource strings into a spannable with a click handler that opens the web
        // page via MetaX.showWebActivity for this activity.
        tvDetail.text = UIUtil.getSpannableStringBuilder(
            UIUtil.getResString(R.string.meta_sdk_show_detail),
            UIUtil.getResString(R.string.meta_sdk_real_name_notice)
        ) {
            MetaX.showWebActivity(activity)
        }
        // LinkMovementMethod is what lets clickable spans in a TextView receive taps; the
        // transparent highlight stops the pressed span from being drawn with a coloured
        // background.
        tvDetail.movementMethod = LinkMovementMethod.getInstance()
        tvDetail.highlightColor = Color.TRANSPARENT
        tvCancel.background =
            UIUtil.createDrawable(DisplayUtil.dip2px(activity, 20f), Color.parseColor("#EEEEEE"))
        tvNext.background =
            UIUtil.createDrawable(DisplayUtil.dip2px(activity, 20f), Color.parseColor("#FF9500"))
        // The view is removed before the callback runs, so the dialog is already gone if the
        // callback throws or opens another prompt. The reason passed on is read from the bean at
        // tap time.
        tvCancel.setOnClickListener {
            WindowViewManager.removeView(activity.windowManager, root)
            callback?.invoke(MetaX.TYPE_RECHARGE, MetaX.BTN_POS_LEFT, bean.canNotRechargeReason)
        }
        // Example: for REASON_RECHARGE_NOT_ALLOW only this button is visible, so a tap yields
        // (TYPE_RECHARGE, BTN_POS_RIGHT, REASON_RECHARGE_NOT_ALLOW).
        tvNext.setOnClickListener {
            WindowViewManager.removeView(activity.windowManager, root)
            callback?.invoke(MetaX.TYPE_RECHARGE, MetaX.BTN_POS_RIGHT, bean.canNotRechargeReason)
        }
        // UIUtil.layoutParams supplies the window layout parameters; within this class only the
        // two button listeners remove the view again.
        WindowViewManager.showView(activity.windowManager, root, UIUtil.layoutParams())
    }

    override fun showRechargeLimitActivity(
        context: Context?,
        bean: RealNameResult.RechargeBean?,
        callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)?
    ) {
        // A null context or bean makes this a no-op, so the callback is never called in that case.
        if (context != null && bean != null) {
            MetaDialogActivity.startActivity(context, MetaDialogActivity.FROM_RECHARGE_LIMIT, bean, callback)
        }
    }

    /**
     * Same hand-off, but it passes qrCodeTicket in place of a callback; the argument type selects
     * which MetaDialogActivity.startActivity overload runs.
     */
    override fun showRechargeLimitActivity(context: Context?, bean: RealNameResult.RechargeBean?, qrCodeTicket: String?) {
        if (context != null && bean != null) {
            MetaDialogActivity.startActivity(context, MetaDialogActivity.FROM_RECHARGE_LIMIT, bean, qrCodeTicket)
        }
    }

    override fun showPlayTimeLimitDialog(
        activity: Activity?,
        bean: RealNameResult.PlayGameBean?,
        callback: ((from: Int, btnPos: Int, reason: Int) -> Unit)?
    ) {
        if (activity == null || bean == null) return
        val root = View.inflate(activity, R.layout.meta_sdk_view_dialog, null)
        root.findViewById<View>(R.id.layoutWarn)?.let {
            it.background = UIUtil.createDrawable(DisplayUtil.dip2px(activity, 20f), Color.WHITE)
        }
        val tvContent = root.findViewById<TextView>(R.id.tvRealNameContent)
        val tvDetail = root.findViewById<TextView>(R.id.tvRealNameDetail)
        val tvCancel = root.findViewById<TextView>(R.id.tvRealNameCancel)
        val tvNext = root.findViewById<TextView>(R.id.tvRealNameNext)
        val space = root.findViewById<View>(R.id.sRealNameSpace)
        // Unlike the recharge dialog, the two-button cases here also relabel tvCancel with
        // meta_sdk_btn_quit instead of keeping the layout's default text.
        when (bean.canNotPlayReason) {
            //未登录
            RealNameResult.REASON_PLAY_NO_LOGIN -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_guest)
                tvNext.text = UIUtil.getResString(R.string.meta_sdk_btn_login)
                tvCancel.text = UIUtil.getResString(R.string.meta_sdk_btn_quit)
                tvCancel.visibility = View.VISIBLE
                space.visibility = View.VISIBLE
            }
            //未实名
            RealNameResult.REASON_PLAY_NO_REAL_NAME -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_not_real_name)
                tvNext.text = UIUtil.getResString(R.string.meta_sdk_btn_auth)
                tvCancel.text = UIUtil.getResString(R.string.meta_sdk_btn_quit)
                tvCancel.visibility = View.VISIBLE
                space.visibility = View.VISIBLE
            }
            //未成年游戏时间已用完
            RealNameResult.REASON_PLAY_NO_TIME -> {
                // With REASON_PLAY_NO_TIME only tvNext shows, so a tap yields (TYPE_PLAY,
                // BTN_POS_RIGHT, REASON_PLAY_NO_TIME).
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_youth_time_end)
                tvNext.text = UIUtil.getResString(R.string.meta_sdk_btn_quit)
                tvCancel.visibility = View.GONE
                space.visibility = View.GONE
            }
            //未成年禁止游戏
            RealNameResult.REASON_PLAY_ON_LIMITED -> {
                tvContent.text = UIUtil.getResString(R.string.meta_sdk_title_prohibited_with_youth)
                tvNext.text = UIUtil.getResString(R.string.meta_sdk_btn_quit)
                tvCancel.visibility = View.GONE
                space.visibility = View.GONE
            }
        }
        tvDetail.text = UIUtil.getSpannableStringBuilder(
            UIUtil.getResString(R.string.meta_sdk_show_detail),
            UIUtil.getResString(R.string.meta_sdk_real_name_notice)
        ) {
            MetaX.showWebActivity(activity)
        }
        tvDetail.movementMethod = LinkMovementMethod.getInstance()
        tvDetail.highlightColor = Color.TRANSPARENT
        tvCancel.background =
            UIUtil.createDrawable(DisplayUtil.dip2px(activity, 20f), Color.parseColor("#EEEEEE"))
        tvNext.background =
            UIUtil.createDrawable(DisplayUtil.dip2px(activity, 20f), Color.parseColor("#FF9500"))
        // Reports TYPE_PLAY rather than TYPE_RECHARGE, so one shared callback can tell the two
        // dialogs apart. As in the recharge dialog, the view is removed first and the reason is
        // read at tap time.
        tvCancel.setOnClickListener {
            WindowViewManager.removeView(activity.windowManager, root)
            callback?.invoke(MetaX.TYPE_PLAY, MetaX.BTN_POS_LEFT, bean.canNotPlayReason)
        }
        tvNext.setOnClickListener {
            WindowViewManager.removeView(activity.windowManager, root)
            callback?.invoke(MetaX.TYPE_PLAY, MetaX.BTN_POS_RIGHT, bean.canNotPlayReason)
        }
        WindowViewManager.showView(activity.windowManager, root, UIUtil.layoutParams())
    }

    override fun showPlayTimeLimitActivity(
        context: Context?,
        bean: RealNameResult.PlayGameBean?,
        callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)?
    ) {
        // Mirrors the recharge variant with FROM_PLAY_GAME_LIMIT; nothing happens when context or
        // bean is null.
        if (context != null && bean != null) {
            MetaDialogActivity.startActivity(context, MetaDialogActivity.FROM_PLAY_GAME_LIMIT, bean, callback)
        }
    }

    override fun showPlayTimeLimitActivity(context: Context?, bean: RealNameResult.PlayGameBean?, qrCodeTicket: String?) {
        if (context != null && bean != null) {
            MetaDialogActivity.startActivity(context, MetaDialogActivity.FROM_PLAY_GAME_LIMIT, bean, qrCodeTicket)
        }
    }

    override fun showRealNameActivity(
        context: Context,
        id: String,
        pkgName: String,
        callback: ((Boolean) -> Unit)?
    ) {
        // Forwards without null checks, since context, id and pkgName are non-null in the
        // interface; the Boolean given to the callback comes from MetaRealNameActivity.
        MetaRealNameActivity.startActivity(context, id, pkgName, callback)
    }

    override fun showQuitConfirmActivity(
        context: Context?,
        reason: Int?,
        callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)?
    ) {
        // Only context is required here. Reason may be null and is passed through unchanged,
        // unlike the limit methods, which also need a bean.
        if (context != null) {
            MetaDialogActivity.startActivity(context, MetaDialogActivity.FROM_PLAY_QUIT_CONFIRM, reason, callback)
        }
    }

    override fun showQuitConfirmActivity(context: Context?, reason: Int?, qrCodeTicket: String?) {
        // Same as above, but it carries qrCodeTicket instead of a callback.
        if (context != null) {
            MetaDialogActivity.startActivity(context, MetaDialogActivity.FROM_PLAY_QUIT_CONFIRM, reason, qrCodeTicket)
        }
    }

}
