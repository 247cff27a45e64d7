/*
 * Holds the state of one check-in match page. It carries a flag with its tip text, an integer page
 * status, a rules image URL, and four nested beans for signup, success, failure and check-in
 * details.
 */
package com.teltatia.menstruation.data

data class ClockMatchInfoResponse(val red_tip_con: String, //有机会领取50大红包文案
                                  val is_five_red: Boolean, //是否有机会领取50大红包
                                  val page_status: Int, //页面状态
                                  val rule_pic_url: String, //规则图片url
                                  val sign_info: SignInfoBean, //签约信息
                                  val succ_tip_info: SuccTipInfoBean, //成功提示信息
                                  val fail_tip_info: FailTipInfoBean, //失败提示信息
                                  val clock_info: ClockInfoBean //打卡信息
)
