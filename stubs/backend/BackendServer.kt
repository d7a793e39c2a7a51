package backend

// Stands in for the app's backend server, which cannot be had here: every endpoint that the
// Retrofit APIs name (UserApi, CipherApi, LLMApi, OssUploadApi, OssAnalysisApi, ShortcutApi,
// UpdateApi), served by a small local HTTP server (com.sun.net.httpserver) that does the work
// itself and keeps its data in memory.
//
// Start: BackendServer.start() binds 127.0.0.1 on the port in the system property
// "calvalia.backend.port" (unset: any free port) and points ApiConfig.baseUrl at itself.
// From a shell, main() does the same with port 8089 unless the property says otherwise.

import ai.calvalia.common.network.service.model.BaseResponseModel
import app.network2.ApiConfig
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import ocr.TextRecognizer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.GCMParameterSpec

class BackendServer private constructor(port: Int) {
    private class Account(val userId: Long, var nickName: String?, val phone: String?, val deviceId: String?)

    private class Upload(val name: String, val type: String, val bytes: ByteArray)

    /** One request, as the handlers see it. */
    private class Call(val method: String, val path: String, val query: Map<String, String>, val ex: HttpExchange) {
        val body: ByteArray by lazy { ex.requestBody.readBytes() }
    }

    private class Reply(val status: Int, val type: String, val bytes: ByteArray)

    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    val url = "http://127.0.0.1:${http.address.port}/"

    private val gson = Gson()
    private val random = SecureRandom()
    private val key = KeyGenerator.getInstance("AES").apply { init(128) }.generateKey()
    private var nextId = 1000L

    private val accounts = LinkedHashMap<Long, Account>()
    private val tokens = HashMap<String, Long>()
    private val smsCodes = HashMap<String, String>()
    private val uploads = ArrayList<Upload>()
    private val skills = Skills(this)
    private val updates = ArrayList<JsonObject>()

    init {
        http.createContext("/") { ex ->
            val reply = try {
                synchronized(this) { route(Call(ex.requestMethod, ex.requestURI.path, params(ex.requestURI.rawQuery), ex)) }
            } catch (e: Exception) {
                json(fail(500, "服务器内部错误: $e"))
            }
            ex.responseHeaders.add("Content-Type", reply.type)
            ex.sendResponseHeaders(reply.status, reply.bytes.size.toLong().takeIf { it > 0 } ?: -1)
            ex.responseBody.use { it.write(reply.bytes) }
        }
        http.start()
    }

    fun stop() = http.stop(0)

    /** The last SMS code sent to [phone] and not yet used, as a phone would read it. */
    @Synchronized
    fun smsCode(phone: String): String? = smsCodes[phone]

