// The replacement backend of the app, for tests and local runs: its state in memory (users, coin ledger,
// day records, diaries, files, goods, orders, payments, withdrawals, challenge entries) and the rules they share.
package server

import com.teltatia.menstruation.data.AliPayInfoBean
import com.teltatia.menstruation.data.PayInfoBean
import com.teltatia.menstruation.data.VersionInfo
import java.math.BigDecimal
import java.net.URLEncoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.Random

const val COINS_PER_YUAN = 10000
const val VIP_FACTOR = 3
const val VIP_PRICE = 1900          // cents
const val VIP_ORIGINAL = 2900       // cents
const val VIP_DAYS = 30
const val VIP_RED_COINS = 10000
const val ORDER_TIMEOUT_MIN = 30L

val DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMdd")
val MINUTE: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
val ISO_DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")

/** Coins as yuan with two decimals, cut not rounded: 3599 → "0.35". */
fun aboutMoney(coins: Int) = "%d.%02d".format(Locale.ROOT, coins / COINS_PER_YUAN, coins % COINS_PER_YUAN / 100)

/** Cents as yuan without trailing zeros: 20 → "0.2", 1900 → "19". */
fun yuan(cents: Int): String = BigDecimal(cents).movePointLeft(2).stripTrailingZeros().toPlainString()
fun yuan2(cents: Int) = "%d.%02d".format(Locale.ROOT, cents / 100, cents % 100)

class Address(val province: String, val city: String, val area: String, val consignee: String, val phone: String, val full: String)
class Period(val dayNumber: Int, val cycle: Int, val start: LocalDate)

class User(val id: Long, var uuid: String, val token: String, val secret: String, val inviteCode: String, val created: LocalDateTime) {
    var name = "用户$id"
    var face = "img/face.png"
    var channel = ""
    var device = ""
    var inviterId = 0L
    var invitedAt: LocalDateTime? = null
    var phone = ""
    var wxId = ""
    var aliId = ""
    var vipUntil: LocalDateTime? = null
    var coins = 0
    var newRedOpened = false
    var commentRewarded = false
    var feedbackNew = false
    var newOrderStatus = false
    var newReward = false
    var newMyMatch = false
    var address: Address? = null
    var signDate: LocalDate? = null
    var streak = 0
    var period: Period? = null
    var periodRewarded = false
    val newTasks = HashSet<Int>()
    var vipTipDate: LocalDate? = null
}

/** What a user did on one day. */
class DayRecord {
    var temperature = ""
    var mood = ""
    val symptoms = HashMap<String, String>()  // symptom_head … → "1,3"
    val meals = IntArray(5)                    // coins per slot 1..4, 0 = not clocked
    var mensSign = 0
    var shared = false
    var wheelDraws = 0
    var videos = 0
    var goodsViewed = false
    val claimed = HashSet<Int>()               // daily task types claimed
    var red1 = 0                               // day red packets, cents, 0 = locked
    var red2 = 0
    var signToken = ""
}

class LedgerEntry(val userId: Long, val delta: Int, val intro: String, val time: LocalDateTime)
class VideoToken(val userId: Long, val kind: String, val amount: Int, val date: LocalDate, var used: Boolean = false)
class Diary(val userId: Long, val day: String, var content: String, var icon: String, var photos: List<String>, val created: LocalDateTime, var updated: LocalDateTime)
class StoredFile(val name: String, val owner: Long, val kind: String, val type: String, val bytes: ByteArray, val sid: Int)
class Feedback(val id: Int, val userId: Long, val content: String, val link: String, val photo: String, val created: LocalDateTime) {
    var status = 1              // the app's 1 待处理, 2 处理中, 3 已完毕
    var reply = ""
    var replyUrl = ""
}
class Style(val id: String, val title: String)
class Size(val id: String, val title: String, val price: Int, val payPrice: Int)
enum class Kind(val orderType: String) { SECKILL("8"), NEW("9"), VIP("10") }
class Goods(
    val id: Int, val kind: Kind, val category: Int, val name: String, val intro: String,
    val price: Int, val payPrice: Int, val vipPayPrice: Int, val logistics: Int, val preLogistics: Int,
    var stock: Int, var sold: Int, val styles: List<Style>, val sizes: List<Size>,
) {
    val discount get() = "%.1f".format(Locale.ROOT, payPrice * 10.0 / price)
    fun photo(n: Int = 0) = "img/goods_${id}_$n.png"
}
class Order(
    val id: String, val userId: Long, val goods: Goods, val style: String, val size: String, val address: Address,
    val leaveMsg: String, val priceCents: Int, val payCents: Int, val created: LocalDateTime,
) {
    var status = 1
    var payId = ""
    var paidAt: LocalDateTime? = null
    var company = ""
    var number = ""
    val amount get() = payCents + goods.logistics
}
enum class Purpose { GOODS, VIP, MATCH }
class Payment(val id: String, val userId: Long, val purpose: Purpose, val ref: String, val cents: Int, val payType: Int, val created: LocalDateTime) {
    var state = "UNPAID"   // UNPAID, PAID, CLOSED
    var paidAt: LocalDateTime? = null
}
class Withdrawal(val userId: Long, val cents: Int, val intro: String, val payType: Int, val time: LocalDateTime, val configId: Int)
class Entry(val id: Int, val tier: Int, val date: LocalDate, val userId: Long, val stake: Int, val created: LocalDateTime) {
    var payId = ""
    var paidAt: LocalDateTime? = null
    var clockedAt: LocalDateTime? = null
    var settled = false
    var prize = 0
    var withdrawn = false
    var failShown = false
    val paid get() = paidAt != null
}
class SmsCode(val code: String, val expires: LocalDateTime, val userId: Long)

