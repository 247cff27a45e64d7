// The replacement backend of the app, for tests and local runs: daily sign-in, new-user and daily tasks,
// share and new-user red packets (sleep/signPage, signVideo, newReward, dayReward, dayShareRed, newUserRed).
package server

import com.teltatia.menstruation.data.DayRewardBean
import com.teltatia.menstruation.data.NewRewardBean
import com.teltatia.menstruation.data.NewUserRedResponse
import com.teltatia.menstruation.data.ShareSuccessRewardResponse
import com.teltatia.menstruation.data.SignBannerInfo
import com.teltatia.menstruation.data.SignDayList
import com.teltatia.menstruation.data.SignGoldCoinList
import com.teltatia.menstruation.data.SignInfo
import com.teltatia.menstruation.data.SignInfoResponse
import com.teltatia.menstruation.data.SignNewList
import com.teltatia.menstruation.data.SignVideoResponse
import com.teltatia.menstruation.data.SuccVipButtonInfoBean
import com.teltatia.menstruation.data.VipListBean
import java.time.DayOfWeek

const val SIGN_BASE = 100
const val SHARE_COINS = 200
const val VIDEOS_A_DAY = 5
val SIGN_TIMES = listOf(1, 1, 2, 1, 1, 1, 3)

class Task(val type: Int, val title: String, val desc: String, val coins: Int)

val NEW_TASKS = listOf(
    Task(1, "开启存储权限", "保存图片和日记照片", 100), Task(2, "加入电池白名单", "按时收到经期提醒", 100),
    Task(3, "填写邀请码", "填写好友的邀请码", 1000), Task(4, "绑定手机号", "绑定后账号更安全", 500),
    Task(5, "绑定微信", "授权微信登录", 500), Task(6, "去赚钱提现", "完成第一次提现", 300),
    Task(7, "参加早起挑战", "报名一次早起挑战", 300), Task(8, "五星好评", "给我们一个五星好评", COMMENT_COINS),
    Task(21, "周末领现金", "周六、周日可领", 300),
)
val DAILY_TASKS = listOf(
    Task(1, "幸运大转盘", "每天转一次大转盘", 100), Task(2, "浏览商品", "浏览任意一件商品，VIP翻倍", 100),
    Task(3, "分享好友", "分享到微信领红包", 200), Task(4, "去赚钱提现", "今天完成一次提现", 100),
    Task(5, "看视频领金币", "每看完一个视频可领", 100), Task(6, "一元领支付宝红包", "浏览活动页15秒", 100),
    Task(7, "早起挑战", "今天报名或完成早起打卡", 100),
)

/** Coins of each day of the 7-day sign-in streak. */
fun State.signCoins(u: User) = SIGN_TIMES.map { SIGN_BASE * it * factor(u) }

fun State.newTaskDone(u: User, type: Int) = when (type) {
    1, 2 -> true
    3 -> u.inviterId != 0L
    4 -> u.phone.isNotEmpty()
    5 -> u.wxId.isNotEmpty()
    6 -> withdrawals.any { it.userId == u.id }
    7 -> entries.any { it.userId == u.id && it.paid }
    8 -> u.commentRewarded
    21 -> today().dayOfWeek == DayOfWeek.SATURDAY || today().dayOfWeek == DayOfWeek.SUNDAY
    else -> false
}

fun State.dailyTaskDone(u: User, type: Int): Boolean {
    val d = day(u)
    return when (type) {
        1 -> d.wheelDraws > 0
        2 -> d.goodsViewed
        3 -> d.shared
        4 -> withdrawals.any { it.userId == u.id && it.time.toLocalDate() == today() }
        5 -> d.videos < VIDEOS_A_DAY
        6 -> true
        7 -> entries.any { it.userId == u.id && (it.paidAt?.toLocalDate() == today() || it.clockedAt?.toLocalDate() == today()) }
        else -> false
    }
}

fun State.dailyCoins(u: User, t: Task) = if (t.type == 2 || t.type == 5) t.coins * factor(u) else t.coins

fun Call.newList(u: User) = NEW_TASKS.map {
    SignNewList(it.type, url("img/task_new_${it.type}.png"), it.title, it.desc, it.coins, st.newTaskDone(u, it.type), it.type in u.newTasks)
}

