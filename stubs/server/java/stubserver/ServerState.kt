// Stand-in for the app's backend (no such server can be had): the in-memory state of StubServer
// and the answer of each endpoint, computed from the request and this state. Seeded from the JSON
// files under stubserver/ on the class path (stubs/server/data).
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.security.MessageDigest
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class User(
    var uid: String = "",
    var deviceId: String = "",
    var nickName: String = "",
    var avatar: String = "",
    var coupons: Long = 0,
    var inviter: String? = null,
    var createTime: String = "",
    var contribute: Long = 0,
    var watchTimes: Int = 0,
    var withdrawTimes: Int = 0,
    var realName: Map<String, String>? = null,
    var day: String = "",
    var adsToday: Int = 0,
    var boxesToday: Int = 0,
    var withdrawsToday: MutableMap<String, Int> = mutableMapOf(),
    var lastBoxAt: Long = 0,
    var raffleIndex: Int = 0,
    var signCount: Int = 0,
    var lastSignDay: String? = null,
    var claimedToday: MutableSet<Int> = mutableSetOf(),
    var withdraws: MutableList<Map<String, Any>> = mutableListOf(),
    var feedback: MutableList<Map<String, String>> = mutableListOf()
)

class TaskDef(
    val task_id: Int = 0, val name: String = "", val desc: String = "", val times: Int = 1,
    val coupons: Long = 0, val counter: String = "", val label: String = ""
)

class SignDay(val days: String = "", val awardType: Int = 1, val awardNum: Double = 0.0)
class Prize(val showDesc: String = "")
class WithdrawOption(val cashNumber: String = "", val timesPerDay: Int = 1, val isAll: Boolean = false)

class Catalog(
    val couponsPerYuan: Long = 10000,
    val boxCooldownSeconds: Long = 600,
    val raffleCount: Int = 5,
    val validFriend: Map<String, String> = emptyMap(),
    val tasks: List<TaskDef> = emptyList(),
    val signDays: List<SignDay> = emptyList(),
    val prizes: List<Prize> = emptyList(),
    val withdrawOptions: List<WithdrawOption> = emptyList(),
    val games: List<Map<String, String>> = emptyList()
)

class Configs(
    val app: JsonObject = JsonObject(),
    val rpt: JsonObject = JsonObject(),
    val info: Map<String, Map<String, String>> = emptyMap(),
    val version: JsonObject = JsonObject()
)

/** An answer in the app's envelope: code 0 is success. */
class Answer(val code: Int, val msg: String, val data: Any?)

class ServerState {
    private val gson = Gson()
    private val catalog: Catalog = read("catalog.json", Catalog::class.java)
    /** App configs; a test may change them (e.g. the version) before the app asks. */
    val configs: Configs = read("configs.json", Configs::class.java)
    /** Online params by group; a test may change them before the app asks. */
    val params: Map<String, MutableMap<String, String>> =
        read("params.json", object : TypeToken<Map<String, MutableMap<String, String>>>() {}.type)
    private val users: MutableList<User> = read("users.json", object : TypeToken<MutableList<User>>() {}.type)
    private var nextUid = (users.maxOfOrNull { it.uid.toLong() } ?: 100000) + 1

    /** Uploaded images by name: content type and bytes. */
    val uploads = mutableMapOf<String, Pair<String, ByteArray>>()

    /** Start, wake-up and status reports, in arrival order, each with the device id that sent it. */
    val reports = mutableListOf<Map<String, String>>()

    private fun <T> read(file: String, type: java.lang.reflect.Type): T =
        javaClass.classLoader.getResourceAsStream("stubserver/$file")!!.reader(Charsets.UTF_8).use { gson.fromJson(it, type) }

    private fun ok(data: Any? = null) = Answer(0, "", data)
    private fun fail(msg: String, code: Int = 1) = Answer(code, msg, null)
    private fun now() = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
    private fun yuan(coupons: Long) = BigDecimal(coupons).divide(BigDecimal(catalog.couponsPerYuan)).stripTrailingZeros().toPlainString()
    private fun base64(json: JsonObject) = Base64.getEncoder().encodeToString(json.toString().toByteArray(Charsets.UTF_8))

    /** The user of a device, with the daily counters reset on a new day. */
    private fun user(deviceId: String): User? = users.firstOrNull { it.deviceId == deviceId && deviceId.isNotEmpty() }?.apply {
        val today = LocalDate.now().toString()
        if (day != today) {
            day = today
            adsToday = 0
            boxesToday = 0
            withdrawsToday.clear()
            claimedToday.clear()
        }
    }

