/*
 * Both page addresses are built once from the base address, when the object is first used.
 */
package com.teltatia.menstruation.net

/**
 * 后台地址。取自系统属性 menstruation.server（默认本机 8080 端口），须以 / 结尾
 */
object Urls {

    /**
     * The property is read only at first use, so it must be set before then.
     */
    val CURRENT_URL: String = System.getProperty("menstruation.server") ?: "http://localhost:8080/"

    /**
     * 用户协议
     */
    val RULE_TYPE1 = CURRENT_URL + "page/agreement"

    /**
     * 隐私政策
     */
    val RULE_TYPE2 = CURRENT_URL + "page/privacy"
}
