// Stand-in for the app's server, which can't be had: an HTTP server on 127.0.0.1:18090 (base_url) in the
// app's process, holding its state in memory. Each area's file holds its endpoints; this one the server and state.
package backend

import com.cydaria.http.ErrorCode
import com.cydaria.http.Result
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.melnenix.chuyu.model.RichInfo
import com.melnenix.chuyu.model.Shuffling
import com.melnenix.chuyu.model.UserInfo
import com.melnenix.chuyu.model.WelcomeInfo
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.util.UUID

/** A failure answered with status 0, [code] and a message the app shows. */
class Fail(val code: Int, msg: String) : Exception(msg)

fun fail(msg: String, code: Int = Backend.FAIL): Nothing = throw Fail(code, msg)

/** One API request: its query and form fields, and the account its `token` header names. */
class Call(val exchange: HttpExchange) {
    val fields = parse(exchange.requestURI.rawQuery) +
            if (exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded"))
                parse(exchange.requestBody.readBytes().toString(Charsets.UTF_8)) else emptyMap()
    var msg: Any = "请求成功"
    val user: Account by lazy {
        Backend.accounts.find { it.user.token != null && it.user.token == exchange.requestHeaders.getFirst("token") }
            ?: fail("登录已失效，请重新登录", ErrorCode.ERROR_CODE_TOKEN_FAIL.code)
    }

    operator fun get(name: String) = fields[name]
    fun need(name: String) = fields[name] ?: fail("缺少参数$name")

    private fun parse(s: String?) = s.orEmpty().split("&").filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
}

object Backend {
    const val PORT = 18090
    /** Code of a failure the app only shows: ErrorCode names none for it. */
    const val FAIL = 0
    val gson = Gson()
    private var server: HttpServer? = null
    private val routes: Map<String, (Call) -> Any?> = accountRoutes + profileRoutes + settingsRoutes + contactsRoutes + peopleRoutes +
        profileEditRoutes + squareRoutes + commentsRoutes + chatRoutes + worldRoutes + vipRoutes

    val accounts = mutableListOf<Account>()
    /** The last SMS code texted to each phone. */
    val smsCodes = mutableMapOf<String, String>()
    var welcome = WelcomeInfo()
    val prompts = mutableMapOf<Int, RichInfo>()
    /** The home tab's banner. */
    val banners = mutableListOf<Shuffling>()
    /** Rich texts (articles, rules, notices) by id, as ads and banners name them. */
    val articles = mutableMapOf<String, RichInfo>()
    /** OSS objects of the bucket by key, and the STS security tokens handed out (reset keeps them: the app's OSS client caches its own). */
    val objects = mutableMapOf<String, StoredObject>()
    val stsTokens = mutableSetOf<String>()
    /** Not reset: account ids, and so IM names, stay unique in the process, as the IM stand-in keeps its accounts. */
    private var lastId = 0
    /** Tokens of the accounts a reset dropped: a late request of the test before gets no answer, rather than a logout. */
    private val droppedTokens = mutableSetOf<String>()
    /** Requests answered so far, so that a test can wait for the app's requests to stop. */
    @Volatile var requests = 0

    init {
        reset()
    }

    /** Starts the server once per process; one started by another class loader (Robolectric sandbox) is replaced. */
    @Synchronized
    fun start() {
        if (server != null) return
        (System.getProperties()["backend.server"] as? HttpServer)?.stop(0)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", PORT), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        System.getProperties()["backend.server"] = server
    }

    @Synchronized
    fun reset() {
        droppedTokens += accounts.mapNotNull { it.user.token }
        accounts.clear(); smsCodes.clear(); objects.clear()
        welcome = WelcomeInfo(mutableListOf(), 3)
        prompts.clear(); articles.clear(); banners.clear(); Notes.all.clear(); Notes.likes.clear(); Notes.places.clear(); Comments.clear(); World.banners.clear()
        prompts[15] = RichInfo("相册照片须为本人近照；被举报并核实违规的照片将被删除。", "相册提示")
        prompts[18] = RichInfo("<p>欢迎使用初遇。注册或登录即表示你同意本协议与隐私政策：我们只为提供服务保存你填写的资料，不会向第三方透露。</p>", "用户协议与隐私政策")
    }

    fun smsCode(phone: String) = smsCodes[phone]

    fun account(phone: String) = accounts.first { it.phone == phone }

    /** A new account, not a member and without dog food; [password] as the app sends it (md5). */
    @Synchronized
    fun newAccount(phone: String, password: String): Account {
        val id = ++lastId
        val imPassword = newToken()
        EMClient.getInstance().createAccount("u$id", imPassword)
        return Account(phone, password, UserInfo(user_id = "$id", hx_name = "u$id", hx_psd = imPassword, fm_num = "${100000 + id}", token = newToken(), is_information = 0))
            .also { accounts += it }
    }

    /** Makes an account paid, as no endpoint does: member level (1 VIP, 2 SVIP) for [days], and dog food. */
    @Synchronized
    fun setPaid(phone: String, vip: Int = 1, days: Long = 30, dogFood: Int = 0) = account(phone).run {
        growth(); vipTerm = days
        this.vip = vip; vipExpire = LocalDate.now().plusDays(days); this.dogFood = dogFood
    }

    fun newToken() = UUID.randomUUID().toString().replace("-", "")

    @Synchronized
    private fun handle(exchange: HttpExchange) = try {
        requests++
        val path = exchange.requestURI.path.trim('/')
        val route = routes[path]
        when {
            path == "oss/token" -> send(exchange, 200, gson.toJson(ossToken()).toByteArray(), "application/json")
            path.startsWith("$BUCKET/") -> ossObject(exchange, path.removePrefix("$BUCKET/"))
            exchange.requestHeaders.getFirst("token") in droppedTokens -> exchange.close()
            route == null -> send(exchange, 404, "no endpoint $path".toByteArray(), "text/plain").also { println("backend: no endpoint $path") }
            else -> {
                val call = Call(exchange)
                val result = try {
                    route(call).let { Result(ErrorCode.ERROR_CODE_SUCCESS.code, call.msg, 1, it) }
                } catch (f: Fail) {
                    Result(f.code, f.message, 0, null)
                }
                send(exchange, 200, gson.toJson(result).toByteArray(), "application/json;charset=UTF-8")
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        send(exchange, 500, e.toString().toByteArray(), "text/plain")
    }

    fun send(exchange: HttpExchange, status: Int, body: ByteArray, type: String?) {
        type?.let { exchange.responseHeaders["Content-Type"] = it }
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
