/*
 * Carries the outcome of one operation as a result code plus optional message, text, boolean and
 * int payloads, with the codes listed in the companion and 0 meaning success.
 */
package com.meta.metaxsdk.bean

data class ResultBean @JvmOverloads constructor(
        /** 结果码*/
        var resultCode: Int,

        /** 单条消息*/
        var resultMsg: String? = "",
        /** 文本结果，清单等等*/
        var resultStr: String? = "",

        /** bool 结果*/
        var resultBool: Boolean = false,

        /** 整形结果*/
        var resultInt: Int = -1) {

    /**
     * No code 3 is defined here, so the values are not contiguous.
     */
    companion object {
        /** 成功*/
        const val RESULT_CODE_SUCCESS = 0
        /** 网络不可用*/
        const val RESULT_CODE_NET_DISABLED = 1
        /** url 不规范*/
        const val RESULT_CODE_URL_NONSTANDARD = 2
        /** 请求失败*/
        const val RESULT_CODE_REQUEST_FAILED = 4
        /** 参数空*/
        const val RESULT_CODE_PARAMS_BLANK = 5
        /** 结果空*/
        const val RESULT_CODE_RESULT_BLANK = 6
        /** 接口未实现*/
        const val RESULT_CODE_INTERFACE_NOT_IMPL = 7
        /** 解析失败*/
        const val RESULT_CODE_PARSE_FAILED = 8
        /** 业务失败*/
        const val RESULT_CODE_BUSINESS_FAILED = 9
    }
}
