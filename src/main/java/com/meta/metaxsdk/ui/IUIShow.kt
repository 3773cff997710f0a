/*
 * Declares the SDK's UI entry points for web pages, recharge and play-time limit prompts,
 * real-name entry and quit confirmation. Limit prompts come in two forms. One is an in-window
 * dialog tied to an Activity, whose callback gets non-null Ints. The other is hosted in an
 * activity and takes either a nullable-Int callback or a qrCodeTicket string.
 */
package com.meta.metaxsdk.ui

import android.app.Activity
import android.content.Context
import com.meta.metaxsdk.bean.RealNameResult

interface IUIShow {
    fun showWebActivity(context: Context, url: String, extra: String?)

    /**
     * The callback receives the prompt's source type, the tapped button's position and the reason
     * code that chose the text; UIShowImpl shows nothing when activity or bean is null.
     */
    fun showRechargeLimitDialog(
        activity: Activity?,
        bean: RealNameResult.RechargeBean?,
        callback: ((from: Int, btnPos: Int, reason: Int) -> Unit)? = null
    )

    fun showRechargeLimitActivity(
        context: Context?,
        bean: RealNameResult.RechargeBean?,
        callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null
    )

    fun showRechargeLimitActivity(
        context: Context?,
        bean: RealNameResult.RechargeBean?,
        qrCodeTicket: String? = null
    )

    fun showPlayTimeLimitDialog(
        activity: Activity?,
        bean: RealNameResult.PlayGameBean?,
        callback: ((from: Int, btnPos: Int, reason: Int) -> Unit)? = null
    )

    fun showPlayTimeLimitActivity(
        context: Context?,
        bean: RealNameResult.PlayGameBean?,
        callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null
    )

    fun showPlayTimeLimitActivity(
        context: Context?,
        bean: RealNameResult.PlayGameBean?,
        qrCodeTicket: String? = null
    )

    fun showRealNameActivity(
        context: Context,
        id: String,
        pkgName: String,
        callback: ((Boolean) -> Unit)? = null
    )

    fun showQuitConfirmActivity(
        context: Context?,
        reason: Int?,
        callback: ((from: Int?, btnPos: Int?, reason: Int?) -> Unit)? = null
    )

    fun showQuitConfirmActivity(
        context: Context?,
        reason: Int?,
        qrCodeTicket: String? = null
    )
}
