// The replacement backend of the app, for tests and local runs: feedback (other/*), and what it serves by GET:
// the agreement, privacy and customer-service pages, the invite page, uploaded files, generated PNG images
// (pictures, goods photos, the wheel) and invite QR codes.
package server

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.teltatia.menstruation.data.FeedbackImgResponse
import com.teltatia.menstruation.data.FeedbackInfoResponse
import com.teltatia.menstruation.data.FeedbackListResponse
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.URLDecoder
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

internal fun BackendServer.otherApi() {
    post("other/feedbackPhoto") { ok(FeedbackImgResponse(storeUpload("feedback").name)) }

    post("other/feedbackAdd") {
        val content = str("content")
        val photo = str("photo_name")
        if (content.isEmpty()) throw Fail(0, "请填写反馈内容")
        if (content.length > 1000) throw Fail(0, "反馈内容太长了")
        if (photo.isNotEmpty() && st.files[photo]?.let { it.owner == user.id && it.kind == "feedback" } != true) throw Fail(0, "图片不存在")
        st.feedback.add(Feedback(st.nextSeq(), user.id, content, str("link"), photo, st.now()))
        done("反馈成功")
    }

    post("other/feedbackList") {
        user.feedbackNew = false
        val all = st.feedback.filter { it.userId == user.id }.reversed()
        val page = page()
        ok(FeedbackInfoResponse(if (all.size > page * 10) 1 else 0, page, all.drop((page - 1) * 10).take(10).map {
            FeedbackListResponse(it.id.toString(), it.link, it.content, if (it.photo.isEmpty()) "" else url("files/${it.photo}"), it.status, it.reply, it.replyUrl)
        }))
    }
}

private val PAGES = mapOf(
    "page/agreement" to ("用户协议" to listOf(
        "欢迎使用本应用。本应用提供经期记录与预测、日记、症状记录，以及签到、任务、金币、提现、商城和会员等服务。",
        "经期、排卵日和易孕期的预测按你填写的经期长度、周期和上次经期开始日期推算，仅供参考，不能代替医生的诊断。",
        "金币通过签到、任务等方式获得，10000金币约合1元，可按提现页面的规则提现。以作弊等不正当方式获得的金币将被扣除。",
        "商城商品下单后请在30分钟内完成支付，逾期订单自动失效。会员自开通之日起生效，有效期以页面显示为准。",
        "请妥善保管你的账号；清除应用数据后将以新账号登录。")),
    "page/privacy" to ("隐私政策" to listOf(
        "我们只收集提供服务所必需的信息：设备标识、你填写的经期设置、日记、心情、体温、症状、上传的照片，以及收货地址和手机号。",
        "这些信息只用于为你计算经期日历、保存你的记录、发放奖励和配送商品，不会出售给任何第三方。",
        "微信、支付宝的授权只用于登录、支付与提现；我们不会获取你的聊天或账单内容。",
        "你可以随时在应用中删除日记；清除应用数据即可解除本机与账号的关联。")),
    "page/kefu" to ("在线客服" to listOf(
        "客服服务时间：每天 09:00-21:00。",
        "订单、发货问题：请在“我的订单”中查看订单号后联系客服。",
        "提现问题：普通用户每天可提现一次，会员不限次数；提现记录可在提现页查看。",
        "其他意见和建议，欢迎通过“投诉反馈”告诉我们。")),
)

private fun html(title: String, lines: List<String>) =
    ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>$title</title></head>" +
        "<body><h2>$title</h2>" + lines.joinToString("") { "<p>$it</p>" } + "</body></html>").toByteArray(Charsets.UTF_8)

/** Answers a GET: (content type, bytes), or null for 404. */
internal fun BackendServer.serveGet(path: String, query: String, base: String): Pair<String, ByteArray>? {
    PAGES[path]?.let { return "text/html; charset=utf-8" to html(it.first, it.second) }
    val q = query.split('&').mapNotNull { kv -> kv.split('=', limit = 2).takeIf { it.size == 2 }?.let { it[0] to URLDecoder.decode(it[1], "UTF-8") } }.toMap()
    if (path == "invite") {
        val code = q["code"].orEmpty().filter { it.isLetterOrDigit() }
        return "text/html; charset=utf-8" to html("邀请你一起记录经期", listOf("我的邀请码：$code", "安装应用后，在“签到福利”的新手任务里填写邀请码，领取奖励。"))
    }
    if (path.startsWith("files/")) return state.files[path.removePrefix("files/")]?.let { it.type to it.bytes }
    val qr = Regex("qr/([A-Z0-9]+)-(\\d+)\\.png").matchEntire(path)
    if (qr != null) {
        val m = QRCodeWriter().encode("${base}invite?code=${qr.groupValues[1]}&t=${qr.groupValues[2]}", BarcodeFormat.QR_CODE, 240, 240,
            mapOf(EncodeHintType.MARGIN to 2))
        return "image/png" to png(240, 240) { x, y -> if (m.get(x, y)) 0x000000 else 0xFFFFFF }
    }
    val img = Regex("img/([A-Za-z0-9_]+)\\.png").matchEntire(path) ?: return null
    val name = img.groupValues[1]
    if (name == "wheel") return "image/png" to wheel()
    val h = name.hashCode()
    val colour = 0x808080 or (h and 0x7F7F7F)
    return "image/png" to png(96, 96) { x, y -> if ((x / 12 + y / 12) % 2 == 0) colour else 0xFFFFFF }
}

/** The wheel picture: one sector per prize of [PRIZES], clockwise from the top. */
private fun wheel(): ByteArray {
    val colours = listOf(0xFF7BA5, 0xFFD36E, 0xFF9E80, 0xB388FF, 0xFF5252, 0xE0E0E0)
    val r = 120
    return png(2 * r, 2 * r) { x, y ->
        val dx = x - r + 0.5
        val dy = y - r + 0.5
        if (dx * dx + dy * dy > r * r) 0xFFFFFF
        else {
            val a = (Math.toDegrees(Math.atan2(dx, -dy)) + 360) % 360
            colours[(a / (360.0 / PRIZES.size)).toInt() % PRIZES.size]
        }
    }
}

/** A minimal PNG encoder: 8-bit RGB, no filtering. */
fun png(w: Int, h: Int, rgb: (Int, Int) -> Int): ByteArray {
    val raw = ByteArrayOutputStream()
    DeflaterOutputStream(raw).use { z ->
        for (y in 0 until h) {
            z.write(0)
            for (x in 0 until w) { val c = rgb(x, y); z.write(c shr 16 and 0xFF); z.write(c shr 8 and 0xFF); z.write(c and 0xFF) }
        }
    }
    val out = ByteArrayOutputStream()
    val data = DataOutputStream(out)
    fun chunk(type: String, body: ByteArray) {
        data.writeInt(body.size)
        val tb = type.toByteArray(Charsets.US_ASCII) + body
        data.write(tb)
        data.writeInt(CRC32().apply { update(tb) }.value.toInt())
    }
    data.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
    chunk("IHDR", ByteArrayOutputStream().also { DataOutputStream(it).apply { writeInt(w); writeInt(h); write(byteArrayOf(8, 2, 0, 0, 0)) } }.toByteArray())
    chunk("IDAT", raw.toByteArray())
    chunk("IEND", ByteArray(0))
    return out.toByteArray()
}
