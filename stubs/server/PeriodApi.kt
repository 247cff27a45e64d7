// The replacement backend of the app, for tests and local runs: period settings and the calendar computed
// from them, home bubbles, period sign-in, today's mood/temperature/symptoms, meals, the daily red packets,
// diaries and their photos (jingqi/*).
package server

import com.teltatia.menstruation.data.Bubble
import com.teltatia.menstruation.data.Characters
import com.teltatia.menstruation.data.DayListBean
import com.teltatia.menstruation.data.DayRedInfoResponse
import com.teltatia.menstruation.data.DayRedShareInfoBean
import com.teltatia.menstruation.data.Daylist
import com.teltatia.menstruation.data.DiaryByDateResponse
import com.teltatia.menstruation.data.DiaryListBean
import com.teltatia.menstruation.data.DiaryListResponse
import com.teltatia.menstruation.data.EatClockResponse
import com.teltatia.menstruation.data.EatStatu
import com.teltatia.menstruation.data.FloatingButton
import com.teltatia.menstruation.data.HomeInfoResponse
import com.teltatia.menstruation.data.MensSignResponse
import com.teltatia.menstruation.data.Menses
import com.teltatia.menstruation.data.PhotoBean
import com.teltatia.menstruation.data.RedInfoBean
import com.teltatia.menstruation.data.SignVideoResponse
import com.teltatia.menstruation.data.Symptom
import com.teltatia.menstruation.data.UpdateMensesResponse
import com.teltatia.menstruation.data.UploadDiaryResponse
import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.ChronoUnit

const val MENS_SIGN_COINS = 100
const val FIRST_PERIOD_COINS = 500
const val MEAL_COINS = 100

/** Meal windows: type → [start hour, end hour). */
val MEALS = mapOf(1 to (6 to 9), 2 to (11 to 13), 3 to (17 to 19), 4 to (21 to 23))
/** Symptom groups and how many choices each has (1-based indices). */
val SYMPTOMS = mapOf("symptom_head" to 6, "symptom_abdomen" to 4, "symptom_waist" to 2, "symptom_all" to 4, "symptom_other" to 3)

private fun offset(p: Period, d: LocalDate) = Math.floorMod(ChronoUnit.DAYS.between(p.start, d), p.cycle.toLong()).toInt()

/** Calendar type of a day: 1 period, 2 safe, 3 ovulation day, 4 fertile window, 0 when no period is set. */
fun dayType(p: Period?, d: LocalDate): Int {
    p ?: return 0
    val off = offset(p, d)
    val ov = p.cycle - 14
    return when { off < p.dayNumber -> 1; off == ov -> 3; off in ov - 5..ov + 4 -> 4; else -> 2 }
}

fun nextPeriod(p: Period, today: LocalDate): LocalDate = today.plusDays((p.cycle - offset(p, today)).toLong())

fun State.mensCoins(u: User) = MENS_SIGN_COINS * factor(u)

/** The meal window open now, if any. */
fun State.mealNow(): Int? = MEALS.entries.firstOrNull { now().hour >= it.value.first && now().hour < it.value.second }?.key

/** Seconds until a meal can be clocked: 0 while an open window is not clocked yet. */
fun State.mealWait(u: User): Int {
    val slot = mealNow()
    if (slot != null && day(u).meals[slot] == 0) return 0
    val next = MEALS.values.map { today().atTime(it.first, 0) }.firstOrNull { it.isAfter(now()) }
        ?: today().plusDays(1).atTime(MEALS.getValue(1).first, 0)
    return Duration.between(now(), next).seconds.toInt().coerceAtLeast(1)
}

/** Both of today's red packets unlocked ends the "1元红包" entry for the day. */
fun Call.dayRedInlet(u: User): Boolean {
    val d = st.days[u.id to st.today()] ?: return true
    return d.red1 == 0 || d.red2 == 0
}