    private fun userInfo(u: User) = mapOf("uid" to u.uid, "nickName" to u.nickName, "avatar" to u.avatar, "redCoupons" to "${u.coupons}")

    /** Answers one request; params holds the query and form fields, device the deviceId header, host the Host header. */
    fun answer(method: String, path: String, params: Map<String, String>, device: String, host: String): Answer {
        when ("$method $path") {
            "GET app/config" -> return ok(mapOf("scalar" to base64(configs.app)))
            "GET app/rptConfig" -> return ok(mapOf("scalar" to base64(configs.rpt)))
            "GET app/params" -> return ok(this.params[params["group"]].orEmpty())
            "GET app/info" -> return ok(configs.info[params["scene"]].orEmpty())
            "GET app/version" -> return ok(version(host))
            "GET app/games" -> return ok(mapOf("list" to catalog.games.filter { it["type"] == params["type"] }
                .map { it + ("download_url" to onHost(host, it["download_url"].orEmpty())) }))
            "POST report/start", "POST report/wakeUp", "POST app/status" -> {
                reports.add(params + mapOf("path" to path, "deviceId" to device))
                return ok()
            }
            "POST user/login" -> return ok(userInfo(login(params["deviceId"] ?: device, params["from"].orEmpty())))
        }
        val u = user(device) ?: return fail("未登录", 401)
        return when ("$method $path") {
            "GET user/info" -> ok(userInfo(u))
            "POST user/logoff" -> {
                users.remove(u)
                ok()
            }
            "POST user/realName" -> realName(u, params)
            "GET task/list" -> ok(catalog.tasks.map { task(u, it) })
            "GET task/box" -> ok(mapOf("countdown" to boxCountdown(u)))
            "POST task/reward" -> reward(u, params["task_id"]?.toIntOrNull() ?: 0, params["type"] == "2")
            "POST task/claim" -> claim(u, params["task_id"]?.toIntOrNull() ?: 0)
            "GET sign/days" -> ok(signDays(u))
            "POST sign/in" -> signIn(u)
            "GET raffle/home" -> ok(raffleHome(u))
            "GET withdraw/options" -> ok(withdrawOptions(u))
            "POST withdraw/apply" -> withdraw(u, params["amount"].orEmpty(), params["channel"]?.toIntOrNull() ?: 1)
            "GET withdraw/records" -> withdrawRecords(u, params["type"]?.toIntOrNull() ?: 0)
            "GET invite/code" -> ok(u.uid)
            "GET invite/list" -> ok(mapOf("list" to invitees(u), "validFriend" to catalog.validFriend))
            "POST feedback/submit" -> feedback(u, params["content"].orEmpty(), params["images"].orEmpty())
            "GET feedback/list" -> ok(feedbackPage(u, params["pos"]?.toIntOrNull() ?: 0))
            else -> fail("no such endpoint: $method $path", 404)
        }
    }

    /** Finds the user of the device or creates one; a new user's from names the inviting uid. */
    private fun login(deviceId: String, from: String): User = user(deviceId) ?: User(
        uid = "${nextUid++}", deviceId = deviceId, createTime = now(),
        inviter = from.takeIf { f -> users.any { it.uid == f } }
    ).also {
        it.nickName = "用户${it.uid}"
        users.add(it)
    }

    private fun boxCountdown(u: User) =
        maxOf(0, catalog.boxCooldownSeconds - (System.currentTimeMillis() - u.lastBoxAt) / 1000)

    private fun progress(u: User, t: TaskDef) = when (t.counter) {
        "ads" -> u.adsToday
        "box" -> u.boxesToday
        "invites" -> invitees(u).count { it["state"] == 1 }
        else -> if (t.task_id in u.claimedToday) t.times else 0
    }.coerceAtMost(t.times)

    /**
     * A task with its progress: 1 to do, 2 to claim, 3 claimed today. The box is 3 when it may be
     * opened and 1 while it cools down.
     */
    private fun task(u: User, t: TaskDef): Map<String, Any> {
        val done = progress(u, t)
        val status = when {
            t.counter == "box" -> if (done < t.times && boxCountdown(u) == 0L) 3 else 1
            t.task_id in u.claimedToday -> 3
            done >= t.times -> 2
            else -> 1
        }
        return mapOf(
            "task_id" to t.task_id, "name" to t.name, "desc" to t.desc, "times" to t.times,
            "userTimes" to done, "status" to status, "reward" to mapOf("show_label" to t.label)
        )
    }

