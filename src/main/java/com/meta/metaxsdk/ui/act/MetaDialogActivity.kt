/*
 * Shows a blocking dialog-style screen for play, recharge and quit-confirm limits, and reports
 * which button the user pressed. Each companion startActivity overload packs a source code plus a
 * bean, a reason or a package name into the Intent, then either stores a shared callback or clears
 * it. On create or on a new intent, initView reads those extras and picks one of three show
 * methods, each of which fills texts, visibility, backgrounds and click listeners. A button press
 * goes to the stored callback if there is one, otherwise to a broadcast; then finish clears the
 * callback. The back key is ignored.
 */
package com.meta.metaxsdk.ui.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.meta.metaxsdk.MetaX
import com.meta.metaxsdk.R
import com.meta.metaxsdk.bean.RealNameResult
import com.meta.metaxsdk.bean.RealNameResult.PlayGameBean
import com.meta.metaxsdk.bean.RealNameResult.RechargeBean
import com.meta.metaxsdk.utils.DisplayUtil
import com.meta.metaxsdk.utils.LogUtil
import com.meta.metaxsdk.utils.UIUtil

class MetaDialogActivity : Activity() {

    /**
     * Source codes passed as "from" choose which show method runs in initView; any other value,
     * including the default 0, shows the layout untouched.
     */
    companion object {

        // 来源
        const val FROM_PLAY_GAME_LIMIT = 1 // 玩游戏限制
        const val FROM_RECHARGE_LIMIT = 2 // 充值限制
        const val FROM_PLAY_QUIT_CONFIRM = 3 // 游戏退出确认关闭

        /**
         * Intent extra keys, written by the startActivity overloads and read back only in
         * initView.
         */
        private const val EXTRA_FROM = "extra_from"
        private const val EXTRA_PLAY_GAME = "extra_play_game"
        private const val EXTRA_RECHARGE = "extra_recharge"
        private const val EXTRA_REASON = "extra_reason"
        private const val EXTRA_PKG_NAME = "extra_pkg_name"

        /**
         * Single shared slot for the result listener, so only the latest launch's callback is
         * kept. Callback overloads set it, pkgName overloads clear it, and finish always resets it
         * to null. A non-null value makes the buttons call it instead of broadcasting.
         */
        private var callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null

        /**
         * Play-limit launch that reports clicks through the given callback; does nothing when
         * context is null.
         */
        fun startActivity(
            context: Context?,
            from: Int,
            bean: PlayGameBean?,
            callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)?
        ) {
            context?.apply {
                val intent = Intent(this, MetaDialogActivity::class.java)
                intent.putExtra(EXTRA_FROM, from)
                intent.putExtra(EXTRA_PLAY_GAME, bean)
                // Starting an activity from a non-Activity context, such as the application, needs
                // FLAG_ACTIVITY_NEW_TASK.
                if (this !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                this.startActivity(intent)

                // Assigned after startActivity returns; this works because the callback is only
                // read later, when a button is clicked.
                MetaDialogActivity.callback = callback
            }
        }

        /**
         * Play-limit launch with no callback: pkgName goes into the Intent and is later forwarded
         * in the broadcast as EXTRA_STRING_PKG_NAME.
         */
        fun startActivity(
            context: Context?,
            from: Int,
            bean: PlayGameBean?,
            pkgName: String?
        ) {
            context?.apply {
                val intent = Intent(this, MetaDialogActivity::class.java)
                intent.putExtra(EXTRA_FROM, from)
                intent.putExtra(EXTRA_PLAY_GAME, bean)
                intent.putExtra(EXTRA_PKG_NAME, pkgName)
                if (this !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                this.startActivity(intent)

                // Clearing here means a callback left over from an earlier launch cannot receive
                // this dialog's clicks, so the broadcast path is used.
                MetaDialogActivity.callback = null
            }
        }

        /**
         * Recharge-limit launch with a callback; the bean goes under EXTRA_RECHARGE, which
         * showRechargeLimit reads.
         */
        fun startActivity(
            context: Context?,
            from: Int,
            bean: RechargeBean?,
            callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)?
        ) {
            context?.apply {
                val intent = Intent(this, MetaDialogActivity::class.java)
                intent.putExtra(EXTRA_FROM, from)
                intent.putExtra(EXTRA_RECHARGE, bean)
                if (this !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                this.startActivity(intent)

                MetaDialogActivity.callback = callback
            }
        }

        /**
         * Recharge-limit launch with no callback; clicks are broadcast with pkgName attached.
         */
        fun startActivity(
            context: Context?,
            from: Int,
            bean: RechargeBean?,
            pkgName: String?
        ) {
            context?.apply {
                val intent = Intent(this, MetaDialogActivity::class.java)
                intent.putExtra(EXTRA_FROM, from)
                intent.putExtra(EXTRA_RECHARGE, bean)
                intent.putExtra(EXTRA_PKG_NAME, pkgName)
                if (this !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                this.startActivity(intent)

                MetaDialogActivity.callback = null
            }
        }

        /**
         * Launch with a plain reason code instead of a bean, used with FROM_PLAY_QUIT_CONFIRM,
         * whose show method reads the reason field.
         */
        fun startActivity(
            context: Context?,
            from: Int,
            reason: Int?,
            callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)?
        ) {
            context?.apply {
                val intent = Intent(this, MetaDialogActivity::class.java)
                intent.putExtra(EXTRA_FROM, from)
                intent.putExtra(EXTRA_REASON, reason)
                if (this !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                this.startActivity(intent)

                MetaDialogActivity.callback = callback
            }
        }

        /**
         * Reason-only launch with no callback; clicks are broadcast and carry pkgName.
         */
        fun startActivity(
            context: Context?,
            from: Int,
            reason: Int?,
            pkgName: String?
        ) {
            context?.apply {
                val intent = Intent(this, MetaDialogActivity::class.java)
                intent.putExtra(EXTRA_FROM, from)
                intent.putExtra(EXTRA_REASON, reason)
                intent.putExtra(EXTRA_PKG_NAME, pkgName)
                if (this !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                this.startActivity(intent)

                MetaDialogActivity.callback = null
            }
        }
    }

    /**
     * These start at 0/null and are overwritten by initView from the Intent; a missing int extra
     * reads as 0.
     */
    private var from: Int? = 0
    private var playGameBean: PlayGameBean? = null
    private var rechargeBean: RechargeBean? = null
    private var reason: Int? = 0
    private var pkgName: String? = null
    /**
     * These getters call findViewById on every access, so they only work after setContentView in
     * onCreate has run.
     */
    private val layoutWarn get() = findViewById<View>(R.id.layoutWarn)
    private val flRealNameLayout get() = findViewById<View>(R.id.flRealNameLayout)
    private val tvRealNameContent get() = findViewById<TextView>(R.id.tvRealNameContent)
    private val tvRealNameDetail get() = findViewById<TextView>(R.id.tvRealNameDetail)
    private val tvRealNameCancel get() = findViewById<TextView>(R.id.tvRealNameCancel)
    private val tvRealNameNext get() = findViewById<TextView>(R.id.tvRealNameNext)
    private val sRealNameSpace get() = findViewById<View>(R.id.sRealNameSpace)

    /**
     * The layout must be set before initView, because the show methods reach the views through the
     * getters above.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.meta_sdk_act_dialog)

        initView(this.intent)
    }

    /**
     * Rebuilds the dialog from the new Intent's extras. setIntent is not called, so this.intent
     * still returns the first Intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initView(intent)
    }

    /**
     * Every field is reassigned on each call, so values from an earlier Intent do not carry over.
     * For example, an extra that is missing in the new Intent reads as 0 or null.
     */
    private fun initView(intent: Intent?) {
        from = intent?.getIntExtra(EXTRA_FROM, 0)
        reason = intent?.getIntExtra(EXTRA_REASON, 0)
        // The cast to a nullable type yields null when the extra is absent, for example in a
        // recharge launch.
        playGameBean = intent?.getSerializableExtra(EXTRA_PLAY_GAME) as PlayGameBean?
        rechargeBean = intent?.getSerializableExtra(EXTRA_RECHARGE) as RechargeBean?
        pkgName = intent?.getStringExtra(EXTRA_PKG_NAME)

        LogUtil.d("333.playGameBean=${playGameBean},rechargeBean=${rechargeBean}")

        // For example, from = 2 runs showRechargeLimit only. Each branch installs its own click
        // listeners, and these replace any set by an earlier call.
        if (from == FROM_PLAY_GAME_LIMIT) {
            showPlayLimit()
        } else if (from == FROM_RECHARGE_LIMIT) {
            showRechargeLimit()
        } else if (from == FROM_PLAY_QUIT_CONFIRM) {
            showPlayQuitConfirm()
        }
    }

    /**
     * Fallback report used when no callback is stored. It sends the source, button position and
     * reason, plus the launcher's pkgName and this app's package name (null if MetaX.application
     * is null), under the MetaX action.
     */
    private fun sendSDKBroadcast(from: Int, btnPos: Int, reason: Int?) {
        val intent = Intent(MetaX.ACTION_META_SDK_BUTTON_CLICK)
        intent.putExtra(MetaX.EXTRA_INT_TYPE, from)
        intent.putExtra(MetaX.EXTRA_INT_BTN_POS, btnPos)
        intent.putExtra(MetaX.EXTRA_INT_REASON, reason)
        intent.putExtra(MetaX.EXTRA_STRING_PKG_NAME, pkgName)
        intent.putExtra(MetaX.EXTRA_STRING_CURRENT_PKG, MetaX.application?.packageName)
        sendBroadcast(intent)
    }

    /**
     * Fixes the card width at 250dp with wrapped height and gives it a white background with a
     * 20dp corner value.
     */
    private fun showPlayLimit() {
        layoutWarn.layoutParams = FrameLayout.LayoutParams(
                DisplayUtil.dip2px(this, 250f), ViewGroup.LayoutParams.WRAP_CONTENT)

        flRealNameLayout.background =
                UIUtil.createDrawable(DisplayUtil.dip2px(this, 20f), Color.WHITE)

        // The local reason shadows the field; the listeners below read the bean's value again at
        // click time instead.
        val reason = playGameBean?.canNotPlayReason
        // Example: REASON_PLAY_NO_LOGIN shows the guest title, "login" on the right and "quit" on
        // the left. REASON_PLAY_NO_TIME shows the time-end title with only the right button, which
        // reads "quit". Other values leave the texts and visibility as they were.
        when (reason) {
            RealNameResult.REASON_PLAY_NO_LOGIN, RealNameResult.REASON_PLAY_NO_REAL_NAME -> {
                val title =
                        if (reason == RealNameResult.REASON_PLAY_NO_LOGIN) R.string.meta_sdk_title_guest else R.string.meta_sdk_title_not_real_name
                val btnNext =
                        if (reason == RealNameResult.REASON_PLAY_NO_LOGIN) R.string.meta_sdk_btn_login else R.string.meta_sdk_btn_auth
                tvRealNameContent.text = UIUtil.getResString(title)
                tvRealNameNext.text = UIUtil.getResString(btnNext)
                tvRealNameCancel.text = UIUtil.getResString(R.string.meta_sdk_btn_quit)
                tvRealNameCancel.visibility = View.VISIBLE
                sRealNameSpace.visibility = View.VISIBLE
            }
            // Only one button is shown here. Hiding the spacer along with the cancel button lets
            // the remaining button take the row alone.
            RealNameResult.REASON_PLAY_NO_TIME, RealNameResult.REASON_PLAY_ON_LIMITED -> {
                val title =
                        if (reason == RealNameResult.REASON_PLAY_ON_LIMITED) R.string.meta_sdk_title_prohibited_with_youth else R.string.meta_sdk_title_youth_time_end
                tvRealNameContent.text = UIUtil.getResString(title)
                tvRealNameNext.text = UIUtil.getResString(R.string.meta_sdk_btn_quit)
                tvRealNameCancel.visibility = View.GONE
                sRealNameSpace.visibility = View.GONE
            }
            else -> {
            }
        }

        // The detail line is a span built from two strings; tapping its link opens
        // MetaX.showWebActivity from this activity.
        tvRealNameDetail.visibility = View.VISIBLE
        tvRealNameDetail.text = UIUtil.getSpannableStringBuilder(
                UIUtil.getResString(R.string.meta_sdk_show_detail),
                UIUtil.getResString(R.string.meta_sdk_real_name_notice),
                { MetaX.showWebActivity(this) }
        )
        // LinkMovementMethod is needed for the clickable span to react to taps; the transparent
        // highlight removes the press tint.
        tvRealNameDetail.movementMethod = LinkMovementMethod.getInstance()
        tvRealNameDetail.highlightColor = Color.TRANSPARENT

        tvRealNameCancel.background =
                UIUtil.createDrawable(DisplayUtil.dip2px(this, 20f), Color.parseColor("#EEEEEE"))
        tvRealNameNext.background =
                UIUtil.createDrawable(DisplayUtil.dip2px(this, 20f), Color.parseColor("#FF9500"))
        // Left button: reports BTN_POS_LEFT with the play reason, then closes. Clicks are never
        // both sent to the callback and broadcast.
        tvRealNameCancel.setOnClickListener {
            if (callback != null) {
                callback?.invoke(FROM_PLAY_GAME_LIMIT, MetaX.BTN_POS_LEFT, playGameBean?.canNotPlayReason)
            } else {
                sendSDKBroadcast(FROM_PLAY_GAME_LIMIT, MetaX.BTN_POS_LEFT, playGameBean?.canNotPlayReason)
            }
            finish()
        }
        // Right button: same report with BTN_POS_RIGHT, then closes.
        tvRealNameNext.setOnClickListener {
            if (callback != null) {
                callback?.invoke(FROM_PLAY_GAME_LIMIT, MetaX.BTN_POS_RIGHT, playGameBean?.canNotPlayReason)
            } else {
                sendSDKBroadcast(FROM_PLAY_GAME_LIMIT, MetaX.BTN_POS_RIGHT, playGameBean?.canNotPlayReason)
            }
            finish()
        }
    }

    /**
     * Uses the reason field from EXTRA_REASON, not a bean, so the reason passed to startActivity
     * is what clicks report back.
     */
    private fun showPlayQuitConfirm() {
        layoutWarn.layoutParams = FrameLayout.LayoutParams(
                DisplayUtil.dip2px(this, 250f), ViewGroup.LayoutParams.WRAP_CONTENT)

        flRealNameLayout.background =
                UIUtil.createDrawable(DisplayUtil.dip2px(this, 20f), Color.WHITE)

        // Only the not-logged-in and not-real-name reasons set texts. Both use the quit-confirm
        // title; the right button reads "login" for no-login and "auth" otherwise, and the left
        // button reads "quit".
        when (reason) {
            RealNameResult.REASON_PLAY_NO_LOGIN, RealNameResult.REASON_PLAY_NO_REAL_NAME -> {
                val btnNext =
                        if (reason == RealNameResult.REASON_PLAY_NO_LOGIN) R.string.meta_sdk_btn_login else R.string.meta_sdk_btn_auth
                tvRealNameContent.text =
                        UIUtil.getResString(R.string.meta_sdk_title_quit_confirm)
                tvRealNameNext.text = UIUtil.getResString(btnNext)
                tvRealNameCancel.text = UIUtil.getResString(R.string.meta_sdk_btn_quit)
                tvRealNameCancel.visibility = View.VISIBLE
                sRealNameSpace.visibility = View.VISIBLE
            }
            else -> {
            }
        }

        // The quit confirmation has no detail link.
        tvRealNameDetail.visibility = View.GONE

        tvRealNameCancel.background =
                UIUtil.createDrawable(DisplayUtil.dip2px(this, 20f), Color.parseColor("#EEEEEE"))
        tvRealNameNext.background =
                UIUtil.createDrawable(DisplayUtil.dip2px(this, 20f), Color.parseColor("#FF9500"))
        // Both buttons report FROM_PLAY_QUIT_CONFIRM with the field reason, read when clicked, and
        // then close.
        tvRealNameCancel.setOnClickListener {
            if (callback != null) {
                callback?.invoke(FROM_PLAY_QUIT_CONFIRM, MetaX.BTN_POS_LEFT, reason)
            } else {
                sendSDKBroadcast(FROM_PLAY_QUIT_CONFIRM, MetaX.BTN_POS_LEFT, reason)
            }
            finish()
        }
        tvRealNameNext.setOnClickListener {
            if (callback != null) {
                callback?.invoke(FROM_PLAY_QUIT_CONFIRM, MetaX.BTN_POS_RIGHT, reason)
            } else {
                sendSDKBroadcast(FROM_PLAY_QUIT_CONFIRM, MetaX.BTN_POS_RIGHT, reason)
            }
            finish()
        }
    }

    /**
     * Same card setup as the play limit, but chosen by the recharge bean's reason.
     */
    private fun showRechargeLimit() {
        layoutWarn.layoutParams = FrameLayout.LayoutParams(
                DisplayUtil.dip2px(this, 250f), ViewGroup.LayoutParams.WRAP_CONTENT)

        flRealNameLayout.background =
                UIUtil.createDrawable(DisplayUtil.dip2px(this, 20f), Color.WHITE)

        val reason = rechargeBean?.canNotRechargeReason
        // Example: REASON_RECHARGE_UPPER_LIMIT shows the continue-charge title with a single right
        // button reading "cancel". REASON_RECHARGE_NO_LOGIN shows "login" and "cancel" side by
        // side.
        when (reason) {
            RealNameResult.REASON_RECHARGE_NO_LOGIN -> {
                tvRealNameContent.text =
                    UIUtil.getResString(R.string.meta_sdk_title_prohibited_guest_charge_money)
                tvRealNameNext.text = UIUtil.getResString(R.string.meta_sdk_btn_login)
                tvRealNameCancel.text = UIUtil.getResString(R.string.meta_sdk_btn_cancel)
                tvRealNameCancel.visibility = View.VISIBLE
                sRealNameSpace.visibility = View.VISIBLE
            }
            RealNameResult.REASON_RECHARGE_NO_REAL_NAME -> {
                tvRealNameContent.text =
                        UIUtil.getResString(R.string.meta_sdk_title_prohibited_not_identify)
                tvRealNameNext.text = UIUtil.getResString(R.string.meta_sdk_btn_auth)
                tvRealNameCancel.text = UIUtil.getResString(R.string.meta_sdk_btn_cancel)
                tvRealNameCancel.visibility = View.VISIBLE
                sRealNameSpace.visibility = View.VISIBLE
            }
            // These three reasons share one-button styling; only the title differs. The inner else
            // catches REASON_RECHARGE_SINGLE_LIMIT.
            RealNameResult.REASON_RECHARGE_NOT_ALLOW, RealNameResult.REASON_RECHARGE_UPPER_LIMIT,
            RealNameResult.REASON_RECHARGE_SINGLE_LIMIT -> {
                val title =
                        when (reason) {
                            RealNameResult.REASON_RECHARGE_NOT_ALLOW -> R.string.meta_sdk_title_prohibited_charge_money
                            RealNameResult.REASON_RECHARGE_UPPER_LIMIT -> R.string.meta_sdk_title_prohibited_continue_charge_money
                            else -> R.string.meta_sdk_title_prohibited_once_charge_money
                        }
                tvRealNameContent.text = UIUtil.getResString(title)
                tvRealNameNext.text = UIUtil.getResString(R.string.meta_sdk_btn_cancel)
                tvRealNameCancel.visibility = View.GONE
                sRealNameSpace.visibility = View.GONE
            }
            else -> {
            }
        }

        // Same notice link as in showPlayLimit, opening the web activity.
        tvRealNameDetail.visibility = View.VISIBLE
        tvRealNameDetail.text = UIUtil.getSpannableStringBuilder(
                UIUtil.getResString(R.string.meta_sdk_show_detail),
                UIUtil.getResString(R.string.meta_sdk_real_name_notice),
                { MetaX.showWebActivity(this) }
        )
        tvRealNameDetail.movementMethod = LinkMovementMethod.getInstance()
        tvRealNameDetail.highlightColor = Color.TRANSPARENT

        tvRealNameCancel.background =
                UIUtil.createDrawable(DisplayUtil.dip2px(this, 20f), Color.parseColor("#EEEEEE"))
        tvRealNameNext.background =
                UIUtil.createDrawable(DisplayUtil.dip2px(this, 20f), Color.parseColor("#FF9500"))
        // Both buttons report FROM_RECHARGE_LIMIT with the bean's recharge reason and button
        // position, then close.
        tvRealNameCancel.setOnClickListener {
            if (callback != null) {
                callback?.invoke(FROM_RECHARGE_LIMIT, MetaX.BTN_POS_LEFT, rechargeBean?.canNotRechargeReason)
            } else {
                sendSDKBroadcast(FROM_RECHARGE_LIMIT, MetaX.BTN_POS_LEFT, rechargeBean?.canNotRechargeReason)
            }
            finish()
        }
        tvRealNameNext.setOnClickListener {
            if (callback != null) {
                callback?.invoke(FROM_RECHARGE_LIMIT, MetaX.BTN_POS_RIGHT, rechargeBean?.canNotRechargeReason)
            } else {
                sendSDKBroadcast(FROM_RECHARGE_LIMIT, MetaX.BTN_POS_RIGHT, rechargeBean?.canNotRechargeReason)
            }
            finish()
        }
    }

    /**
     * Every button path ends here. The shared callback is dropped so the lambda is not kept after
     * the dialog is gone.
     */
    override fun finish() {
        callback = null
        super.finish()
        // 自定义activity 进入动画与退出动画
        overridePendingTransition(R.anim.dialog_bottom_slide_in, R.anim.dialog_bottom_slide_out)
    }

    /**
     * super is not called, so the back key never closes the dialog.
     */
    override fun onBackPressed() {
        // 防止退出
    }
}