fun Call.dayList(u: User): List<SignDayList> {
    val d = st.day(u)
    return DAILY_TASKS.map {
        val done = st.dailyTaskDone(u, it.type)
        if (it.type == 5) SignDayList(5, url("img/task_day_5.png"), it.title, it.desc, st.dailyCoins(u, it).toString(), true,
            d.videos >= VIDEOS_A_DAY, d.videos, VIDEOS_A_DAY, "")
        else SignDayList(it.type, url("img/task_day_${it.type}.png"), it.title, it.desc, st.dailyCoins(u, it).toString(), done,
            it.type in d.claimed, if (done) 1 else 0, 1, if (it.type == 6) "alipays://platformapi/startapp" else "")
    }
}

internal fun BackendServer.signApi() {
    // The first call of a day signs the user in: streak +1 after a signed yesterday (1 after a gap or after day 7).
    post("sleep/signPage") {
        val u = user
        val d = st.day(u)
        var got = 0
        if (u.signDate != st.today()) {
            u.streak = if (u.signDate == st.today().minusDays(1)) u.streak % 7 + 1 else 1
            u.signDate = st.today()
            got = st.signCoins(u)[u.streak - 1]
            st.credit(u, got, "签到")
            d.signToken = st.videoToken(u, "sign", got)
        }
        val vip = st.isVip(u)
        val info = SignInfo("已连续签到${u.streak}天", u.streak, got, st.todayCoins(u), d.signToken, u.coins, aboutMoney(u.coins),
            st.signCoins(u).mapIndexed { i, c -> SignGoldCoinList(c.toString(), SIGN_TIMES[i]) },
            SuccVipButtonInfoBean(!vip, "升级VIP每天签到X3倍"))
        ok(SignInfoResponse(SignBannerInfo(true, 1, url("img/banner_wheel.png")), info, newList(u), dayList(u),
            listOf(VipListBean(1, url("img/task_vip_1.png"), "升级VIP", "签到、打卡、看视频奖励三倍", vip))))
    }

    post("sleep/signVideo") {
        val got = st.useToken(user, str("video_con_str"), "sign")
        st.credit(user, got, "签到翻倍")
        ok(SignVideoResponse(got, user.coins, st.todayCoins(user).toString(), aboutMoney(user.coins), aboutMoney(got)))
    }

    post("sleep/newReward") {
        val u = user
        val t = NEW_TASKS.firstOrNull { it.type == int("type") } ?: throw Fail(0, "任务不存在")
        if (t.type in u.newTasks) throw Fail(0, "已领取")
        if (!st.newTaskDone(u, t.type)) throw Fail(256, "任务未完成", NewRewardBean(0, u.coins, st.todayCoins(u), aboutMoney(u.coins), newList(u)))
        u.newTasks.add(t.type)
        st.credit(u, t.coins, t.title)
        ok(NewRewardBean(t.coins, u.coins, st.todayCoins(u), aboutMoney(u.coins), newList(u)))
    }

    post("sleep/dayReward") {
        val u = user
        val d = st.day(u)
        val t = DAILY_TASKS.firstOrNull { it.type == int("type") } ?: throw Fail(0, "任务不存在")
        if (t.type == 5 && d.videos >= VIDEOS_A_DAY) throw Fail(0, "今日次数已用完")
        if (t.type != 5 && t.type in d.claimed) throw Fail(0, "今日已领取")
        if (!st.dailyTaskDone(u, t.type)) {
            throw Fail(-1, "任务未完成", DayRewardBean(0, u.coins, st.todayCoins(u), aboutMoney(u.coins), "0.00", dayList(u)))
        }
        if (t.type == 5) d.videos++ else d.claimed.add(t.type)
        val got = st.dailyCoins(u, t)
        st.credit(u, got, t.title)
        ok(DayRewardBean(got, u.coins, st.todayCoins(u), aboutMoney(u.coins), aboutMoney(got), dayList(u)))
    }

    post("sleep/dayShareRed") {
        val d = st.day(user)
        if (d.shared) throw Fail(0, "今日已领取")
        d.shared = true
        st.credit(user, SHARE_COINS, "分享奖励")
        ok(ShareSuccessRewardResponse(SHARE_COINS, aboutMoney(SHARE_COINS), user.coins, st.todayCoins(user).toString(), aboutMoney(user.coins)))
    }

    post("sleep/newUserRed") {
        if (user.newRedOpened) throw Fail(0, "已领取过新人红包")
        user.newRedOpened = true
        st.credit(user, NEW_RED_COINS, "新人红包")
        ok(NewUserRedResponse(NEW_RED_COINS, user.coins, st.todayCoins(user), aboutMoney(user.coins)))
    }
}
