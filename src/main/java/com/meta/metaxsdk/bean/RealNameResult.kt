/*
 * Holds the results of play and recharge checks. PlayGameBean and RechargeBean each pair an
 * allowed flag with an Int reason code taken from the companion's constants. Both beans default to
 * allowed with reason 0, which matches none of those constants. RechargeConfig holds the three
 * Long recharge caps.
 */
package com.meta.metaxsdk.bean

import java.io.Serializable

class RealNameResult {
    /**
     *  游戏回调的玩家状态相关类
     */
    data class PlayGameBean(
        var canPlayGame: Boolean = true,
        var canNotPlayReason: Int = 0,
        var amHour: Int = 8,                              //8点
        var pmHour: Int = 22,                             //22点
        var remainderTime: Long = -1                      //剩余游戏时间
    ) : Serializable

    /**
     * Unlike the two beans, it has no defaults and is not Serializable, so every cap must be
     * passed when it is built.
     */
    data class RechargeConfig(
        var maxSingleRecharge: Long,                      //单次充值上限
        var maxWeekRecharge: Long,                        //周充值上限
        var maxMonthRecharge: Long                        //月充值上限
    )

    /**
     *  游戏回调的充值能力相关类
     */
    data class RechargeBean(
        var canRecharge: Boolean = true,
        var canNotRechargeReason: Int = 0
    ) : Serializable

    /**
     * Play reasons run from 1 to 4 and recharge reasons from 100 to 104, so a code alone tells
     * which check produced it.
     */
    companion object {
        //游戏时间限制相关
        const val REASON_PLAY_NO_LOGIN = 1                //没有登陆原因
        const val REASON_PLAY_NO_REAL_NAME = 2            //没有实名认证
        const val REASON_PLAY_NO_TIME = 3                 //不成年
        const val REASON_PLAY_ON_LIMITED = 4              //不成年

        //充值限制相关
        const val REASON_RECHARGE_NO_LOGIN = 100          //没有登陆原因
        const val REASON_RECHARGE_NO_REAL_NAME = 101      //没有实名原因
        const val REASON_RECHARGE_NOT_ALLOW = 102         //不允许充值
        const val REASON_RECHARGE_UPPER_LIMIT = 103       //充值超过上限
        const val REASON_RECHARGE_SINGLE_LIMIT = 104      //单笔充值超过上限
    }
}
