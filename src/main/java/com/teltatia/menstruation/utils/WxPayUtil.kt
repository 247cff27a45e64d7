/*
 * Copies the order's pay parameters field by field into a WeChat PayReq and sends it.
 */
package com.teltatia.menstruation.utils

import com.teltatia.menstruation.data.PayInfoBean
import com.teltatia.menstruation.wxApi
import com.tencent.mm.opensdk.modelpay.PayReq

/**
 * 微信支付：用后台下单返回的支付参数拉起微信，结果由 WXPayEntryActivity 回调
 */
class WxPayUtil {

    fun commonPay(payInfo: PayInfoBean) {
        val req = PayReq()
        req.appId = payInfo.appid
        req.partnerId = payInfo.partnerid
        req.prepayId = payInfo.prepayid
        req.packageValue = payInfo.packageX
        req.nonceStr = payInfo.noncestr
        req.timeStamp = payInfo.timestamp
        req.sign = payInfo.paysign
        // If the WeChat API handle is not set up, no request is sent and nothing is reported.
        wxApi?.sendReq(req)
    }
}
