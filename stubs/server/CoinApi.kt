// The replacement backend of the app, for tests and local runs: coins, withdrawals (recorded and debited,
// nothing transferred), the income ledger and the lucky wheel (home/extract*, home/incomeList, disk/*).
package server

import com.teltatia.menstruation.data.CouponInfoBean
import com.teltatia.menstruation.data.DiskInfoBean
import com.teltatia.menstruation.data.DrawRewardDiskInfoBean
import com.teltatia.menstruation.data.DrawRewardResponse
import com.teltatia.menstruation.data.DrawRewardUserInfoBean
import com.teltatia.menstruation.data.EarningsRecordResponse
import com.teltatia.menstruation.data.ExtractConfigsBean
import com.teltatia.menstruation.data.ExtractListBean
import com.teltatia.menstruation.data.ExtractMoneyResponse
import com.teltatia.menstruation.data.ExtractPageResponse
import com.teltatia.menstruation.data.IncomeListBean
import com.teltatia.menstruation.data.LuckyWheelInfoResponse
import com.teltatia.menstruation.data.WithdrawRecordResponse

class Tier(val id: Int, val cents: Int, val horn: String, val isNew: Boolean, val isVip: Boolean) {
    val coins get() = cents * COINS_PER_YUAN / 100
}

val TIERS = listOf(Tier(1, 30, "新人专享", true, false), Tier(2, 100, "", false, false), Tier(3, 500, "", false, false), Tier(4, 1000, "VIP专享", false, true))
const val DRAWS_A_DAY = 5
/** Wheel prizes in the order of the wheel's sectors: coins (0 = 谢谢参与) and weight. */
val PRIZES = listOf(10 to 40, 20 to 30, 50 to 20, 100 to 9, 500 to 1, 0 to 20)

/** The tiers this user may still see: the new-user amount only until it has been used. */
fun State.tiers(u: User) = TIERS.filter { !it.isNew || withdrawals.none { w -> w.userId == u.id && w.configId == it.id } }
    .map { ExtractConfigsBean(it.id, it.isNew, it.horn, yuan(it.cents), it.coins.toString(), it.isVip) }

/** pay_type 1 pays out to WeChat, 2 to Alipay: the matching account must be bound. */
fun Call.payoutWay(u: User): Int {
    val way = int("pay_type")
    if (way == 1 && u.wxId.isEmpty()) throw Fail(0, "请先绑定微信")
    if (way == 2 && u.aliId.isEmpty()) throw Fail(0, "请先绑定支付宝")
    if (way != 1 && way != 2) throw Fail(0, "请选择提现方式")
    return way
}

internal fun BackendServer.coinApi() {
    post("home/extractPage") { ok(ExtractPageResponse(st.tiers(user))) }

    post("home/extract") {
        val u = user
        val vip = st.isVip(u)
        val tier = TIERS.firstOrNull { it.id == int("extract_id") } ?: throw Fail(0, "提现金额不存在")
        if (tier.isVip && !vip) throw Fail(0, "该金额仅限VIP提现")
        if (tier.isNew && st.withdrawals.any { it.userId == u.id && it.configId == tier.id }) throw Fail(0, "新人专享只能提现一次")
        if (!vip && st.withdrawals.any { it.userId == u.id && it.configId > 0 && it.time.toLocalDate() == st.today() }) {
            throw Fail(30017, "普通用户每天只能提现一次", ExtractMoneyResponse("0", u.coins.toString(), aboutMoney(u.coins), st.tiers(u)))
        }
        val way = payoutWay(u)
        if (u.coins < tier.coins) throw Fail(0, "金币不足")
        st.credit(u, -tier.coins, "提现")
        st.withdrawals.add(Withdrawal(u.id, tier.cents, if (way == 1) "提现到微信" else "提现到支付宝", way, st.now(), tier.id))
        ok(ExtractMoneyResponse(yuan(tier.cents), u.coins.toString(), aboutMoney(u.coins), st.tiers(u)))
    }

    post("home/extractList") {
        val all = st.withdrawals.filter { it.userId == user.id }.reversed()
        val page = page()
        ok(WithdrawRecordResponse(all.size, all.sumOf { it.cents } / 100.0, if (all.size > page * 10) 1 else 0, page,
            all.drop((page - 1) * 10).take(10).map { ExtractListBean(it.intro, yuan(it.cents), it.time.format(MINUTE)) }))
    }

    post("home/incomeList") {
        val u = user
        u.newReward = false
        val all = st.ledger.filter { it.userId == u.id }.reversed()
        val page = page()
        ok(EarningsRecordResponse(if (all.size > page * 10) 1 else 0, page, all.drop((page - 1) * 10).take(10).map {
            IncomeListBean(it.intro, it.delta > 0, "1", (if (it.delta > 0) "+" else "") + it.delta, it.time.format(MINUTE))
        }, CouponInfoBean(!st.isVip(u), false, url("img/coupon.png"), "3", yuan(VIP_ORIGINAL - VIP_PRICE))))
    }

    post("disk/infos") { ok(LuckyWheelInfoResponse(DiskInfoBean(url("img/wheel.png"), DRAWS_A_DAY - st.day(user).wheelDraws))) }

    post("disk/draw") {
        val u = user
        val d = st.day(u)
        if (d.wheelDraws >= DRAWS_A_DAY) throw Fail(0, "今日次数已用完")
        d.wheelDraws++
        var r = st.random.nextInt(PRIZES.sumOf { it.second })
        val coins = PRIZES.first { r -= it.second; r < 0 }.first
        if (coins > 0) st.credit(u, coins, "幸运大转盘")
        ok(DrawRewardResponse(DrawRewardDiskInfoBean(DRAWS_A_DAY - d.wheelDraws, if (coins > 0) 1 else 2, coins.toString()),
            DrawRewardUserInfoBean(u.coins, aboutMoney(u.coins))))
    }
}
