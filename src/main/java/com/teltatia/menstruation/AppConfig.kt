/*
 * Declares app-wide constants and mutable top-level state shared by the rest of the app: SDK app
 * IDs, storage names, payment and login flags, and the WeChat API handle.
 */
package com.teltatia.menstruation

import com.teltatia.menstruation.data.PayTipInfo
import com.teltatia.menstruation.net.Urls
import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * 是否开启网络日志 默认关闭
 */
var isOpenNetLog = false

/**
 * 是否安卓审核 默认关闭
 */
var isAndroidReview = false

const val TT_APP_ID = "YOUR_TT_APP_ID"
const val TX_APP_ID = "YOUR_TX_APP_ID"
/**
 * Built once when this file's values are first loaded, by appending the page path to
 * Urls.CURRENT_URL.
 */
val kefuWebUrl = Urls.CURRENT_URL + "page/kefu"

const val WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID"
const val WEIXIN_APP_SECRET = ""

const val DB_NAME = "menstruation.db"
const val APP_SHAPENAME = "menstruation_pref"

// 不存在的Index,Id  ==> -1
const val NULL_INDEX: Long = -1

/**
 * 是否规律记录
 */
var isRegular = true
/**
 * 获取支付状态
 * 0 未获取
 * 1 成功
 * 2 失败
 */
var payStatus = 0
/**
 * 支付渠道信息
 */
var payTypeInfo: List<PayTipInfo>? = null

/**
 * 1 弹出安全环境 2 跳转并显示loading 3 不操作
 */
var loginTask = 0
/**
 * 1 数据库  2 json
 */
var extractType = 1

var wxApi: IWXAPI? = null

/**
 * Gives underscore-separated timestamps with 24-hour time.
 */
const val TIMESTAMP_FORMAT = "yyyy_MMdd_HHmmss"
