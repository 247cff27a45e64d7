// The replacement backend of the app, for tests and local runs: HTTP plumbing (routing, form and
// multipart bodies, the `ua` check, JSON answers, served pages and images), the settable clock and main.
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.teltatia.menstruation.net.MyResponse
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Clock
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.Executors

/** Key of the `ua` signature before login, and the salts of the three body signatures (the app's own strings). */
const val DEFAULT_KEY = "DEFAULT_SECRET_KEY_PLACEHOLDER"
const val UUID_SALT = "YOUR_UUID_SIGN_SALT"
const val COMMENT_SALT = "YOUR_SIGN_SALT"

fun md5(s: String): String =
    MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }

/** An application error: answered with HTTP 200, this `ok` and `msg`, and `data` (an empty object unless given). */
class Fail(val ok: Int, msg: String, val data: Any? = null) : RuntimeException(msg)

class Upload(val filename: String, val contentType: String, val bytes: ByteArray)

/** The `ua` header: a|os|version|ql_jingqi|device|w|h|0|user_id|timestamp|MD5(user_id+key+timestamp)|token|brand */
class Ua(raw: String) {
    private val f = raw.split('|')
    val valid = f.size >= 12
    val uid = f.getOrElse(8) { "" }
    val ts = f.getOrElse(9) { "" }
    val sig = f.getOrElse(10) { "" }
    val token = f.getOrElse(11) { "" }
    val device = f.getOrElse(4) { "" }

    /** Signed with the default key by an app that holds no login (user id 0). */
    fun anonymous() = valid && uid == "0" && sig == md5(uid + DEFAULT_KEY + ts)
}

/** One request as the endpoint handlers see it. */
class Call(val srv: BackendServer, val form: Map<String, String>, val uploads: Map<String, Upload>, val ua: Ua, val base: String) {
    private var u: User? = null
    var user: User
        get() = u ?: throw Fail(-16, "登录已失效，请重新打开应用")
        set(v) { u = v }
    val st get() = srv.state
    fun str(name: String) = form[name]?.trim() ?: ""
    fun has(name: String) = form.containsKey(name)
    fun int(name: String) = form[name]?.trim()?.toIntOrNull()
    fun page() = (int("page_find") ?: 1).coerceAtLeast(1)
    fun url(path: String) = if (path.isEmpty() || path.startsWith("http")) path else base + path
}

class Route(val auth: Boolean, val fn: Call.() -> Any)

/**
 * The server. Tests start it in-process with [start] (port 0 = a free port; the returned base URL ends in "/")
 * and [stop] it; [clock] (or [setNow] / [advance]) sets the time every date rule reads; [state] holds everything.
 */
class BackendServer {
    @Volatile var clock: Clock = Clock.systemDefaultZone()
    /** Print one line per API call (main turns it on). */
    var verbose = false
    val state = State(this)
    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    internal val routes = HashMap<String, Route>()
    private var http: HttpServer? = null
    var baseUrl = ""
        private set

    init {
        accountApi(); signApi(); periodApi(); coinApi(); shopApi(); morningApi(); otherApi()
    }

    fun now(): LocalDateTime = LocalDateTime.now(clock)
    fun today(): LocalDate = now().toLocalDate()
    fun setNow(t: LocalDateTime) { clock = Clock.fixed(t.atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault()) }
    fun advance(d: Duration) { clock = Clock.offset(clock, d) }

    internal fun post(path: String, auth: Boolean = true, fn: Call.() -> Any) { routes[path] = Route(auth, fn) }

