/*
 * Collects a real name and an ID number and checks them locally. It then passes them to
 * MetaX.startRealName together with the id and package name that came in through the intent. A
 * successful result shows a dialog whose only way out is its finish button. That button, or
 * confirming the leave dialog after pressing back, calls finishWithResult, which hands true or
 * false to the callback that startActivity stored. The callback lives in the companion object, so
 * all instances share it, and only the callback from the latest startActivity call is kept.
 */
package com.meta.metaxsdk.ui.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.meta.metaxsdk.MetaX
import com.meta.metaxsdk.R
import com.meta.metaxsdk.bean.ResultBean
import com.meta.metaxsdk.net.UrlConstants
import com.meta.metaxsdk.ui.dialog.SimpleDialogFragment
import com.meta.metaxsdk.utils.LogUtil
import com.meta.metaxsdk.utils.UIUtil

class MetaRealNameActivity : Activity() {

    companion object {

        // 身份证号码长度
        private const val ID_CARD_LENGTH = 18

        private const val EXTRA_ID = "extra_id"
        private const val EXTRA_PKG_NAME = "extra_pkg_name"

        /**
         * Each startActivity call replaces this value, even while an earlier screen is still open.
         * finishWithResult clears it after invoking it, so it fires at most once.
         */
        private var callback: ((Boolean) -> Unit)? = null

        fun startActivity(
            context: Context?,
            id: String?,
            pkgName: String?,
            callback: ((Boolean) -> Unit)?
        ) {
            // When context is null nothing happens, and the callback is not stored either.
            context?.apply {
                val intent = Intent(this, MetaRealNameActivity::class.java)
                intent.putExtra(EXTRA_ID, id)
                intent.putExtra(EXTRA_PKG_NAME, pkgName)
                // An activity started from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // because there is no existing task to join.
                if (this !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                this.startActivity(intent)

                // It is stored after the launch call returns. The activity reads it only in
                // finishWithResult.
                MetaRealNameActivity.callback = callback
            }
        }
    }

    private var id: String? = null
    private var pkgName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.meta_sdk_act_real_name)

        // Either extra may be null. Both are passed on to MetaX.startRealName as they are.
        id = intent.getStringExtra(EXTRA_ID)
        pkgName = intent.getStringExtra(EXTRA_PKG_NAME)

        val tvNotice = findViewById<TextView>(R.id.tvIdentifyNeedKnowledge)
        // The notice gets a clickable span that opens the notice page in MetaX's web screen.
        // LinkMovementMethod makes the span respond to taps, and the transparent highlight hides
        // the pressed colour.
        tvNotice.text = UIUtil.getSpannableStringBuilder(
                UIUtil.getResString(R.string.meta_sdk_real_name_warn),
                UIUtil.getResString(R.string.meta_sdk_real_name_notice)
        ) { MetaX.showWebActivity(this, UrlConstants.URL_REAL_NAME_NOTICE) }
        tvNotice.movementMethod = LinkMovementMethod.getInstance()
        tvNotice.highlightColor = Color.TRANSPARENT

        findViewById<TextView>(R.id.tvStartIdentifyCertification).setOnClickListener { startRealName() }
    }

    private fun startRealName() {
        val name = findViewById<EditText>(R.id.etIdentifyRealName).text.toString().trim()
        val number = findViewById<EditText>(R.id.etIdentifyNumber).text.toString().trim()
        // The checks run in order and the first failure wins: an empty name, then a name shorter
        // than 2 characters, then an ID number shorter than 18. For example, name "A" with any
        // number shows the short-name message. Only the length is checked, so a longer number, or
        // one that contains letters, passes here.
        val error = when {
            name.isEmpty() -> R.string.meta_sdk_error_name_no_input
            name.length < 2 -> R.string.meta_sdk_error_name_too_short
            number.length < ID_CARD_LENGTH -> R.string.meta_sdk_error_no_too_short
            else -> null
        }
        if (error != null) {
            Toast.makeText(this, UIUtil.getResString(error), Toast.LENGTH_SHORT).show()
            return
        }
        // Success needs both the success code and resultBool set to true. Any other result shows
        // the failure message with resultMsg, or an empty string when resultMsg is null, and
        // leaves the screen open for another try.
        MetaX.startRealName(id, pkgName, name, number) { result ->
            LogUtil.d("startRealName result=$result")
            if (result.resultCode == ResultBean.RESULT_CODE_SUCCESS && result.resultBool) {
                SimpleDialogFragment.newInstance()
                        .setLayoutId(R.layout.meta_sdk_dialog_real_name_success)
                        .setClickOutsideDismiss(false)
                        .setClickBackDismiss(false)
                        .putClickListener(R.id.tvRealNameFinish) { finishWithResult(true) }
                        .show(fragmentManager)
            } else {
                val msg = UIUtil.getResString(R.string.meta_sdk_auth_failed, result.resultMsg ?: "")
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Clearing the callback after invoking it stops a second call from reporting again, and it
     * releases the caller's lambda.
     */
    private fun finishWithResult(result: Boolean) {
        callback?.invoke(result)
        callback = null
        finish()
    }

    /**
     * Back never closes the screen directly: the confirm dialog either dismisses itself or
     * finishes the screen with false.
     */
    override fun onBackPressed() {
        // 离开前确认
        SimpleDialogFragment.newInstance()
                .setLayoutId(R.layout.meta_sdk_dialog_real_name_confirm)
                .putClickDismiss(R.id.tvContinueAgree)
                .putClickListener(R.id.tvRealNameConfirm) { finishWithResult(false) }
                .show(fragmentManager)
    }
}