    /**
     * Reward of the box or of a task without progress (once a day); a watched ad (type 2) also
     * counts toward the ad task and the raffle, even when its task gives no more today.
     */
    private fun reward(u: User, taskId: Int, fromAd: Boolean): Answer {
        val t = catalog.tasks.firstOrNull { it.task_id == taskId } ?: return fail("任务不存在")
        if (fromAd) {
            u.adsToday++
            u.watchTimes++
            u.raffleIndex++
        }
        when (t.counter) {
            "box" -> {
                if (u.boxesToday >= t.times) return fail("今日宝箱已开完")
                if (boxCountdown(u) > 0) return fail("宝箱冷却中，${boxCountdown(u)}秒后再来")
                u.boxesToday++
                u.lastBoxAt = System.currentTimeMillis()
            }
            "" -> if (!u.claimedToday.add(t.task_id)) return fail("今日已领取")
            else -> return fail("请完成任务后领取")
        }
        u.coupons += t.coupons
        return ok(mapOf("amount" to "${t.coupons}"))
    }

    /** Claims a finished task with progress. */
    private fun claim(u: User, taskId: Int): Answer {
        val t = catalog.tasks.firstOrNull { it.task_id == taskId && it.counter != "box" } ?: return fail("任务不存在")
        if (t.task_id in u.claimedToday) return fail("今日已领取")
        if (t.counter.isEmpty() || progress(u, t) < t.times) return fail("任务未完成")
        u.claimedToday.add(t.task_id)
        u.coupons += t.coupons
        return ok(mapOf("amount" to "${t.coupons}"))
    }

    /** Seven days in a row; a missed day starts the row again. */
    private fun signCountNow(u: User): Int {
        val last = u.lastSignDay?.let(LocalDate::parse) ?: return 0
        val today = LocalDate.now()
        return if (last == today || (last == today.minusDays(1) && u.signCount < catalog.signDays.size)) u.signCount else 0
    }

    private fun signDays(u: User): List<Map<String, Any>> {
        val signed = signCountNow(u)
        return catalog.signDays.mapIndexed { i, d ->
            mapOf("days" to d.days, "awardType" to d.awardType, "awardNum" to d.awardNum, "status" to if (i < signed) 1 else 0)
        }
    }

    private fun signIn(u: User): Answer {
        val today = LocalDate.now()
        if (u.lastSignDay == today.toString()) return fail("今日已签到")
        val day = catalog.signDays.getOrNull(signCountNow(u)) ?: return fail("签到未开放")
        u.signCount = signCountNow(u) + 1
        u.lastSignDay = today.toString()
        val coupons = if (day.awardType == 1) day.awardNum.toLong() else (day.awardNum * catalog.couponsPerYuan).toLong()
        u.coupons += coupons
        return ok(mapOf("amount" to "$coupons"))
    }

    /** Each rewarded ad is one step toward a draw, which needs raffleCount steps. */
    private fun raffleHome(u: User): Map<String, Any> = mapOf(
        "enable" to if (catalog.prizes.isEmpty()) 0 else 1,
        "status" to if (u.raffleIndex >= catalog.raffleCount) 2 else 1,
        "currentIndex" to u.raffleIndex.coerceAtMost(catalog.raffleCount),
        "currentCount" to catalog.raffleCount,
        "list" to catalog.prizes.map { mapOf("showDesc" to it.showDesc) }
    )

    private fun realName(u: User, p: Map<String, String>): Answer {
        val name = p["name"].orEmpty().trim()
        val card = p["card"].orEmpty().trim()
        val phone = p["phone"].orEmpty().trim()
        if (name.isEmpty()) return fail("请填写姓名")
        if (!Regex("\\d{15}|\\d{17}[\\dXx]").matches(card)) return fail("身份证号格式不正确")
        if (!Regex("1\\d{10}").matches(phone)) return fail("手机号格式不正确")
        u.realName = mapOf("channel" to p["channel"].orEmpty(), "name" to name, "card" to card, "phone" to phone)
        return ok()
    }

    private fun withdrawOptions(u: User): Map<String, Any> = mapOf(
        "balance" to "${u.coupons}",
        "list" to catalog.withdrawOptions.map {
            mapOf(
                "cashNumber" to if (it.isAll) yuan(u.coupons) else it.cashNumber,
                "remainTimes" to it.timesPerDay - (u.withdrawsToday[it.cashNumber] ?: 0),
                "isAll" to it.isAll
            )
        }
    )