    /** Publishes a new app version; checkUpdate answers with the newest one. */
    @Synchronized
    fun publishUpdate(name: String, description: String, code: Int, url: String) {
        updates += gson.toJsonTree(mapOf("name" to name, "description" to description, "code" to code, "url" to url,
            "updateTime" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))).asJsonObject
    }

    /** Adds an interactive (a skill a provider offers) to a user's list; the app itself has no call that makes one. */
    @Synchronized
    fun addInteractive(userId: Long, name: String, description: String, triggerPattern: String?): Long =
        skills.addInteractive(userId, name, description, triggerPattern)

    @Synchronized
    internal fun newId() = nextId++

    internal fun nickName(userId: Long) = accounts[userId]?.nickName

    private fun route(c: Call): Reply {
        val p = c.path.trimEnd('/')
        val m = c.method
        Regex("/files/(\\d+)/.*").matchEntire(p)?.let { r ->
            val u = uploads.getOrNull(r.groupValues[1].toInt()) ?: return Reply(404, "text/plain", "not found".toByteArray())
            return Reply(200, u.type, u.bytes)
        }
        return json(when {
            m == "POST" && p == "/common/auth/deviceLogin" -> deviceLogin(form(c)["deviceId"])
            m == "GET" && p.startsWith("/smsCode/sendSMSCode/") -> sendSmsCode(p.substringAfterLast('/'))
            m == "POST" && p == "/common/auth/smsLogin" -> smsLogin(c.query)
            m == "POST" && p.startsWith("/agent-api/encryption/") -> cipher(p.endsWith("/encrypt"), c)
            m == "POST" && p.startsWith("/common-api/util/oss_url_file") -> upload(c)
            m == "POST" && p.startsWith("/phoneservice/") -> llm(c)
            m == "GET" && p == "/common-api/version/latest" -> ok(updates.maxByOrNull { it["code"].asInt })
            else -> {
                val token = c.ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
                    ?: return json(fail(BaseResponseModel.CODE_UNAUTHORIZED, "未登录"))
                val user = tokens[token]?.let { accounts[it] } ?: return json(fail(BaseResponseModel.CODE_NOT_LOGIN, "登录已失效"))
                when {
                    m == "GET" && p == "/common/auth/userinfo" -> ok(userJson(user, token))
                    m == "POST" && p == "/common/auth/logout" -> ok(tokens.remove(token) != null)
                    m == "POST" && p == "/common/auth/forgetme" -> forgetMe(user)
                    m == "PUT" && p == "/user/updateNickName" -> updateNickName(user, body(c))
                    p.startsWith("/agent-api/") -> skills.route(m, p.removePrefix("/agent-api"), c.query, user.userId) { body(c) }
                    else -> fail(404, "no such endpoint: $m $p")
                }
            }
        })
    }

    private fun deviceLogin(deviceId: String?): JsonObject {
        if (deviceId.isNullOrBlank()) return fail(400, "deviceId is empty")
        val user = accounts.values.firstOrNull { it.deviceId == deviceId && it.phone == null }
            ?: Account(newId(), "#ANONYMOUS#", null, deviceId).also { accounts[it.userId] = it }
        return ok(userJson(user, newToken(user)))
    }

    private fun sendSmsCode(phone: String): JsonObject {
        if (!Regex("^1[3-9]\\d{9}$").matches(phone)) return fail(400, "手机号格式错误")
        val code = String.format("%06d", random.nextInt(1_000_000))
        smsCodes[phone] = code
        println("BackendServer: SMS code for $phone is $code")
        return ok(true)
    }

    /** Query keys as in UserRequest: phone, smsCode, deviceId. */
    private fun smsLogin(q: Map<String, String>): JsonObject {
        val phone = q["phone"] ?: return fail(400, "phone is empty")
        if (q["smsCode"] == null || smsCodes[phone] != q["smsCode"]) return fail(400, "验证码错误")
        smsCodes.remove(phone)
        val user = accounts.values.firstOrNull { it.phone == phone }
            ?: Account(newId(), null, phone, q["deviceId"]).also { accounts[it.userId] = it }
        return ok(userJson(user, newToken(user)))
    }

    private fun forgetMe(user: Account): JsonObject {
        accounts.remove(user.userId)
        tokens.values.removeAll { it == user.userId }
        skills.removeOwner(user.userId)
        return ok(true)
    }

    private fun updateNickName(user: Account, body: JsonObject): JsonObject {
        if (body["id"]?.asLong != user.userId) return fail(BaseResponseModel.CODE_FORBIDDEN, "不能修改他人昵称")
        val nick = body["nickName"]?.asString?.trim()
        if (nick.isNullOrEmpty()) return fail(400, "昵称不能为空")
        user.nickName = nick
        return ok(true)
    }

    private fun cipher(encrypt: Boolean, c: Call): JsonObject {
        val text = body(c)["text"]?.asString ?: return fail(400, "text is empty")
        return try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            if (encrypt) {
                val iv = ByteArray(12).also { random.nextBytes(it) }
                cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
                ok(Base64.getEncoder().encodeToString(iv + cipher.doFinal(text.toByteArray())))
            } else {
                val all = Base64.getDecoder().decode(text.trim())
                cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, all, 0, 12))
                ok(String(cipher.doFinal(all, 12, all.size - 12)))
            }
        } catch (e: Exception) {
            fail(400, if (encrypt) "加密失败" else "解密失败")
        }
    }

    /** Stores the multipart field "file" and answers with the address it is served back at. */
    private fun upload(c: Call): JsonObject {
        val boundary = c.ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")
        if (boundary.isNullOrEmpty()) return fail(400, "not multipart")
        val text = String(c.body, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary")) {
            val head = part.substringBefore("\r\n\r\n")
            if (!head.contains("name=\"file\"")) continue
            val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: "file"
            val type = Regex("Content-Type: *(\\S+)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1) ?: "application/octet-stream"
            val bytes = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            uploads += Upload(name, type, bytes)
            return ok("${url}files/${uploads.size - 1}/$name")
        }
        return fail(400, "no file part")
    }

    /**
     * No vision model runs here: the picture's words are read with Tesseract (ocr.TextRecognizer).
     * An action taps the longest word or line the prompt names; a dialog query taps a closing word
     * (a word first, else the line that holds it).
     */
    private fun llm(c: Call): JsonElement {
        val req = body(c)
        val image = runCatching { Base64.getDecoder().decode(req["base64_image"].asString) }.getOrNull()
        val message = when {
            req["request_id"]?.asString.isNullOrEmpty() -> "request_id is empty"
            req["image_format"]?.asString != "jpeg" -> "unsupported image format"
            image?.isNotEmpty() != true -> "bad image"
            else -> {
                // Tesseract splits Chinese words (跳过 as 跳 + 过): its lines, joined, count too.
                val read = TextRecognizer.words(image)
                val words = read.map { it.second } + TextRecognizer.lines(read)
                val prompt = req["prompt"]?.asString.orEmpty()
                val dialog = c.path.trimEnd('/').endsWith("/dialog_action")
                val word = if (dialog) words.firstOrNull { w -> CLOSE_WORDS.any { it in w.text } }
                    else words.filter { it.text in prompt }.maxByOrNull { it.text.length }
                val r = word?.rect
                if (r != null) return gson.toJsonTree(mapOf("status" to 1, "action" to "tap", "x" to r.left, "y" to r.top,
                    "w" to r.width(), "h" to r.height(), "message" to word.text))
                if (dialog) "no closing word on the picture" else "nothing the prompt names is on the picture"
            }
        }
        return gson.toJsonTree(mapOf("status" to 0, "action" to null, "x" to 0, "y" to 0, "message" to message))
    }

    private fun newToken(user: Account) = UUID.randomUUID().toString().also { tokens[it] = user.userId }

    private fun userJson(user: Account, token: String) = gson.toJsonTree(mapOf("userId" to user.userId,
        "nickName" to user.nickName, "accessToken" to token, "userName" to user.phone, "phone" to user.phone, "sex" to 0))

    private fun body(c: Call): JsonObject = gson.fromJson(String(c.body, Charsets.UTF_8), JsonObject::class.java) ?: JsonObject()

    private fun form(c: Call) = params(String(c.body, Charsets.UTF_8))

    private fun params(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    internal fun ok(data: Any?) = response(true, BaseResponseModel.CODE_SUCCESS, "success", data)

    internal fun fail(code: Int, message: String) = response(false, code, message, null)

    private fun response(status: Boolean, code: Int, message: String, data: Any?) = JsonObject().apply {
        addProperty("status", status)
        addProperty("code", code)
        addProperty("message", message)
        add("data", if (data is JsonElement) data else gson.toJsonTree(data))
    }

    private fun json(body: JsonElement) = Reply(200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    companion object {
        private var running: BackendServer? = null

        /** The words of a dialog's close target. */
        private val CLOSE_WORDS = listOf("关闭", "取消", "跳过", "×")

        /** Starts the stand-in once and points the app's base URL at it. */
        @JvmStatic
        @Synchronized
        fun start(): BackendServer = running ?: BackendServer(Integer.getInteger("calvalia.backend.port", 0)).also {
            running = it
            ApiConfig.baseUrl = it.url
        }

        @JvmStatic
        fun main(args: Array<String>) {
            if (System.getProperty("calvalia.backend.port") == null) System.setProperty("calvalia.backend.port", "8089")
            println("BackendServer: listening at ${start().url}")
        }
    }
}
