// Stand-in for the app's backend server, which can't be had here. A small working HTTP server on
// 127.0.0.1 that serves the fourteen POST endpoints of the app's api/ package, reading and writing
// the JSON names of its models/. Its state lives in memory, seeded from stubs/data.json at start.
// Mail is not sent: each OTP is logged and kept in `outbox`, which a run can read.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.Instant
import java.time.LocalDate
import java.util.UUID
import kotlin.random.Random

class BackendStub(dataFile: File = File("stubs/data.json")) {
    private class ContactNumber(val contact_number: String, val display_contact: Boolean, val is_on_whatsapp: Boolean)
    private class Driver(
        val driver_id: Int, val driver_first_name: String, val car_seater: String, val bus_seater: String,
        val removed: Boolean, val numbers: List<ContactNumber>
    ) {
        var changedAt = 0L
        var reviewsChangedAt = 0L
    }
    private class SeedReview(
        val driver_id: Int, val user_first_name: String, val stars: Int, val comment: String, val date: String,
        val is_anonymous: Boolean, val upvotes: Int
    )
    private class Seed(val drivers: List<Driver>, val reviews: List<SeedReview>)
    private class Account(var email: String) {
        var firstName = ""
        var lastName = ""
    }
    private class Review(val id: Int, val driverId: Int, val author: Account?, val seedName: String = "", val seedUpvotes: Int = 0) {
        var stars = 0
        var comment = ""
        var date = ""
        var anonymous = false
        var edited = false
        val upvoters = mutableSetOf<Account>()
    }
    private class ContactRequest(val id: Int, val account: Account, val displayNumber: String, val firstName: String)

    private val gson = Gson()
    private val drivers: Map<Int, Driver>
    private val reviews = mutableListOf<Review>()
    private val accounts = mutableListOf<Account>()
    private val tokens = mutableMapOf<String, Account>()
    private val requests = mutableListOf<ContactRequest>()
    private val otpsSent = mutableMapOf<String, Int>()
    private val wrongOtps = mutableMapOf<String, Int>()
    private var nextId = 1
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Feedback received, as "answer: message". */
    val feedback = mutableListOf<String>()