class State(private val srv: BackendServer) {
    /** Random source of ids, tokens, red packets and wheel prizes; tests may replace it with a seeded one. */
    var random = Random()
    val users = LinkedHashMap<Long, User>()
    val ledger = ArrayList<LedgerEntry>()
    val days = HashMap<Pair<Long, LocalDate>, DayRecord>()
    val videoTokens = HashMap<String, VideoToken>()
    val diaries = HashMap<Pair<Long, String>, Diary>()
    val files = HashMap<String, StoredFile>()
    val feedback = ArrayList<Feedback>()
    val goods = LinkedHashMap<Int, Goods>()
    val orders = LinkedHashMap<String, Order>()
    val payments = LinkedHashMap<String, Payment>()
    val withdrawals = ArrayList<Withdrawal>()
    val entries = ArrayList<Entry>()
    /** SMS codes by phone: sent nowhere, printed to stdout. */
    val smsCodes = HashMap<String, SmsCode>()
    /** The app version on offer, sent with every login (version_info); tests may put an update on offer. */
    var version = VersionInfo(false, 2, "")
    private var nextUser = 10001L
    private var seq = 1

    init { for (g in catalogue()) goods[g.id] = g }

    fun now() = srv.now()
    fun today() = srv.today()
    fun nextSeq() = seq++
    fun hex(n: Int) = (1..n).map { "0123456789abcdef"[random.nextInt(16)] }.joinToString("")

