// The replacement backend of the app, for tests and local runs: login, account, config, bindings, invites
// (login/*, home/user, config/base, home/bindWX, home/alipayBind, home/getCode, home/bindPhone,
// sleep/bindInvite, home/makeAqrcode, home/commentReward).
package server

import com.teltatia.menstruation.data.BannerConfigBean
import com.teltatia.menstruation.data.ButtonInfoBean
import com.teltatia.menstruation.data.BuyVipInfoBean
import com.teltatia.menstruation.data.CodeResponse
import com.teltatia.menstruation.data.CommentRewardResponse
import com.teltatia.menstruation.data.ConfigBaseResponse
import com.teltatia.menstruation.data.ExtractInfo
import com.teltatia.menstruation.data.GoodCommentTipInfo
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.MensesInfo
import com.teltatia.menstruation.data.PayTipInfo
import com.teltatia.menstruation.data.ShareInfoBean
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.data.bean.TimeStampBean
import com.teltatia.menstruation.data.bean.UuidBean
import com.teltatia.menstruation.net.MyResponse
import java.time.format.DateTimeFormatter

const val NEW_RED_COINS = 3000
const val COMMENT_COINS = 2000

fun <T> ok(data: T) = MyResponse(1, "", data)
fun done(msg: String = "") = CommonBean().apply { ok = 1; this.msg = msg }

fun Call.inviteLink(u: User) = url("invite?code=${u.inviteCode}")

/** A signature timestamp from login/timeStamp: seconds, at most 5 minutes away from the server's clock. */
fun Call.fresh(ts: String): Boolean {
    val t = ts.toLongOrNull() ?: return false
    return Math.abs(srv.clock.millis() / 1000 - t) <= 300
}

fun Call.loginOf(u: User, atLogin: Boolean = false): LoginResponse {
    val vip = st.isVip(u)
    val indexTip = atLogin && !vip && u.vipTipDate != st.today()
    if (indexTip) u.vipTipDate = st.today()
    val p = u.period
    val menses = if (p == null) emptyList() else listOf(
        MensesInfo("经期长度", "${p.dayNumber}天"), MensesInfo("周期长度", "${p.cycle}天"),
        MensesInfo("下次经期", nextPeriod(p, st.today()).format(DateTimeFormatter.ofPattern("MM月dd日"))),
    )
    val share = ShareInfoBean(
        inviteLink(u),
        listOf("邀请你一起记录经期，领金币红包", "经期、排卵日一目了然，还能签到领红包"),
        listOf("填写我的邀请码 ${u.inviteCode}，一起领新人红包", "每天签到、打卡都有金币，可提现"),
        listOf(url("img/share_1.png"), url("img/share_2.png")),
    )
    return LoginResponse(
        u.id, u.name, url(u.face), "", u.secret, u.token, u.coins, st.todayCoins(u).toString(), aboutMoney(u.coins),
        vip, u.vipUntil?.takeIf { vip }?.format(ISO_DAY) ?: "", u.wxId.isNotEmpty(), share, "u${u.id}", u.uuid, u.inviteCode,
        !u.newRedOpened, u.feedbackNew, u.newMyMatch, u.signDate == st.today(), u.phone.isNotEmpty(),
        dayRedInlet(u), dayRedInlet(u), u.aliId.isNotEmpty(), u.newOrderStatus, u.newReward, menses,
        st.version, GoodCommentTipInfo(!u.commentRewarded, COMMENT_COINS.toString()),
        BuyVipInfoBean(indexTip, ButtonInfoBean("${yuan(VIP_PRICE)}元开通VIP", "限时优惠"), VIP_PRICE / 100, VIP_ORIGINAL / 100, VIP_DAYS, yuan(VIP_ORIGINAL - VIP_PRICE)),
    )
}