    fun start(port: Int = 0): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex -> try { handle(ex) } catch (e: Exception) { e.printStackTrace() } finally { ex.close() } }
        s.executor = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend").apply { isDaemon = true } }
        s.start()
        http = s
        baseUrl = "http://127.0.0.1:${s.address.port}/"
        return baseUrl
    }

    fun stop() {
        http?.stop(0)
        (http?.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
        http = null
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/')
        val host = ex.requestHeaders.getFirst("Host")
        val base = if (host.isNullOrEmpty()) baseUrl else "http://$host/"
        val body = ex.requestBody.readBytes()
        if (ex.requestMethod == "GET" || ex.requestMethod == "HEAD") {
            val got = synchronized(this) { serveGet(path, ex.requestURI.rawQuery ?: "", base) }
            if (got == null) send(ex, 404, "text/plain; charset=utf-8", "not found".toByteArray())
            else send(ex, 200, got.first, got.second)
            return
        }
        val route = routes[path]
        if (ex.requestMethod != "POST" || route == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".toByteArray())
            return
        }
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val form = HashMap<String, String>()
        val uploads = HashMap<String, Upload>()
        if (type.startsWith("multipart/")) parseMultipart(type, body, form, uploads)
        else parseForm(String(body, Charsets.UTF_8), form)
        val call = Call(this, form, uploads, Ua(ex.requestHeaders.getFirst("ua") ?: ""), base)
        val answer: Any = synchronized(this) {
            try {
                state.housekeeping()
                if (route.auth) call.user = authenticate(call.ua) ?: throw Fail(-16, "登录已失效，请重新打开应用")
                route.fn(call)
            } catch (f: Fail) {
                MyResponse(f.ok, f.message ?: "", f.data ?: emptyMap<String, Any>())
            } catch (e: Exception) {
                e.printStackTrace()
                MyResponse(500, "服务器繁忙，请稍后再试", emptyMap<String, Any>())
            }
        }
        val json = gson.toJson(answer)
        if (verbose) println("POST $path ${call.form} -> ${json.take(200)}")
        send(ex, 200, "application/json; charset=utf-8", json.toByteArray(Charsets.UTF_8))
    }

    /** The user the `ua` header names, if its token and signature (with the user's secret) are right. */
    fun authenticate(ua: Ua): User? {
        if (!ua.valid) return null
        val u = state.users[ua.uid.toLongOrNull() ?: return null] ?: return null
        return if (ua.token == u.token && ua.sig == md5(ua.uid + u.secret + ua.ts)) u else null
    }

    private fun send(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        if (ex.requestMethod == "HEAD") { ex.sendResponseHeaders(code, -1); return }
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun parseForm(s: String, into: MutableMap<String, String>) {
        for (pair in s.split('&')) {
            if (pair.isEmpty()) continue
            val i = pair.indexOf('=')
            val k = if (i < 0) pair else pair.substring(0, i)
            val v = if (i < 0) "" else pair.substring(i + 1)
            into[URLDecoder.decode(k, "UTF-8")] = URLDecoder.decode(v, "UTF-8")
        }
    }

    /** multipart/form-data: text parts go to [form], parts with a filename to [uploads]. */
    private fun parseMultipart(type: String, body: ByteArray, form: MutableMap<String, String>, uploads: MutableMap<String, Upload>) {
        val boundary = Regex("boundary=\"?([^\";]+)\"?").find(type)?.groupValues?.get(1) ?: return
        val text = String(body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary")) {
            val headEnd = part.indexOf("\r\n\r\n")
            if (headEnd < 0) continue
            val head = part.substring(0, headEnd)
            val content = part.substring(headEnd + 4).removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            val filename = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            val ctype = Regex("(?i)content-type:\\s*([^\r\n]+)").find(head)?.groupValues?.get(1)?.trim() ?: "application/octet-stream"
            val bytes = content.toByteArray(Charsets.ISO_8859_1)
            if (filename == null) form[name] = String(bytes, Charsets.UTF_8) else uploads[name] = Upload(filename, ctype, bytes)
        }
    }
}

fun main(args: Array<String>) {
    val srv = BackendServer().apply { verbose = true }
    val url = srv.start(args.firstOrNull()?.toIntOrNull() ?: 0)
    println("backend listening at $url")
    Thread.currentThread().join()
}
