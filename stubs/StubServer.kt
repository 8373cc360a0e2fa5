// Stand-in for the transport backend, which can't be had here: a small HTTP server on loopback
// written from the app's Retrofit interfaces and DTOs, keeping its state in memory, seeded from stubs/seed.json.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.google.gson.ToNumberPolicy
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Serves every endpoint of AuthApi, TripApi, OccurrenceApi, AnnouncementApi and SettingsApi at the
 * paths those interfaces give, relative to [baseUrl]. Payloads sit under "data" like the app's
 * wrappers; failures answer {"error":{"code":...,"message":...}} as LoginViewModel parses it.
 * Access tokens are HS256 JWTs that live [accessTtlSeconds]; refresh tokens live until logout.
 */
class StubServer(
    port: Int = 0,
    private val seedFile: File = File("stubs/seed.json"),
    private val defaultAccessTtlSeconds: Long = 60
) {
    /** A state-changing request the server accepted; path has no leading slash, like the app's endpoints. */
    data class Action(val method: String, val path: String, val body: String)

    // Every constructor parameter has a default, so Gson builds these through the no-arg
    // constructor and the defaults hold for fields the seed leaves out.
    private class User(
        val id: Long = 0, val email: String = "", val password: String = "", val name: String = "",
        val role: String = "driver", val permissions: List<String> = emptyList(), val associated: Boolean = true
    )

    private class Student(
        val id: Long = 0, val studentId: Long = 0, val studentName: String = "", val address: String? = null,
        val latitude: Double? = null, val longitude: Double? = null, val stopOrder: Int = 0,
        var status: String = "waiting", var pickedUpAt: String? = null, var droppedOffAt: String? = null
    )

    private class Trip(
        val id: Long = 0, val routeId: Long = 0, val routeName: String = "", val schoolName: String = "",
        val schoolLatitude: Double? = null, val schoolLongitude: Double? = null, val driverId: Long? = null,
        val monitorId: Long? = null, val vehiclePlate: String? = null, val direction: String = "ida",
        var status: String = "scheduled", var startedAt: String? = null, var completedAt: String? = null,
        val students: List<Student> = emptyList()
    )

    private class Comment(
        val id: Long = 0, val userId: Long = 0, val userName: String = "", val body: String = "",
        val minutesAgo: Long = 0, var createdAt: Long = 0
    )

    private class Occurrence(
        val id: Long = 0, val categoryId: Long = 0, val title: String = "", val description: String? = null,
        val priority: String = "medium", var status: String = "open", val studentId: Long? = null,
        val minutesAgo: Long = 0, var createdAt: Long = 0, val comments: MutableList<Comment> = mutableListOf()
    )

    private class Announcement(val id: Long = 0, val title: String = "", val body: String = "", val minutesAgo: Long = 0)
    private class Category(val id: Long = 0, val name: String = "")

    private class Seed(
        val users: List<User> = emptyList(), val trips: List<Trip> = emptyList(),
        val categories: List<Category> = emptyList(), val occurrences: MutableList<Occurrence> = mutableListOf(),
        val announcements: List<Announcement> = emptyList(), val settings: Map<String, Any?> = emptyMap()
    )

    private class Session(val sid: String, val userId: Long, val refreshToken: String)
    private class ApiError(val status: Int, val code: String, override val message: String) : Exception(message)

    private val gson = GsonBuilder().serializeNulls()
        .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        .apply { createContext("/") { handle(it) } }

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://${server.address.address.hostAddress}:$port/"

    /** Accepted state changes in arrival order; cleared by [reset]. */
    val actions: MutableList<Action> = CopyOnWriteArrayList()
    /** Lifetime of the access tokens issued from now on; [reset] restores the constructor's value. */
    @Volatile var accessTtlSeconds = defaultAccessTtlSeconds
    /** TransportSettingsResponse fields by name; tests may change them (e.g. "minAppVersion"). */
    val settings: MutableMap<String, Any?> = LinkedHashMap()
    /** Location points received per trip id, as sent (latitude, longitude, speed, recordedAt). */
    val locations = HashMap<Long, MutableList<Any?>>()
    /** Announcements marked read, as (userId, announcementId). */
    val readMarks = HashSet<Pair<Long, Long>>()
    /** Device token registered per user id. */
    val deviceTokens = HashMap<Long, String>()

    private var seed = Seed()
    private var seededAt = 0L
    private var today = LocalDate.now()
    private val sessions = mutableListOf<Session>()

    init { reset() }

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    /** Reseeds every piece of state from the seed file; trips are dated today. */
    @Synchronized
    fun reset() {
        val s = gson.fromJson(seedFile.readText(), Seed::class.java)
        seededAt = System.currentTimeMillis()
        today = LocalDate.now()
        for (o in s.occurrences) {
            o.createdAt = ago(o.minutesAgo)
            o.comments.forEach { it.createdAt = ago(it.minutesAgo) }
        }
        seed = s
        settings.clear(); settings.putAll(s.settings)
        sessions.clear(); readMarks.clear(); locations.clear(); deviceTokens.clear(); actions.clear()
        accessTtlSeconds = defaultAccessTtlSeconds
    }

    private fun ago(minutes: Long) = seededAt - minutes * 60_000

    private fun handle(ex: HttpExchange) {
        val method = ex.requestMethod
        val path = ex.requestURI.path.trim('/')
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val (status, out) = synchronized(this) {
            try {
                val result = route(method, path, body, ex.requestHeaders.getFirst("Authorization"))
                if (method != "GET") actions += Action(method, path, body)
                200 to result
            } catch (e: ApiError) {
                e.status to error(e.code, e.message)
            } catch (e: JsonSyntaxException) {
                400 to error("BAD_REQUEST", "JSON inválido")
            } catch (e: Exception) {
                e.printStackTrace()
                500 to error("INTERNAL_ERROR", e.toString())
            }
        }
        val bytes = gson.toJson(out).toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun error(code: String, message: String) = mapOf("error" to mapOf("code" to code, "message" to message))
    private fun data(value: Any?) = mapOf("data" to value)
    private fun notFound(message: String) = ApiError(404, "NOT_FOUND", message)

    /** Path segments equal to [pattern]'s, "*" matching any one segment; returns the "*" segments. */
    private fun match(method: String, path: String, m: String, pattern: String): List<String>? {
        if (method != m) return null
        val a = path.split('/')
        val b = pattern.split('/')
        if (a.size != b.size) return null
        if (b.indices.any { b[it] != "*" && b[it] != a[it] }) return null
        return b.indices.filter { b[it] == "*" }.map { a[it] }
    }

    private fun id(segment: String) = segment.toLongOrNull() ?: throw notFound("Registro não encontrado")

    private fun route(method: String, path: String, body: String, auth: String?): Any {
        if (method == "POST" && path == "api/auth/login") return login(json(body))
        if (method == "POST" && path == "api/auth/refresh") {
            val token = json(body)["refreshToken"]
            val s = sessions.find { it.refreshToken == token }
                ?: throw ApiError(401, "INVALID_REFRESH_TOKEN", "Sessão expirada. Entre novamente.")
            return tokens(s)
        }
        val session = authenticate(auth)
        val user = seed.users.first { it.id == session.userId }
        val ok = emptyMap<String, Any>()
        fun on(m: String, pattern: String) = match(method, path, m, pattern)

        on("POST", "api/auth/logout")?.let { sessions.remove(session); return ok }
        on("POST", "api/transport/device-token")?.let {
            deviceTokens[user.id] = json(body)["token"] as? String ?: throw invalid("token é obrigatório")
            return ok
        }
        on("DELETE", "api/transport/device-token")?.let { deviceTokens.remove(user.id); return ok }

        on("GET", "api/transport/trips/today")?.let {
            val mine = seed.trips.filter { it.driverId == user.id || it.monitorId == user.id }
            return data(mine.map { tripJson(it, false) })
        }
        on("GET", "api/transport/trips/*")?.let { return data(tripJson(trip(it[0]), true)) }
        on("POST", "api/transport/trips/*/*")?.let { return tripAction(trip(it[0]), it[1], body) }
        on("POST", "api/transport/trips/*/students/*/*")?.let { (tripId, studentId, verb) ->
            val t = trip(tripId)
            // {sid} is the student's own id (TripStudentEntity.studentId), not the row id.
            val s = t.students.find { it.studentId == id(studentId) }
                ?: throw notFound("Aluno não encontrado na viagem")
            when (verb) {
                "pickup" -> { s.status = "picked_up"; s.pickedUpAt = now() }
                "dropoff" -> { s.status = "dropped_off"; s.droppedOffAt = now() }
                "absent" -> s.status = "absent"
                else -> throw notFound("Recurso não encontrado")
            }
            return data(tripJson(t, true))
        }

        on("GET", "api/transport/occurrence-categories")?.let {
            return data(seed.categories.map { mapOf("id" to it.id, "name" to it.name) })
        }
        on("GET", "api/transport/occurrences")?.let {
            return data(seed.occurrences.sortedByDescending { it.createdAt }.map(::occurrenceJson))
        }
        on("GET", "api/transport/occurrences/*")?.let { return data(occurrenceJson(occurrence(it[0]))) }
        on("POST", "api/transport/occurrences")?.let { return data(occurrenceJson(createOccurrence(json(body)))) }
        on("POST", "api/transport/occurrences/*/comment")?.let {
            val o = occurrence(it[0])
            val text = (json(body)["body"] as? String)?.takeIf { b -> b.isNotBlank() }
                ?: throw invalid("O comentário não pode ficar vazio")
            val nextId = (seed.occurrences.flatMap { x -> x.comments }.maxOfOrNull { c -> c.id } ?: 0) + 1
            o.comments += Comment(nextId, user.id, user.name, text, createdAt = System.currentTimeMillis())
            return data(occurrenceJson(o))
        }

        on("GET", "api/transport/announcements")?.let {
            return data(seed.announcements.sortedBy { it.minutesAgo }.map {
                mapOf("id" to it.id, "title" to it.title, "body" to it.body, "publishedAt" to ago(it.minutesAgo))
            })
        }
        on("POST", "api/transport/announcements/*/read")?.let {
            val a = seed.announcements.find { a -> a.id == id(it[0]) }
                ?: throw notFound("Comunicado não encontrado")
            readMarks += user.id to a.id
            return ok
        }
        on("GET", "api/transport/settings")?.let { return data(settings) }
        throw notFound("Recurso não encontrado")
    }

    @Suppress("UNCHECKED_CAST")
    private fun json(body: String): Map<String, Any?> =
        (gson.fromJson(body, Map::class.java) as Map<String, Any?>?) ?: emptyMap()

    private fun invalid(message: String) = ApiError(422, "VALIDATION_ERROR", message)
    private fun now() = OffsetDateTime.now().truncatedTo(ChronoUnit.SECONDS).toString()

    // ── Auth ──────────────────────────────────────────────────────────────────

    private fun login(req: Map<String, Any?>): Any {
        val email = (req["email"] as? String)?.trim()
        val user = seed.users.find { it.email.equals(email, ignoreCase = true) && it.password == req["password"] }
            ?: throw ApiError(401, "INVALID_CREDENTIALS", "E-mail ou senha inválidos")
        if (!user.associated) throw ApiError(
            403, "INVALID_ASSOCIATION",
            "Seu usuário não está vinculado a nenhum transporte escolar. Procure a secretaria."
        )
        val s = Session(UUID.randomUUID().toString(), user.id, "rt-" + UUID.randomUUID())
        sessions += s
        return tokens(s)
    }

    /** The refresh token is not rotated, so one stored for biometric login stays usable until logout. */
    private fun tokens(s: Session) = data(mapOf("accessToken" to accessToken(s), "refreshToken" to s.refreshToken))

    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    private fun sign(text: String) = b64(
        Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(text.toByteArray())
    )

    private fun accessToken(s: Session): String {
        val user = seed.users.first { it.id == s.userId }
        val now = System.currentTimeMillis()
        val header = b64("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val claims = mapOf(
            "sub" to user.id.toString(), "name" to user.name, "role" to user.role,
            "permissions" to user.permissions, "sid" to s.sid, "jti" to UUID.randomUUID().toString(),
            // exp keeps milliseconds (a NumericDate may be fractional), so a 1 s TTL lasts 1 s.
            "iat" to now / 1000, "exp" to BigDecimal.valueOf(now + accessTtlSeconds * 1000, 3)
        )
        val payload = b64(gson.toJson(claims).toByteArray())
        return "$header.$payload.${sign("$header.$payload")}"
    }

    /** A token with a bad signature, past its exp, or of a logged-out session gives 401. */
    private fun authenticate(header: String?): Session {
        val fail = ApiError(401, "UNAUTHORIZED", "Token inválido ou expirado")
        val parts = header?.removePrefix("Bearer ")?.trim()?.split('.')
        if (parts == null || parts.size != 3) throw fail
        if (!MessageDigest.isEqual(sign("${parts[0]}.${parts[1]}").toByteArray(), parts[2].toByteArray())) throw fail
        val claims = json(String(Base64.getUrlDecoder().decode(parts[1])))
        if ((claims["exp"] as Number).toDouble() * 1000 <= System.currentTimeMillis()) throw fail
        return sessions.find { it.sid == claims["sid"] } ?: throw fail
    }

    // ── Trips ─────────────────────────────────────────────────────────────────

    private fun trip(segment: String) =
        seed.trips.find { it.id == id(segment) } ?: throw notFound("Viagem não encontrada")

    private fun tripAction(t: Trip, verb: String, body: String): Any {
        when (verb) {
            "start" -> { t.status = "in_progress"; t.startedAt = now(); t.completedAt = null }
            "complete" -> { t.status = "completed"; t.completedAt = now() }
            "reopen" -> { t.status = "in_progress"; t.completedAt = null }
            "reset" -> {
                t.status = "scheduled"; t.startedAt = null; t.completedAt = null
                t.students.forEach { it.status = "waiting"; it.pickedUpAt = null; it.droppedOffAt = null }
            }
            "locations" -> {
                val points = json(body)["locations"] as? List<*> ?: throw invalid("locations é obrigatório")
                locations.getOrPut(t.id) { mutableListOf() }.addAll(points)
            }
            else -> throw notFound("Recurso não encontrado")
        }
        return data(tripJson(t, true))
    }

    /** TripResponse fields, plus TripDetailResponse's school and students when [detail]. */
    private fun tripJson(t: Trip, detail: Boolean): Map<String, Any?> {
        val json = linkedMapOf<String, Any?>(
            "id" to t.id, "routeId" to t.routeId, "routeName" to t.routeName, "driverId" to t.driverId,
            "driverName" to seed.users.find { it.id == t.driverId }?.name, "vehiclePlate" to t.vehiclePlate,
            "tripDate" to today.toString(), "direction" to t.direction, "status" to t.status,
            "startedAt" to t.startedAt, "completedAt" to t.completedAt, "totalStudents" to t.students.size,
            "pickedUpCount" to t.students.count { it.status == "picked_up" || it.status == "dropped_off" },
            "absentCount" to t.students.count { it.status == "absent" },
            "createdAt" to today.atStartOfDay(ZoneId.systemDefault()).toOffsetDateTime().toString()
        )
        if (detail) {
            json["schoolName"] = t.schoolName
            json["schoolLatitude"] = t.schoolLatitude
            json["schoolLongitude"] = t.schoolLongitude
            // The app takes each student's stop order from its position in this list.
            json["students"] = t.students.sortedBy { it.stopOrder }.map {
                mapOf(
                    "id" to it.id, "studentId" to it.studentId, "studentName" to it.studentName,
                    "status" to it.status, "pickedUpAt" to it.pickedUpAt, "droppedOffAt" to it.droppedOffAt,
                    "address" to it.address, "latitude" to it.latitude, "longitude" to it.longitude,
                    "photos" to null
                )
            }
        }
        return json
    }

    // ── Occurrences ───────────────────────────────────────────────────────────

    private fun occurrence(segment: String) =
        seed.occurrences.find { it.id == id(segment) } ?: throw notFound("Ocorrência não encontrada")

    private fun createOccurrence(req: Map<String, Any?>): Occurrence {
        val categoryId = (req["categoryId"] as? Number)?.toLong()
        val title = (req["title"] as? String)?.takeIf { it.isNotBlank() }
        if (title == null || seed.categories.none { it.id == categoryId }) {
            throw invalid("Título e categoria são obrigatórios")
        }
        val o = Occurrence(
            id = (seed.occurrences.maxOfOrNull { it.id } ?: 0) + 1, categoryId = categoryId!!, title = title,
            description = req["description"] as? String, priority = req["priority"] as? String ?: "medium",
            studentId = (req["studentId"] as? Number)?.toLong(), createdAt = System.currentTimeMillis()
        )
        seed.occurrences += o
        return o
    }

    private fun occurrenceJson(o: Occurrence) = linkedMapOf(
        "id" to o.id, "categoryId" to o.categoryId,
        "categoryName" to (seed.categories.find { it.id == o.categoryId }?.name ?: ""),
        "title" to o.title, "description" to o.description, "priority" to o.priority, "status" to o.status,
        "studentId" to o.studentId,
        "studentName" to seed.trips.flatMap { it.students }.find { it.studentId == o.studentId }?.studentName,
        "createdAt" to o.createdAt,
        "comments" to o.comments.map {
            mapOf(
                "id" to it.id, "occurrenceId" to o.id, "userId" to it.userId, "userName" to it.userName,
                "body" to it.body, "createdAt" to it.createdAt
            )
        }
    )
}

/** Starts the server on the port given first (default 8787), seeded from the file given second, and blocks. */
fun main(args: Array<String>) {
    val server = StubServer(
        args.getOrNull(0)?.toInt() ?: 8787,
        File(args.getOrNull(1) ?: "stubs/seed.json")
    ).start()
    println("Backend stand-in at ${server.baseUrl}")
    Thread.currentThread().join()
}
