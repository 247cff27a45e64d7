package com.teltatia.menstruation.data

/**
 * Every property is non-nullable, so each value must be supplied on construction. gold_coin is an
 * Int, while today_gold_coin and about_money are Strings. The last four properties are read-only;
 * the rest can be reassigned.
 */
data class LoginResponse(
	var user_id: Long,
	var name: String,
	var face_url: String,
	var area: String,
	var secret_key: String,
	var login_access_token: String,
	var gold_coin: Int,  // 金币数
	var today_gold_coin: String, // 今日获得金币数
	var about_money: String, // 约合人民币
	var is_vip: Boolean,  // 是否VIP
	var vip_expiry_date: String, // 会员到期时间
	var is_bind_wx: Boolean,  // 是否绑定过微信 false 否  true 是
	var share_info: ShareInfoBean,
	var jp_alias: String, // 别名
	var uuid: String,
	var invite_code: String, // 邀请码
	var is_tip_new_red: Boolean,// 一次性任务的红点
	var is_feedback_new: Boolean,// 反馈小红点
	var is_new_my_match: Boolean,
	var is_new_sign: Boolean,// 每日签到红点提示
	var is_bind_phone: Boolean,// 是否绑定手机号
	var is_day_red_inlet: Boolean,//详情页 1元抢红包入口
	var is_day_red: Boolean,//启动弹1元抢红包入口
	var is_bind_ali: Boolean,//是否绑定阿里支付
	var is_new_order_status: Boolean,//订单是否改变状态 true改变 false未改变
	var is_new_reward: Boolean,//打赏是否变化 true改变 false未改变
	val menses: List<MensesInfo>,
	val version_info: VersionInfo,
	val good_comment_tip_info: GoodCommentTipInfo,
	val buy_vip_info: BuyVipInfoBean
)
