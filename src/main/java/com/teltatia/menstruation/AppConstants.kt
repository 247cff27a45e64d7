package com.teltatia.menstruation

import com.tencent.mm.opensdk.openapi.IWXAPI

/**
 * <pre>
 *     desc   : 全局常量类
 * </pre>
 */
object AppConstants {
    // 数据库常量
    const val DB_NAME = "menstruation.db"
    //自定义SharePreference
    const val APP_SHAPENAME = "menstruation_pref"
    // 默认ID
    const val NULL_INDEX = -1L
    /** 微信API */
    var api: IWXAPI? = null
    /** 微信AppId */
    const val WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID"
    /** 微信AppSecret */
    const val WEIXIN_APP_SECRET = ""
    // 穿山甲 AppId
    const val TT_APP_ID = "YOUR_TT_APP_ID"
    /** 广点通 AppId */
    const val TX_APP_ID = "YOUR_TX_APP_ID"
    // 时间戳格式
    const val TIMESTAMP_FORMAT = "yyyy_MMdd_HHmmss"

    //客服网页地址
    const val kefuWebUrl = "https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TNT_INST_ID&scene=YOUR_SCENE_ID"
}