    /** Withdraws an option's amount; the whole-balance option is asked for with its shown amount. */
    private fun withdraw(u: User, amount: String, channel: Int): Answer {
        if (u.realName == null) return fail("请先完成实名认证", 2)
        val yuan = amount.toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: return fail("提现金额不正确")
        val option = catalog.withdrawOptions.firstOrNull { !it.isAll && it.cashNumber.toBigDecimalOrNull()?.compareTo(yuan) == 0 }
            ?: catalog.withdrawOptions.firstOrNull { it.isAll && yuan.compareTo(BigDecimal(yuan(u.coupons))) == 0 }
            ?: return fail("提现金额不正确")
        if ((u.withdrawsToday[option.cashNumber] ?: 0) >= option.timesPerDay) return fail("今日提现次数已用完")
        val coupons = (yuan * BigDecimal(catalog.couponsPerYuan)).toLong()
        if (coupons > u.coupons) return fail("余额不足")
        u.coupons -= coupons
        u.withdrawsToday[option.cashNumber] = (u.withdrawsToday[option.cashNumber] ?: 0) + 1
        u.withdrawTimes++
        u.withdraws.add(0, mapOf("amount" to yuan.stripTrailingZeros().toPlainString(), "status" to "审核中", "applyTime" to now(), "type" to channel))
        return ok()
    }

    /** Records of a channel (type 0: all) with their totals. */
    private fun withdrawRecords(u: User, type: Int): Answer {
        val list = u.withdraws.filter { type == 0 || it["type"] == type }
        val total = list.sumOf { BigDecimal(it["amount"] as String) }
        return ok(mapOf("list" to list, "totalAmount" to total.stripTrailingZeros().toPlainString(), "totalTimes" to list.size))
    }

    /** Friends who logged in first with this user's uid; state 1 when they reached the goal. */
    private fun invitees(u: User): List<Map<String, Any>> {
        val watch = catalog.validFriend["watch_video_times"]?.toIntOrNull() ?: 0
        val withdraw = catalog.validFriend["withdraw_times"]?.toIntOrNull() ?: 0
        return users.filter { it.inviter == u.uid }.map {
            mapOf(
                "nickName" to it.nickName, "createTime" to it.createTime, "contribute" to "${it.contribute}",
                "state" to if (it.watchTimes >= watch && it.withdrawTimes >= withdraw) 1 else 0
            )
        }
    }

    private fun feedback(u: User, content: String, images: String): Answer {
        if (content.isBlank()) return fail("请输入反馈内容")
        u.feedback.add(0, mapOf("content" to content, "images" to images, "reply" to "", "createTime" to now()))
        return ok()
    }

    /** Ten entries from the cursor pos, newest first; pos of the answer is where the next page starts. */
    private fun feedbackPage(u: User, pos: Int): Map<String, Any> {
        val from = pos.coerceIn(0, u.feedback.size)
        val to = minOf(from + 10, u.feedback.size)
        return mapOf("pos" to "$to", "list" to u.feedback.subList(from, to).toList())
    }

    /** A file that this server serves (files/...) at its address on the host the request went to. */
    private fun onHost(host: String, url: String) = if (url.startsWith("files/")) "http://$host/$url" else url

    /** The latest version; a download that this server serves gets its address and its MD5. */
    private fun version(host: String): JsonObject = configs.version.deepCopy().apply {
        val url = get("url")?.asString.orEmpty()
        if (!url.startsWith("files/")) return@apply
        addProperty("url", onHost(host, url))
        apk(url.removePrefix("files/"))?.let { apk ->
            addProperty("md5", MessageDigest.getInstance("MD5").digest(apk).joinToString("") { "%02x".format(it) })
        }
    }

    /** A small APK-like file for a name ending in .apk: a zip whose manifest names it; the same bytes each time. */
    fun apk(name: String): ByteArray? {
        if (!name.endsWith(".apk")) return null
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("AndroidManifest.xml").apply { time = 0 })
            zip.write("<manifest package=\"${name.removeSuffix(".apk")}\"/>".toByteArray())
        }
        return out.toByteArray()
    }

    /** Keeps an uploaded image and gives its name. */
    fun upload(type: String, bytes: ByteArray): String {
        val name = "${uploads.size + 1}.${type.substringAfter('/', "bin")}"
        uploads[name] = type to bytes
        return name
    }
}