private fun Call.month(u: User, ym: YearMonth): List<Daylist> {
    val today = st.today()
    val cells = ArrayList<Daylist>()
    repeat(ym.atDay(1).dayOfWeek.value % 7) { cells.add(Daylist("", 0, false, false, false, 0, 0, 0)) }
    for (n in 1..ym.lengthOfMonth()) {
        val d = ym.atDay(n)
        val gold = st.days[u.id to d]?.mensSign ?: 0
        cells.add(Daylist(d.format(DAY), gold, d.isAfter(today), d == today, gold > 0, n, dayType(u.period, d), 0))
    }
    return cells
}

private fun Call.characters(u: User): Characters {
    val p = u.period ?: return Characters("未设置经期", "设置经期后，为你预测经期、排卵日和易孕期", "", st.mensCoins(u).toString())
    val today = st.today()
    val left = "距离下次月经还有${ChronoUnit.DAYS.between(today, nextPeriod(p, today))}天"
    return when (dayType(p, today)) {
        1 -> Characters("月经期", "注意保暖，多喝温水，避免剧烈运动和生冷食物", "月经第${offset(p, today) + 1}天", st.mensCoins(u).toString())
        3 -> Characters("排卵日", "今天是排卵日，受孕几率最高", left, st.mensCoins(u).toString())
        4 -> Characters("易孕期", "受孕几率较高，没有怀孕计划请做好防护", left, st.mensCoins(u).toString())
        else -> Characters("安全期", "受孕几率较低，保持规律作息", left, st.mensCoins(u).toString())
    }
}

private fun split(s: String?) = s.orEmpty().split(',').filter { it.isNotEmpty() }

private fun Call.bubbles(u: User): List<Bubble> {
    val d = st.day(u)
    val list = ArrayList<Bubble>()
    fun add(type: Int, coins: Int, name: String, wait: Int = 0) =
        list.add(Bubble(coins, url("img/bubble_$type.png"), false, 0, 0, "", name, type, "", wait))
    if (!u.newRedOpened) add(1, NEW_RED_COINS, "新人红包")
    if (!d.shared) add(2, SHARE_COINS, "分享领红包")
    if (u.signDate != st.today()) add(3, st.signCoins(u)[if (u.signDate == st.today().minusDays(1)) u.streak % 7 else 0], "签到")
    add(4, MEAL_COINS * st.factor(u), "吃饭打卡", st.mealWait(u))
    if (dayRedInlet(u)) add(5, 0, "1元红包")
    add(6, 0, "早起挑战")
    return list.take(5)
}

private fun Call.diaryUrls(photos: List<String>) = photos.map { PhotoBean(url("files/$it"), it) }

