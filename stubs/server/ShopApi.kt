// The replacement backend of the app, for tests and local runs: the goods catalogue (flash-sale, new and VIP
// goods), orders and their payments, VIP, and the payment provider's notification (seckill/*, goods/*,
// home/vipInfo, home/vipOrder, notify/pay).
package server

import com.teltatia.menstruation.data.AddressInfoBean
import com.teltatia.menstruation.data.ButtonInfoBean
import com.teltatia.menstruation.data.CategoryBean
import com.teltatia.menstruation.data.GoodsAddressInfo
import com.teltatia.menstruation.data.GoodsOrderResponse
import com.teltatia.menstruation.data.GoodsPayResponse
import com.teltatia.menstruation.data.NewGoodsDetailResponse
import com.teltatia.menstruation.data.NewGoodsInfoBean
import com.teltatia.menstruation.data.NewList
import com.teltatia.menstruation.data.OrderListBean
import com.teltatia.menstruation.data.SeckillBannerList
import com.teltatia.menstruation.data.SeckillDetailResponse
import com.teltatia.menstruation.data.SeckillGoodsInfoBean
import com.teltatia.menstruation.data.SeckillGoodsList
import com.teltatia.menstruation.data.SeckillInfoResponse
import com.teltatia.menstruation.data.SizeListBean
import com.teltatia.menstruation.data.SkckillList
import com.teltatia.menstruation.data.SleepIntroInfoBean
import com.teltatia.menstruation.data.StyleListBean
import com.teltatia.menstruation.data.SubsidyGoodsBean
import com.teltatia.menstruation.data.SubsidyMoreResponse
import com.teltatia.menstruation.data.UserListBean
import com.teltatia.menstruation.data.VipDetailResponse
import com.teltatia.menstruation.data.VipGoodsDetailResponse
import com.teltatia.menstruation.data.VipGoodsInfoBean
import com.teltatia.menstruation.data.VipGoodsListBean
import com.teltatia.menstruation.data.VipGoodsListResponse
import com.teltatia.menstruation.data.VipInfoBean
import com.teltatia.menstruation.data.VipOrderResponse
import com.teltatia.menstruation.data.VipRedInfoBean
import java.time.Duration
import java.time.LocalDateTime

val CATEGORIES = listOf(CategoryBean(0, "全部"), CategoryBean(1, "居家日用"), CategoryBean(2, "个护美妆"), CategoryBean(3, "零食茶饮"))
/** Flash-sale sessions start at these hours every day; each lasts until the next one. */
val SESSIONS = listOf(0, 10, 14, 20)

fun catalogue(): List<Goods> {
    val colours = listOf(Style("s1", "粉色"), Style("s2", "米白"))
    fun sizes(id: Int, price: Int, pay: Int) = listOf(Size("${id}a", "标准装", price, pay), Size("${id}b", "加量装", price * 3 / 2, pay * 3 / 2))
    val seckill = listOf("纯棉日用卫生巾10片", "暖宫贴5片装", "红糖姜茶12袋", "加厚暖水袋", "化妆棉100片", "护手霜30g").mapIndexed { i, n ->
        Goods(101 + i, Kind.SECKILL, i % 3 + 1, n, "$n，限时秒杀，每人每场限购一件。", 990 + i * 300, 20, 10, 300, 800,
            if (i == 5) 0 else 50, 100 + i * 17, if (i % 2 == 0) colours else emptyList(), emptyList())
    }
    val fresh = listOf("夜用安心裤3条", "艾草足浴包", "保温杯350ml", "珊瑚绒睡袜", "玫瑰花茶", "氨基酸洗面奶", "棉柔巾3包", "坚果每日装",
        "卸妆湿巾", "热敷眼罩", "桂圆红枣茶", "收纳盒").mapIndexed { i, n ->
        val id = 201 + i
        Goods(id, Kind.NEW, i % 3 + 1, n, "$n，平台补贴价，新品尝鲜。", 2990 + i * 200, 990 + i * 100, 990 + i * 100, 0, 600,
            80, 30 + i * 5, colours, sizes(id, 2990 + i * 200, 990 + i * 100))
    }
    val vip = listOf("乳胶护腰靠垫", "电热护腰带", "真丝眼罩", "香薰蜡烛", "暖手宝", "羊毛围巾", "精华面膜10片", "阿胶糕", "保湿喷雾",
        "颈椎按摩仪", "珊瑚绒毯").mapIndexed { i, n ->
        val id = 301 + i
        Goods(id, Kind.VIP, i % 3 + 1, n, "$n，VIP专享折扣。", 9900 + i * 1000, 3900 + i * 300, 3900 + i * 300, 0, 1000,
            if (i == 10) 0 else 30, 10 + i, colours, sizes(id, 9900 + i * 1000, 3900 + i * 300))
    }
    return seckill + fresh + vip
}