    /** The stand-in for mail: the last OTP sent to each address and not yet used. */
    val outbox = mutableMapOf<String, String>()
    val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    init {
        val seed = gson.fromJson(dataFile.readText(), Seed::class.java)
        val now = System.currentTimeMillis()
        drivers = seed.drivers.onEach { it.changedAt = now; it.reviewsChangedAt = now }.associateBy { it.driver_id }
        seed.reviews.forEach {
            reviews += Review(nextId++, it.driver_id, null, it.user_first_name, it.upvotes).apply {
                stars = it.stars; comment = it.comment; date = it.date; anonymous = it.is_anonymous
            }
        }
        server.createContext("/tiga/") { exchange ->
            val (code, body) = synchronized(this) {
                try {
                    val request = gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java) ?: JsonObject()
                    handle(exchange.requestURI.path, exchange.requestHeaders.getFirst("Authorization"), request)
                } catch (e: Exception) {
                    400 to status("Bad request: $e")
                }
            }
            val bytes = gson.toJson(body).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    fun start() = apply { server.start() }

    private fun handle(path: String, token: String?, body: JsonObject): Pair<Int, Any> {
        val name = path.substringAfterLast('/')
        if (path == "/tiga/open/$name") return when (name) {
            "sendOTP" -> sendOTP(body.str("email"))
            "getUserToken" -> getUserToken(body.str("email"), body.str("OTP"))
            else -> 404 to status("Not found")
        }
        if (path != "/tiga/user/$name") return 404 to status("Not found")
        val me = tokens[token] ?: return 401 to status("Unauthorized")
        return when (name) {
            "saveName" -> {
                me.firstName = body.str("first_name")
                me.lastName = body.str("last_name")
                ok("Name saved")
            }
            "changeEmailID" -> changeEmail(me, body.str("email"), body.str("OTP"))
            "deleteAccount" -> {
                accounts -= me
                tokens.values.removeAll { it === me }
                ok("Account deleted")
            }
            "getDriverContacts" -> driverContacts(Instant.parse(body.str("last_synced_at")).toEpochMilli())
            "getAllContactsOf" -> 200 to (drivers[body.int("driver_id")]?.numbers ?: emptyList())
            "getAllReviewsOf" -> 200 to reviews.filter { it.driverId == body.int("driver_id") }.map { review(it, me) }
            "postReview" -> postReview(me, body)
            "upvote", "removeUpvote" -> {
                val review = reviews.find { it.id == body.int("review_id") } ?: return 404 to status("No such review")
                if (name == "upvote") review.upvoters += me else review.upvoters -= me
                ok("Done")
            }
            "newContactRequest" -> {
                val numbers = body.getAsJsonArray("contact_numbers").map { it.asString }
                requests += ContactRequest(nextId++, me, numbers.first(), body.str("first_name"))
                ok("Request sent")
            }
            "getMyNewContactRequests" -> 200 to requests.filter { it.account === me }.map {
                mapOf("display_contact_number" to it.displayNumber, "first_name" to it.firstName, "request_id" to it.id, "status" to 0)
            }
            "postFeedback" -> {
                feedback += "${body.int("were_helpful")}: ${body.str("message")}"
                println("[backend stand-in] feedback from ${me.email}: ${feedback.last()}")
                ok("Feedback received")
            }
            else -> 404 to status("Not found")
        }
    }

    private fun sendOTP(email: String): Pair<Int, Any> {
        if ((otpsSent[email] ?: 0) >= 5) return 429 to status("Too many OTPs")
        otpsSent.merge(email, 1, Int::plus)
        outbox[email] = "%04d".format(Random.nextInt(10000))
        println("[backend stand-in] mail to $email: your OTP is ${outbox[email]}")
        return ok("OTP sent")
    }

    private fun getUserToken(email: String, otp: String): Pair<Int, Any> {
        if ((wrongOtps[email] ?: 0) >= 5) return 429 to status("Too many failed attempts")
        if (otp != outbox[email]) {
            wrongOtps.merge(email, 1, Int::plus)
            return 401 to status("Invalid OTP")
        }
        outbox -= email
        otpsSent -= email
        wrongOtps -= email
        val account = accounts.find { it.email == email } ?: Account(email).also { accounts += it }
        val token = UUID.randomUUID().toString()
        tokens[token] = account
        return 200 to mapOf(
            "is_existing_user" to account.firstName.isNotEmpty(), "user_token" to token,
            "first_name" to account.firstName, "last_name" to account.lastName
        )
    }

    private fun changeEmail(me: Account, email: String, otp: String): Pair<Int, Any> {
        if (otp != outbox[email]) return 403 to status("Invalid OTP")
        if (accounts.any { it.email == email && it !== me }) return 400 to status("Email already in use")
        outbox -= email
        otpsSent -= email
        me.email = email
        return ok("Email changed")
    }

    private fun driverContacts(since: Long) = 200 to mapOf(
        "updatedDriverContacts" to drivers.values.filter { it.changedAt > since }.map {
            mapOf(
                "display_contact_number" to (it.numbers.firstOrNull { n -> n.display_contact } ?: it.numbers.first()).contact_number,
                "driver_first_name" to it.driver_first_name, "driver_id" to it.driver_id, "removed" to it.removed,
                "car_seater" to it.car_seater, "bus_seater" to it.bus_seater
            )
        },
        "driverRatings" to drivers.values.filter { it.reviewsChangedAt > since }.map { driver ->
            val stars = reviews.filter { it.driverId == driver.driver_id }.map { it.stars }
            mapOf("avg_stars" to if (stars.isEmpty()) 0.0 else stars.average(), "driver_id" to driver.driver_id, "review_count" to stars.size)
        }
    )

    private fun postReview(me: Account, body: JsonObject): Pair<Int, Any> {
        val driverId = body.int("driver_id")
        val old = reviews.find { it.author === me && it.driverId == driverId }
        val review = old ?: Review(nextId++, driverId, me).also { reviews += it }
        review.stars = body.int("stars")
        review.comment = body.str("comment")
        review.anonymous = body.get("is_anonymous").asBoolean
        review.date = LocalDate.now().toString()
        review.edited = old != null
        drivers[driverId]?.reviewsChangedAt = System.currentTimeMillis()
        return 200 to mapOf("review_id" to review.id, "status" to if (old != null) "Review updated" else "Review posted", "isAnUpdate" to (old != null))
    }

    private fun review(it: Review, me: Account) = mapOf(
        "comment" to it.comment, "date" to it.date, "i_have_upvoted" to (me in it.upvoters), "is_anonymous" to it.anonymous,
        "review_id" to it.id, "stars" to it.stars, "upvotes" to it.seedUpvotes + it.upvoters.size, "edited" to it.edited,
        "user_first_name" to if (it.anonymous) "Anonymous" else it.author?.firstName ?: it.seedName
    )

    private fun JsonObject.str(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
    private fun JsonObject.int(key: String) = get(key).asInt
    private fun status(text: String) = mapOf("status" to text)
    private fun ok(text: String) = 200 to status(text)
}