internal fun BackendServer.accountApi() {
    post("login/timeStamp", auth = false) {
        TimeStampBean().apply { ok = 1; msg = ""; data = TimeStampBean.DataBean().apply { timeStamp = (srv.clock.millis() / 1000).toInt() } }
    }

    // A request that carries no valid user (a new install, or one whose data was cleared) gets a new uuid.
    post("login/getUuid", auth = false) {
        val ts = str("timeStamp")
        if (!fresh(ts) || str("sign") != md5(ua.uid + UUID_SALT + ts + ua.token)) throw Fail(0, "签名错误")
        val known = st.users[ua.uid.toLongOrNull() ?: -1]
        val u = srv.authenticate(ua)
        if (if (ua.uid == "0") !ua.anonymous() else known != null && u == null) throw Fail(0, "签名错误")
        UuidBean().apply { ok = 1; msg = ""; data = UuidBean.DataBean().apply { uuid = u?.uuid ?: st.hex(32) } }
    }

    post("login/code", auth = false) {
        val ts = str("timeStamp")
        val userId = str("userId")
        if (!fresh(ts) || str("sign") != md5(userId.ifEmpty { "0" } + DEFAULT_KEY + ts + ua.token)) throw Fail(0, "签名错误")
        val u: User
        if (userId.isNotEmpty()) {
            val found = st.users[userId.toLongOrNull() ?: -1]
            if (found == null || srv.authenticate(ua) != found) throw Fail(-16, "登录已失效")
            u = found
        } else {
            if (!ua.anonymous()) throw Fail(0, "签名错误")
            val uuid = str("uuid").takeIf { it.matches(Regex("[A-Za-z0-9_-]{1,64}")) } ?: ""
            u = st.users.values.firstOrNull { uuid.isNotEmpty() && it.uuid == uuid } ?: st.newUser(uuid)
        }
        u.channel = str("channel")
        u.device = ua.device
        ok(loginOf(u, atLogin = true))
    }

    post("home/user") { ok(loginOf(user)) }

    post("config/base", auth = false) {
        ok(ConfigBaseResponse(false, false, BannerConfigBean(listOf(1, 2)),
            listOf(PayTipInfo(1, "微信支付", true), PayTipInfo(2, "支付宝", false)), ExtractInfo(1)))
    }

    // No WeChat here: the account id is derived from the code; an id that belongs to another user switches to it.
    post("home/bindWX") {
        val code = str("code")
        if (code.isEmpty()) throw Fail(0, "微信授权失败")
        val wx = "o" + md5("wx:$code").take(27)
        st.users.values.firstOrNull { it.wxId == wx && it != user }?.let { return@post ok(loginOf(it)) }
        if (user.wxId.isNotEmpty() && user.wxId != wx) throw Fail(0, "已绑定其他微信")
        user.wxId = wx
        user.name = "微信用户" + wx.takeLast(4)
        user.face = "img/face_${wx.takeLast(6)}.png"
        ok(loginOf(user))
    }

    post("home/alipayBind") {
        val code = str("authCode")
        if (code.isEmpty()) throw Fail(0, "支付宝授权失败")
        // No Alipay call is made: the same authCode always gives the same 16-digit id starting
        // 2088, built from the digits of its MD5 and padded with zeros, whereas Alipay itself
        // exchanges the code for the account's id.
        val ali = "2088" + md5("ali:$code").filter { it.isDigit() }.padEnd(12, '0').take(12)
        if (st.users.values.any { it.aliId == ali && it != user }) throw Fail(0, "该支付宝已绑定其他账号")
        user.aliId = ali
        ok(loginOf(user))
    }

    // No SMS gateway: the code is kept and printed.
    post("home/getCode") {
        val phone = str("phone")
        if (!phone.matches(Regex("1[3-9]\\d{9}"))) throw Fail(0, "请输入正确的手机号")
        if (st.users.values.any { it.phone == phone && it != user }) throw Fail(0, "该手机号已绑定其他账号")
        val code = "%06d".format(st.random.nextInt(1000000))
        st.smsCodes[phone] = SmsCode(code, st.now().plusMinutes(5), user.id)
        println("[sms] $phone: 验证码 $code")
        done("验证码已发送")
    }

    post("home/bindPhone") {
        val phone = str("phone")
        val sms = st.smsCodes[phone]
        if (sms == null || sms.userId != user.id || sms.code != str("code")) throw Fail(0, "验证码错误")
        if (sms.expires.isBefore(st.now())) throw Fail(0, "验证码已过期，请重新获取")
        if (st.users.values.any { it.phone == phone && it != user }) throw Fail(0, "该手机号已绑定其他账号")
        user.phone = phone
        st.smsCodes.remove(phone)
        done("绑定成功")
    }

    post("sleep/bindInvite") {
        val code = str("invite_code").uppercase()
        val inviter = st.users.values.firstOrNull { it.inviteCode == code } ?: throw Fail(0, "邀请码不存在")
        if (inviter == user) throw Fail(0, "不能填写自己的邀请码")
        if (user.inviterId != 0L) throw Fail(0, "您已填写过邀请码")
        user.inviterId = inviter.id
        user.invitedAt = st.now()
        done("填写成功")
    }

    // One QR image of the user's invite link; `type` only tells the app what to do with it.
    post("home/makeAqrcode") { ok(CodeResponse(url("qr/${user.inviteCode}-${int("invite_type") ?: 1}.png"))) }

    post("home/commentReward") {
        val ts = str("timeStamp")
        if (!fresh(ts) || str("sign") != md5(user.id.toString() + COMMENT_SALT + ts + user.token)) throw Fail(0, "签名错误")
        if (user.commentRewarded) throw Fail(0, "已领取过好评奖励")
        user.commentRewarded = true
        user.newTasks.add(8)
        st.credit(user, COMMENT_COINS, "好评奖励")
        ok(CommentRewardResponse(COMMENT_COINS, user.coins, st.todayCoins(user), aboutMoney(user.coins), aboutMoney(COMMENT_COINS)))
    }
}