    fun newUser(uuid: String): User {
        var code: String
        do { code = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[random.nextInt(32)] }.joinToString("") }
        while (users.values.any { it.inviteCode == code })
        val u = User(nextUser++, uuid.ifEmpty { hex(32) }, hex(32), hex(32), code, now())
        users[u.id] = u
        return u
    }

    fun isVip(u: User) = u.vipUntil?.isAfter(now()) == true
    fun factor(u: User) = if (isVip(u)) VIP_FACTOR else 1
    fun day(u: User, d: LocalDate = today()) = days.getOrPut(u.id to d) { DayRecord() }

    fun credit(u: User, delta: Int, intro: String) {
        u.coins += delta
        ledger.add(LedgerEntry(u.id, delta, intro, now()))
        if (delta > 0) u.newReward = true
    }

    fun todayCoins(u: User): Int {
        val d = today()
        return ledger.filter { it.userId == u.id && it.delta > 0 && it.time.toLocalDate() == d }.sumOf { it.delta }
    }

    fun videoToken(u: User, kind: String, amount: Int): String {
        val t = hex(32)
        videoTokens[t] = VideoToken(u.id, kind, amount, today())
        return t
    }

    /** Spends a one-use token of this user, kind and day; its amount, or a failure. */
    fun useToken(u: User, token: String, kind: String): Int {
        val t = videoTokens[token]
        if (t == null || t.userId != u.id || t.kind != kind || t.date != today()) throw Fail(0, "奖励已失效")
        if (t.used) throw Fail(0, "已领取")
        t.used = true
        return t.amount
    }

    // ---- payments: created unpaid; only the provider's notification (notify/pay) makes them paid ----

    fun newPayment(u: User, purpose: Purpose, ref: String, cents: Int, payType: Int): Payment {
        if (payType != 1 && payType != 2) throw Fail(0, "请选择支付方式")
        val id = now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + "%04d".format(nextSeq() % 10000)
        return Payment(id, u.id, purpose, ref, cents, payType, now()).also { payments[id] = it }
    }

    /** WeChat app-pay parameters and an Alipay order string for [p]; both well formed, neither pays anything. */
    fun payInfo(p: Payment): Pair<PayInfoBean, AliPayInfoBean> {
        val nonce = hex(32)
        val ts = (srv.clock.millis() / 1000).toString()
        val prepay = "wx$nonce".take(32)
        val wxSign = md5("appid=YOUR_WX_APP_ID&noncestr=$nonce&package=Sign=WXPay&partnerid=1900000000&prepayid=$prepay&timestamp=$ts&key=local").uppercase()
        val biz = "{\"out_trade_no\":\"${p.id}\",\"total_amount\":\"${yuan2(p.cents)}\",\"subject\":\"${p.purpose.name.lowercase()}\",\"product_code\":\"QUICK_MSECURITY_PAY\"}"
        val params = sortedMapOf("app_id" to "0000000000000000", "biz_content" to biz, "charset" to "utf-8", "method" to "alipay.trade.app.pay",
            "sign_type" to "RSA2", "timestamp" to now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "version" to "1.0")
        // Alipay takes sign_type RSA2 to mean an RSA signature made with SHA-256 and the
        // merchant's private key over the sorted parameters. This stub sends RSA2 but puts
        // something else in sign: the Base64 of md5 over the map's toString text followed by the
        // payment id.
        val signed = Base64.getEncoder().encodeToString(md5(params.toString() + p.id).toByteArray())
        val orderString = params.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, "UTF-8") } + "&sign=" + URLEncoder.encode(signed, "UTF-8")
        return PayInfoBean("YOUR_WX_APP_ID", nonce, "Sign=WXPay", "1900000000", prepay, ts, wxSign) to AliPayInfoBean(p.id, orderString)
    }

    /** The provider reports [p] paid: mark it and apply its effect. */
    fun markPaid(p: Payment) {
        if (p.state == "PAID") return
        if (p.state == "CLOSED") throw Fail(0, "支付单已关闭")
        val u = users.getValue(p.userId)
        when (p.purpose) {
            Purpose.GOODS -> {
                val o = orders[p.ref] ?: throw Fail(0, "订单不存在")
                if (o.status != 1 || o.payId != p.id) throw Fail(0, "订单已失效")
                o.status = 2
                o.paidAt = now()
                o.goods.sold++
                u.newOrderStatus = true
                if (paidOrdersToday(u) == 1) credit(u, 1000 * factor(u), "购物返现")
            }
            Purpose.VIP -> {
                val from = u.vipUntil?.takeIf { it.isAfter(now()) } ?: now()
                u.vipUntil = from.plusDays(VIP_DAYS.toLong())
                credit(u, VIP_RED_COINS, "开通VIP")
            }
            Purpose.MATCH -> {
                val e = entries.first { it.id.toString() == p.ref }
                if (!now().isBefore(e.date.atTime(5, 0))) throw Fail(0, "报名已截止")
                if (e.payId != p.id) throw Fail(0, "支付单已关闭")
                e.paidAt = now()
                u.newMyMatch = true
            }
        }
        p.state = "PAID"
        p.paidAt = now()
    }

    fun paidOrdersToday(u: User) = orders.values.count { it.userId == u.id && it.paidAt?.toLocalDate() == today() }

    // ---- lazy time rules, run before every request ----

    fun housekeeping() {
        val now = now()
        for (o in orders.values) if (o.status == 1 && o.created.plusMinutes(ORDER_TIMEOUT_MIN).isBefore(now)) {
            o.status = 5
            o.goods.stock++
            payments[o.payId]?.let { if (it.state == "UNPAID") it.state = "CLOSED" }
        }
        settleChallenges(now)
    }

    /** At 08:00 of a challenge day: clocked entries win their stake plus an equal share of the failed stakes. */
    private fun settleChallenges(now: LocalDateTime) {
        val due = entries.filter { !it.settled && !now.isBefore(it.date.atTime(8, 0)) }
        for (key in due.map { it.tier to it.date }.distinct()) {
            val all = entries.filter { it.tier == key.first && it.date == key.second }
            val paid = all.filter { it.paid }
            val winners = paid.filter { it.clockedAt != null }
            val pool = paid.filter { it.clockedAt == null }.sumOf { it.stake }
            for (e in winners) e.prize = e.stake + pool / winners.size
            for (e in all) {
                e.settled = true
                if (!e.paid) payments[e.payId]?.let { if (it.state == "UNPAID") it.state = "CLOSED" }
            }
        }
    }
}