/** The flash-sale sessions around now: (start, status 1 ended / 2 on / 3 coming). */
fun State.sessions(): List<Pair<LocalDateTime, Int>> {
    val now = now()
    val starts = (-1L..1L).flatMap { d -> SESSIONS.map { today().plusDays(d).atTime(it, 0) } }
    val cur = starts.indexOfLast { !it.isAfter(now) }
    return listOf(starts[cur - 1] to 1, starts[cur] to 2, starts[cur + 1] to 3)
}

fun State.sessionLeft() = Duration.between(now(), sessions()[2].first).seconds

/** What this user pays for the goods (or for one of its sizes). */
fun State.priceFor(u: User, g: Goods, size: Size? = null) = size?.payPrice ?: if (isVip(u)) g.vipPayPrice else g.payPrice

fun Call.goodsOf(kind: Kind): Goods {
    val g = st.goods[int("goods_id") ?: -1]
    if (g == null || g.kind != kind) throw Fail(0, "商品不存在")
    st.day(user).goodsViewed = true
    return g
}

fun Call.address(u: User) = u.address.let { GoodsAddressInfo(it?.province ?: "", it?.city ?: "", it?.area ?: "", it?.consignee ?: "", it?.phone ?: "", it?.full ?: "") }
fun Call.photos(g: Goods) = (0..2).map { url(g.photo(it)) }
fun Call.styles(g: Goods) = g.styles.map { StyleListBean(it.id, it.title, url("img/style_${g.id}_${it.id}.png"), it.title) }
fun sizes(g: Goods) = g.sizes.map { SizeListBean(it.id, it.title, yuan(it.price), yuan(it.payPrice)) }

fun Call.vipInfo(u: User) = VipInfoBean(!st.isVip(u), 1, url("img/vip_bg.png"), VIP_PRICE / 100, VIP_ORIGINAL / 100, VIP_DAYS,
    yuan(VIP_ORIGINAL - VIP_PRICE), url("img/vip_left.png"), url("img/vip_right.png"), ButtonInfoBean("${yuan(VIP_PRICE)}元开通VIP", "限时优惠"))

fun Call.subsidy(category: Int, page: Int): Triple<Int, Int, List<SubsidyGoodsBean>> {
    val all = st.goods.values.filter { it.kind == Kind.NEW && (category == 0 || it.category == category) }
    return Triple(if (all.size > page * 10) 1 else 0, page, all.drop((page - 1) * 10).take(10).map {
        SubsidyGoodsBean(it.id.toString(), url(it.photo()), it.name, yuan(it.payPrice), yuan(it.price), it.stock.toString(), it.sold, it.discount, it.id < 205)
    })
}

fun Call.orderBean(o: Order) = OrderListBean(
    o.goods.id.toString(), o.goods.kind.orderType, url(o.goods.photo()), o.goods.name, "0", "0", yuan(o.priceCents), yuan(o.payCents),
    yuan(o.goods.logistics), yuan(o.amount), "0", o.status.toString(), o.company, o.number, o.payId, o.style, o.size, o.id,
    yuan(o.goods.preLogistics), o.address.phone, o.address.consignee, o.address.province, o.address.city, o.address.area, o.address.full,
)

/** Operator steps the app has no endpoint for: ship a paid order, then complete it. */
fun State.shipOrder(id: String, company: String, number: String) {
    val o = orders.getValue(id)
    check(o.status == 2) { "order $id is not waiting for shipment" }
    o.status = 3; o.company = company; o.number = number
    users.getValue(o.userId).newOrderStatus = true
}

fun State.completeOrder(id: String) {
    val o = orders.getValue(id)
    check(o.status == 3) { "order $id is not shipped" }
    o.status = 4
}