internal fun BackendServer.periodApi() {
    post("jingqi/home") {
        val u = user
        val d = st.day(u)
        val signed = d.mensSign > 0
        val now = YearMonth.from(st.today())
        val fac = st.factor(u)
        val p = u.period
        val menses = Menses(
            DayListBean(month(u, now), month(u, now.plusMonths(1))), characters(u), !signed, now.monthValue,
            p?.dayNumber ?: 0, p?.cycle ?: 0, listOf("今日签到可领", st.mensCoins(u).toString()),
            listOf(FloatingButton("经期签到", st.mensCoins(u).toString()), FloatingButton("吃饭打卡", (MEAL_COINS * fac).toString()),
                FloatingButton("看视频", (DAILY_TASKS[4].coins * fac).toString())),
            Symptom(d.temperature, d.mood, split(d.symptoms["symptom_head"]), split(d.symptoms["symptom_abdomen"]),
                split(d.symptoms["symptom_all"]), split(d.symptoms["symptom_waist"]), emptyList(), split(d.symptoms["symptom_other"]), emptyList()),
        )
        ok(HomeInfoResponse(bubbles(u), "我的金币", (1..4).map { EatStatu(if (d.meals[it] > 0) 1 else 0, it) },
            url("img/home_bg.png"), signed, menses))
    }

    post("jingqi/updateMenses") {
        val u = user
        val len = int("day_number") ?: 0
        val cycle = int("cycle") ?: 0
        val start = try { LocalDate.of(int("year") ?: 0, int("month") ?: 0, int("day") ?: 0) } catch (e: Exception) { null }
        if (len !in 3..10 || cycle !in 23..38 || start == null || start.isAfter(st.today()) || start.isBefore(st.today().minusDays(62))) {
            throw Fail(297, "经期信息有误，请重新设置", UpdateMensesResponse(false, "0", "0.00", u.coins, aboutMoney(u.coins)))
        }
        u.period = Period(len, cycle, start)
        val first = !u.periodRewarded
        if (first) {
            u.periodRewarded = true
            st.credit(u, FIRST_PERIOD_COINS, "设置经期")
        }
        val got = if (first) FIRST_PERIOD_COINS else 0
        ok(UpdateMensesResponse(first, got.toString(), aboutMoney(got), u.coins, aboutMoney(u.coins)))
    }

    post("jingqi/getSignMensesInfo") {
        val n = if (user.period != null && st.day(user).mensSign == 0) st.mensCoins(user) else 0
        ok(MensSignResponse(n, aboutMoney(n), user.coins, aboutMoney(user.coins)))
    }

    post("jingqi/drawMenses") {
        val u = user
        if (u.period == null) throw Fail(298, "请先设置经期")
        val d = st.day(u)
        if (d.mensSign > 0) throw Fail(0, "今日已经领取过了哦~")
        d.mensSign = st.mensCoins(u)
        st.credit(u, d.mensSign, "经期签到")
        ok(MensSignResponse(d.mensSign, aboutMoney(d.mensSign), u.coins, aboutMoney(u.coins)))
    }

    // One path for three calls: only the fields present are changed.
    post("jingqi/addMensesBase") {
        val d = st.day(user)
        var any = false
        for ((key, max) in SYMPTOMS) if (has(key)) {
            val ids = split(str(key)).map { it.trim().toIntOrNull() ?: 0 }
            if (ids.any { it !in 1..max } || ids.toSet().size != ids.size) throw Fail(0, "症状参数有误")
            any = true
        }
        val temp = str("temperature")
        if (has("temperature") && temp.isNotEmpty() && temp.removeSuffix("℃").trim().toDoubleOrNull()?.let { it in 34.0..43.0 } != true) {
            throw Fail(0, "请输入正确的体温")
        }
        if (has("mood") && str("mood") !in listOf("1", "2", "3", "4", "5")) throw Fail(0, "心情参数有误")
        if (!any && !has("temperature") && !has("mood")) throw Fail(0, "没有要保存的内容")
        for (key in SYMPTOMS.keys) if (has(key)) d.symptoms[key] = split(str(key)).joinToString(",") { it.trim() }
        if (has("temperature")) d.temperature = temp
        if (has("mood")) d.mood = str("mood")
        done("保存成功")
    }

    post("jingqi/eatClock") {
        val u = user
        val slot = st.mealNow() ?: throw Fail(0, "还没到打卡时间哦")
        val d = st.day(u)
        if (d.meals[slot] > 0) throw Fail(0, "本时段已经打过卡了")
        val got = MEAL_COINS * st.factor(u)
        d.meals[slot] = got
        st.credit(u, got, "吃饭打卡")
        ok(EatClockResponse(slot, got.toString(), aboutMoney(got), u.coins, st.todayCoins(u).toString(), aboutMoney(u.coins),
            st.videoToken(u, "meal", got)))
    }

    post("jingqi/eatVideo") {
        val got = st.useToken(user, str("video_con_str"), "meal")
        st.credit(user, got, "吃饭打卡翻倍")
        ok(SignVideoResponse(got, user.coins, st.todayCoins(user).toString(), aboutMoney(user.coins), aboutMoney(got)))
    }

    // Two packets a day, not credited: the first opens on the first visit, the second after a share or an invitee today.
    post("jingqi/dayRed") {
        val u = user
        val d = st.day(u)
        if (d.red1 == 0) d.red1 = 10 + st.random.nextInt(41)
        val invitee = st.users.values.any { it.inviterId == u.id && it.invitedAt?.toLocalDate() == st.today() }
        if (d.red2 == 0 && (d.shared || invitee)) d.red2 = 50 + st.random.nextInt(51)
        val lines = st.days.filter { it.key.second == st.today() }.flatMap { (k, r) ->
            listOf(r.red1, r.red2).filter { it > 0 }.map { "用户${k.first.toString().take(2)}***抢到了${yuan2(it)}元" }
        }.take(10)
        ok(DayRedInfoResponse(
            DayRedShareInfoBean("帮我点一下，一起抢1元红包", "经期记录、签到打卡都能领红包", url("img/share_red.png"), inviteLink(u)),
            lines,
            listOf(RedInfoBean(if (d.red1 > 0) 1 else 0, d.red1 / 100.0, "0.1~0.5元"), RedInfoBean(if (d.red2 > 0) 1 else 0, d.red2 / 100.0, "0.5~1元")),
            dayRedInlet(u),
        ))
    }

    post("jingqi/uploadFile") { ok(storeUpload("diary").let { UploadDiaryResponse(it.sid, it.name, url("files/${it.name}")) }) }

    post("jingqi/addDiary") {
        val u = user
        val date = diaryDate()
        val photos = split(str("photo"))
        val icon = str("symptom_icon")
        val content = str("content")
        if (photos.size > 3) throw Fail(0, "最多只能添加三张图片哦~")
        if (photos.any { st.files[it]?.let { f -> f.owner != u.id || f.kind != "diary" } != false }) throw Fail(0, "图片不存在")
        if (icon !in listOf("", "1", "2", "3", "4", "5")) throw Fail(0, "心情参数有误")
        if (content.length > 5000) throw Fail(0, "日记太长了")
        val key = u.id to date
        if (content.isEmpty() && photos.isEmpty() && icon.isEmpty()) st.diaries.remove(key)
        else {
            val diary = st.diaries.getOrPut(key) { Diary(u.id, date, "", "", emptyList(), st.now(), st.now()) }
            diary.content = content
            diary.icon = icon
            diary.photos = photos
            diary.updated = st.now()
        }
        done()
    }

    post("jingqi/getDiaryByDate") {
        val date = diaryDate()
        val x = st.diaries[user.id to date]
        ok(DiaryByDateResponse(x?.created?.format(MINUTE) ?: "", user.id.toString(), date, x?.content ?: "", x?.icon ?: "",
            x?.photos?.joinToString(",") ?: "", diaryUrls(x?.photos ?: emptyList())))
    }

    post("jingqi/getDiaryList") {
        val all = st.diaries.values.filter { it.userId == user.id }.sortedByDescending { it.day }
        val page = page()
        ok(DiaryListResponse(if (all.size > page * 10) 1 else 0, page, all.drop((page - 1) * 10).take(10).map {
            DiaryListBean(it.day, it.icon, it.content, it.created.format(MINUTE), it.updated.format(MINUTE), diaryUrls(it.photos))
        }))
    }

    post("jingqi/delDiary") {
        st.diaries.remove(user.id to diaryDate())
        done("删除成功")
    }
}

/** The `date` field as yyyyMMdd, a real day not after today. */
private fun Call.diaryDate(): String {
    val s = str("date")
    val d = try { LocalDate.parse(s, DAY) } catch (e: Exception) { null }
    if (d == null || d.isAfter(st.today())) throw Fail(0, "日期有误")
    return s
}

/** Keeps the multipart part `file` as a new file of this user. */
fun Call.storeUpload(kind: String): StoredFile {
    val up = uploads["file"] ?: throw Fail(0, "请选择图片")
    if (up.bytes.isEmpty() || up.bytes.size > 10 shl 20) throw Fail(0, "图片大小不符合要求")
    val ext = up.filename.substringAfterLast('.', "jpg").lowercase().filter { it.isLetterOrDigit() }.ifEmpty { "jpg" }
    val sid = st.nextSeq()
    val f = StoredFile("${kind.first()}${sid}_${st.hex(8)}.$ext", user.id, kind, up.contentType, up.bytes, sid)
    st.files[f.name] = f
    return f
}
