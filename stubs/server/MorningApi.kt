// The replacement backend of the app, for tests and local runs: the morning clock-in challenge in three
// tiers (match/{match,five,ten}{Info,Sign,Log,Clock,Extract}): sign up today for tomorrow, clock in 05:00–08:00,
// settled at 08:00, prizes withdrawable from 12:00.
package server

import com.teltatia.menstruation.data.ClockInfoBean
import com.teltatia.menstruation.data.ClockMatchInfoResponse
import com.teltatia.menstruation.data.ClockPayResponse
import com.teltatia.menstruation.data.ClockRecordResponse
import com.teltatia.menstruation.data.ClockWithdrawResponse
import com.teltatia.menstruation.data.FailTipInfoBean
import com.teltatia.menstruation.data.LogListBean
import com.teltatia.menstruation.data.SignInfoBean
import com.teltatia.menstruation.data.SuccTipInfoBean
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** Tier → path prefix and stake in cents. */
val TIER_PATHS = mapOf(1 to ("match" to 200), 2 to ("five" to 500), 3 to ("ten" to 1000))
const val WINDOW = "05:00-08:00"

fun State.paidEntries(tier: Int, date: LocalDate) = entries.filter { it.tier == tier && it.date == date && it.paid }

internal fun BackendServer.morningApi() {
    for ((tier, pair) in TIER_PATHS) {
        val (p, stake) = pair
        fun Call.mine() = st.entries.filter { it.userId == user.id && it.tier == tier }
        fun Call.prizesReady() = mine().filter { it.prize > 0 && !it.withdrawn && !st.now().isBefore(it.date.atTime(12, 0)) }

        post("match/${p}Info") {
            val u = user
            u.newMyMatch = false
            val now = st.now()
            val e = mine().filter { it.paid && !it.settled }.minByOrNull { it.date }
            val clock = if (e == null) ClockInfoBean("", "", 0, WINDOW, "12:00", "0.00", 0, 0) else {
                val open = e.date.atTime(5, 0)
                val btn = when { e.clockedAt != null -> "已打卡"; now.isBefore(open) -> "已报名"; else -> "去打卡" }
                val wait = Duration.between(now, if (now.isBefore(open)) open else e.date.atTime(8, 0)).seconds.toInt()
                val paid = st.paidEntries(tier, e.date)
                ClockInfoBean(if (e.date.isAfter(st.today())) "明日早起挑战" else "今日早起挑战", btn, wait, WINDOW, "12:00",
                    yuan2(paid.sumOf { it.stake }), paid.size, e.date.format(DAY).toInt())
            }
            val tomorrow = st.today().plusDays(1)
            val next = st.paidEntries(tier, tomorrow)
            val sign = SignInfoBean("明日早起挑战赛", tomorrow.format(DateTimeFormatter.ofPattern("MM月dd日")), yuan2(next.sumOf { it.stake }),
                next.size.toString(), yuan(stake), WINDOW)
            val won = prizesReady()
            val lost = mine().firstOrNull { it.settled && it.paid && it.clockedAt == null && !it.failShown }
            lost?.failShown = true
            val lostDay = lost?.let { st.paidEntries(tier, it.date) } ?: emptyList()
            ok(ClockMatchInfoResponse("", false, if (e == null) 1 else 2, url("img/morning_rule.png"), sign,
                SuccTipInfoBean(won.isNotEmpty(), yuan2(won.sumOf { it.prize })),
                FailTipInfoBean(lost != null, lostDay.count { it.clockedAt != null }, yuan2(lostDay.sumOf { it.stake })), clock))
        }

        // The entry counts only once the provider reports its payment (notify/pay).
        post("match/${p}Sign") {
            val date = st.today().plusDays(1)
            val old = mine().firstOrNull { it.date == date }
            if (old?.paid == true) throw Fail(0, "您已报名明日的挑战")
            val e = old ?: Entry(st.nextSeq(), tier, date, user.id, stake, st.now()).also { st.entries.add(it) }
            st.payments[e.payId]?.let { if (it.state == "UNPAID") it.state = "CLOSED" }
            val pay = st.newPayment(user, Purpose.MATCH, e.id.toString(), stake, int("pay_type") ?: 0)
            e.payId = pay.id
            val (wx, ali) = st.payInfo(pay)
            ok(ClockPayResponse(wx, ali))
        }

        post("match/${p}Log") {
            val all = mine().filter { it.paid }.sortedByDescending { it.date }
            val page = page()
            ok(ClockRecordResponse(if (all.size > page * 10) 1 else 0, page, all.drop((page - 1) * 10).take(10).map {
                val result = when {
                    it.prize > 0 -> "挑战成功 +${yuan2(it.prize)}元"
                    it.settled -> "挑战失败"
                    it.clockedAt != null -> "已打卡，待瓜分"
                    else -> "待打卡"
                }
                LogListBean(it.date.format(ISO_DAY), yuan2(it.stake), it.paidAt!!.format(MINUTE),
                    it.clockedAt?.format(DateTimeFormatter.ofPattern("HH:mm:ss")) ?: "", result)
            }))
        }

        post("match/${p}Clock") {
            val date = try { LocalDate.parse(str("clock_date"), DAY) } catch (e: Exception) { throw Fail(0, "打卡日期有误") }
            val e = mine().firstOrNull { it.date == date && it.paid } ?: throw Fail(0, "您没有报名这一期挑战")
            if (st.now().isBefore(date.atTime(5, 0))) throw Fail(0, "还没到打卡时间，请在05:00-08:00打卡")
            if (!st.now().isBefore(date.atTime(8, 0))) throw Fail(0, "打卡时间已过")
            if (e.clockedAt != null) throw Fail(0, "您已经打过卡了")
            e.clockedAt = st.now()
            done("打卡成功")
        }

        post("match/${p}Extract") {
            val u = user
            val won = prizesReady()
            if (won.isEmpty()) throw Fail(0, "暂无可提现奖金")
            val way = payoutWay(u)
            won.forEach { it.withdrawn = true }
            st.withdrawals.add(Withdrawal(u.id, won.sumOf { it.prize }, "早起挑战奖金" + if (way == 1) "提现到微信" else "提现到支付宝", way, st.now(), 0))
            ok(ClockWithdrawResponse("SUCCESS", ""))
        }
    }
}