internal fun BackendServer.shopApi() {
    post("seckill/pageInfo") {
        val (more, page, list) = subsidy(int("category_id") ?: 0, 1)
        val seckill = st.goods.values.filter { it.kind == Kind.SECKILL }
        val sessions = st.sessions().map { (start, status) ->
            SkckillList("%02d:00".format(start.hour), listOf("已开抢", "抢购中", "即将开抢")[status - 1], status, seckill.map {
                SeckillGoodsList(it.id.toString(), url(it.photo()), it.name, yuan(it.payPrice), yuan(it.price), it.stock.toString(), "VIP价", yuan(it.vipPayPrice))
            })
        }
        val newList = st.goods.values.filter { it.kind == Kind.NEW }.take(4).map {
            NewList(it.id.toString(), it.kind.orderType, url(it.photo()), it.name, yuan(it.price), it.stock.toString(), "0", "0", "0", "0",
                yuan(it.payPrice), it.discount, "0", "0", yuan(it.vipPayPrice))
        }
        ok(SeckillInfoResponse(listOf(SeckillBannerList(1, url("img/banner_1.png"), 1), SeckillBannerList(2, url("img/banner_2.png"), 2)),
            st.sessionLeft(), sessions, newList, CATEGORIES, more, page, list))
    }

    post("seckill/goodsMore") {
        val (more, page, list) = subsidy(int("category_id") ?: 0, page())
        ok(SubsidyMoreResponse(CATEGORIES, more, page, list))
    }

    post("goods/seckillDetail") {
        val g = goodsOf(Kind.SECKILL)
        val u = user
        val info = SeckillGoodsInfoBean(g.id.toString(), g.kind.orderType, url(g.photo()), g.name, g.intro, "0", 0, 0, 0, yuan(g.price),
            st.priceFor(u, g) / 100.0, g.stock.toString(), "0", yuan(g.logistics), g.sold, g.discount, false, !st.isVip(u), 0,
            g.vipPayPrice / 100.0, "", "", 0, 0, 0, yuan(g.preLogistics), "VIP专享价", g.styles.map { it.title }, g.sizes.map { it.title }, photos(g))
        ok(SeckillDetailResponse(st.sessionLeft().toInt(), vipInfo(u), info, address(u)))
    }

    post("goods/coinDetail") {
        val g = goodsOf(Kind.NEW)
        ok(NewGoodsDetailResponse(NewGoodsInfoBean(g.id.toString(), g.kind.orderType, url(g.photo()), g.name, g.intro, 0, 0, yuan(g.price),
            yuan(g.payPrice), g.stock.toString(), "0", yuan(g.logistics), yuan(g.preLogistics), g.sold, g.discount, g.styles.map { it.title },
            g.sizes.map { it.title }, photos(g)), address(user), styles(g), sizes(g)))
    }

    post("goods/vipList") {
        val all = st.goods.values.filter { it.kind == Kind.VIP }
        val page = page()
        ok(VipGoodsListResponse("VIP专享特价", SleepIntroInfoBean(true, "VIP会员专享折扣价", "每天限量供应"), if (all.size > page * 10) 1 else 0, page,
            all.drop((page - 1) * 10).take(10).map { VipGoodsListBean(it.id.toString(), url(it.photo()), it.name, yuan(it.price), yuan(it.payPrice), it.stock, it.discount) }))
    }

    post("goods/vipDetail") {
        if (!st.isVip(user)) throw Fail(0, "VIP专享")
        val g = goodsOf(Kind.VIP)
        val a = address(user)
        ok(VipGoodsDetailResponse(AddressInfoBean(a.province, a.city, a.area, a.consignee, a.phone_number, a.full_address),
            VipGoodsInfoBean(g.id.toString(), g.name, url(g.photo()), yuan(g.price), yuan(g.payPrice), "", "", g.sold, g.stock.toString(), g.discount,
                photos(g), g.kind.orderType, g.intro, "0", yuan(g.logistics), yuan(g.preLogistics)), styles(g), sizes(g)))
    }

    // The kind is not sent: goods ids are unique over the three kinds.
    post("goods/order") {
        val u = user
        val g = st.goods[int("goods_id") ?: -1] ?: throw Fail(0, "商品不存在")
        val fields = listOf("province", "city", "area", "consignee", "phone_number", "full_address").map { str(it) }
        if (fields.any { it.isEmpty() }) throw Fail(0, "亲，请先填写收货地址后，再下单吧")
        if (g.kind == Kind.VIP && !st.isVip(u)) throw Fail(0, "VIP专享")
        if (g.stock <= 0) throw Fail(0, "本商品已抢完")
        val style = if (has("style_id")) g.styles.firstOrNull { it.id == str("style_id") }?.title ?: throw Fail(0, "款式不存在")
            else str("styles").also { s -> if (s.isNotEmpty() && g.styles.none { it.title == s }) throw Fail(0, "款式不存在") }
        val sizeOf = if (has("size_id")) g.sizes.firstOrNull { it.id == str("size_id") } ?: throw Fail(0, "尺码不存在")
            else g.sizes.firstOrNull { it.title == str("sizes") } ?: g.sizes.firstOrNull().takeIf { g.kind == Kind.VIP }
        if (style.isEmpty() && g.styles.isNotEmpty() && g.kind != Kind.SECKILL) throw Fail(0, "请选择款式")
        val way = int("pay_type") ?: 0
        val address = Address(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5])
        val o = Order((100000 + st.nextSeq()).toString(), u.id, g, style, sizeOf?.title ?: "", address, str("leave_msg"),
            sizeOf?.price ?: g.price, st.priceFor(u, g, sizeOf), st.now())
        val pay = st.newPayment(u, Purpose.GOODS, o.id, o.amount, way)
        o.payId = pay.id
        st.orders[o.id] = o
        g.stock--
        u.address = address
        u.newOrderStatus = true
        val (wx, ali) = st.payInfo(pay)
        ok(GoodsPayResponse(wx, ali))
    }

    post("goods/orderList") {
        val u = user
        u.newOrderStatus = false
        val want = when (int("order_status")) { 1 -> setOf(1); 2 -> setOf(2); 3 -> setOf(3, 4); else -> null }
        val all = st.orders.values.filter { it.userId == u.id && (want == null || it.status in want) }.reversed()
        val page = page()
        ok(GoodsOrderResponse(if (all.size > page * 10) 1 else 0, page, "每天第1单再奖励1000金币（VIP奖三倍），工作日48小时内发货",
            all.drop((page - 1) * 10).take(10).map { orderBean(it) }, st.paidOrdersToday(u), 0, 0, 0))
    }

    post("goods/orderPay") {
        val o = st.orders[str("order_id")]
        if (o == null || o.userId != user.id) throw Fail(0, "订单不存在")
        if (o.status == 5) throw Fail(0, "这个商品订单已失效")
        if (o.status != 1) throw Fail(0, "订单已支付")
        st.payments[o.payId]?.let { if (it.state == "UNPAID") it.state = "CLOSED" }
        val pay = st.newPayment(user, Purpose.GOODS, o.id, o.amount, int("pay_type") ?: 0)
        o.payId = pay.id
        val (wx, ali) = st.payInfo(pay)
        ok(GoodsPayResponse(wx, ali))
    }

    post("home/vipInfo") {
        val list = st.payments.values.filter { it.purpose == Purpose.VIP && it.state == "PAID" }.reversed().take(10).map {
            val who = st.users.getValue(it.userId)
            UserListBean(url(who.face), who.name.take(1) + "**", 1, "${VIP_RED_COINS}金币", aboutMoney(VIP_RED_COINS))
        }
        ok(VipDetailResponse(vipInfo(user), list))
    }

    post("home/vipOrder") {
        val pay = st.newPayment(user, Purpose.VIP, "vip", VIP_PRICE, int("pay_type") ?: 0)
        val (wx, ali) = st.payInfo(pay)
        ok(VipOrderResponse(wx, ali, VipRedInfoBean(VIP_RED_COINS.toString(), aboutMoney(VIP_RED_COINS))))
    }

    // The payment provider's notification (tests only): pay_id, or a goods order_id, or user_id (that user's latest unpaid payment).
    post("notify/pay", auth = false) {
        val p = when {
            has("pay_id") -> st.payments[str("pay_id")]
            has("order_id") -> st.orders[str("order_id")]?.let { st.payments[it.payId] }
            else -> st.payments.values.lastOrNull { it.userId.toString() == str("user_id") && it.state == "UNPAID" }
        } ?: throw Fail(0, "支付单不存在")
        st.markPaid(p)
        ok(mapOf("pay_id" to p.id, "purpose" to p.purpose.name, "ref" to p.ref, "state" to p.state))
    }
}
