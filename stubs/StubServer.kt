// Stand-in for the company's server: a small local replacement of its API for the tests, written
// from the app's callers. Seed data in stubs/data.json; state lives in memory until reset().
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URI
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Answers POST /api/<path> with a JSON object body: 200 with the API's JSON, 401 for an unknown user
 * or session, 400 for a malformed request, 404 for an unknown path or record.
 */
object StubServer {
    private const val SEED_FILE = "stubs/data.json"
    private const val ISO_8601 = "yyyy-MM-dd'T'HH:mm:ss"
    private const val DATE = "yyyy-MM-dd"
    // JVM-wide mark: Robolectric may load this class once per sandbox class loader.
    private const val PORT_PROPERTY = "stubs.StubServer.port"
    private const val RESET_PATH = "/__reset"

    private var server: HttpServer? = null
    private var db = JSONObject()
    /** session token -> (company, user_id) */
    private val sessions = HashMap<String, Pair<String, String>>()

    private class Reply(val code: Int, message: String) : Exception(message)

    private val sessionApi: Map<String, (JSONObject, JSONObject) -> JSONObject> = mapOf(
        "profile.php" to ::profile,
        "doc_tracker/general_profile.php" to ::generalProfile,
        "doc_tracker/track_document_listing.php" to ::trackDocumentListing,
        "doc_tracker/track_document_trails.php" to ::trackDocumentTrails,
        "doc_tracker/folio_document_listing.php" to ::folioDocumentListing,
        "doc_tracker/check_document_valid.php" to ::checkDocumentValid,
        "doc_tracker/retrieve_freight.php" to ::retrieveFreight,
        "doc_tracker/upload_receiving_scan.php" to ::uploadReceivingScan,
        "doc_tracker/upload_location_track.php" to ::uploadLocationTrack,
        "doc_tracker/retrieve_current_folio.php" to ::retrieveCurrentFolio,
        "doc_tracker/upload_folio.php" to ::uploadFolio,
    )

    /** Starts the server on 127.0.0.1 once per JVM; later calls do nothing. */
    @Synchronized
    fun start(port: Int = 8765) {
        if (System.getProperty(PORT_PROPERTY) != null) return
        load()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        System.setProperty(PORT_PROPERTY, port.toString())
    }

    /** Reloads the seed data and drops every session. */
    @Synchronized
    fun reset() {
        start()
        if (server != null) {
            load()
            return
        }
        // Started from another class loader: that instance holds the state, so ask it.
        val url = URI("http://127.0.0.1:${System.getProperty(PORT_PROPERTY)}$RESET_PATH").toURL()
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        check(connection.responseCode == 200) { "StubServer reset failed" }
        connection.disconnect()
    }

    private fun load() {
        db = JSONObject(File(SEED_FILE).readText())
        sessions.clear()
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        var code = 200
        val body = try {
            if (exchange.requestMethod != "POST") throw Reply(400, "Only POST is supported")
            val text = exchange.requestBody.bufferedReader().readText()
            val request = try {
                JSONObject(text.ifBlank { "{}" })
            } catch (e: Exception) {
                throw Reply(400, "Malformed JSON body")
            }
            route(exchange.requestURI.path, request)
        } catch (reply: Reply) {
            code = reply.code
            JSONObject().put("message", reply.message)
        } catch (e: Exception) {
            code = 500
            JSONObject().put("message", "Server error: $e")
        }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(path: String, request: JSONObject): JSONObject {
        if (path == RESET_PATH) {
            load()
            return JSONObject()
        }
        return when (val api = path.removePrefix("/api/")) {
            "company.php" -> JSONObject().put("company", db.getJSONArray("companies"))
            "login.php" -> login(request)
            else -> {
                val handler = sessionApi[api] ?: throw Reply(404, "Unknown path: $path")
                handler(request, sessionUser(request))
            }
        }
    }

    // HELPERS
    // ================================================================================
    private fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

    private fun field(request: JSONObject, key: String): String =
        if (request.has(key) && !request.isNull(key)) request.get(key).toString()
        else throw Reply(400, "Missing field: $key")

    private fun list(request: JSONObject, key: String): List<JSONObject> =
        (request.optJSONArray(key) ?: throw Reply(400, "Missing list: $key")).objects()

    private fun pick(source: JSONObject, vararg keys: String) =
        JSONObject().apply { keys.forEach { put(it, source.get(it)) } }

    private fun now(pattern: String) = SimpleDateFormat(pattern, Locale.ROOT).format(Date())

    private fun response(status: String, message: String) =
        JSONObject().put("response", JSONObject().put("status", status).put("message", message))

    private fun users() = db.getJSONArray("users").objects()
    private fun documents() = db.getJSONArray("documents").objects()
    private fun freights() = db.getJSONArray("freights").objects()

    private fun documentByNo(number: String) =
        documents().firstOrNull { it.getString("document_no").equals(number.trim(), ignoreCase = true) }

    private fun freightByNo(number: String) =
        freights().firstOrNull { it.getString("document_no").equals(number.trim(), ignoreCase = true) }

    private fun documentById(id: String) = documents().firstOrNull { it.getString("id") == id }

    private fun documentJson(document: JSONObject) = pick(document, "id", "document_no", "document_date", "type")

    /** A folio member in the form the folio calls read, its id under [idKey]. */
    private fun memberJson(document: JSONObject, idKey: String) = JSONObject()
        .put(idKey, document.getString("id"))
        .put("document_no", document.getString("document_no"))
        .put("document_date", document.getString("document_date"))
        .put("document_type", document.getString("type"))

    private fun members(folio: JSONObject, idKey: String): JSONArray {
        val ids = folio.getJSONArray("documents")
        return JSONArray((0 until ids.length()).mapNotNull { documentById(ids.getString(it)) }.map { memberJson(it, idKey) })
    }

    private fun currentFolio(user: JSONObject) =
        user.optString("current_folio").takeIf { it.isNotEmpty() }?.let { documentByNo(it) }

    private fun sessionUser(request: JSONObject): JSONObject {
        val userId = request.optString("user_id")
        val company = request.optString("company")
        val user = users().firstOrNull { it.getString("user_id") == userId && it.getString("company") == company }
            ?: throw Reply(401, "Unknown user")
        if (sessions[request.optString("session_token")] != Pair(company, userId)) {
            throw Reply(401, "Session expired, please log in again")
        }
        return user
    }

    // API
    // ================================================================================
    private fun login(request: JSONObject): JSONObject {
        val company = field(request, "company")
        val username = field(request, "username")
        val password = field(request, "password")
        val user = users().firstOrNull {
            it.getString("company") == company && it.getString("username").equals(username, ignoreCase = true)
        }
        val login = JSONObject()
        if (user == null || !user.getString("password_md5").equals(password, ignoreCase = true)) {
            login.put("status", "NO").put("message", "Invalid username, password or company")
        } else {
            val token = UUID.randomUUID().toString().replace("-", "")
            sessions[token] = Pair(company, user.getString("user_id"))
            login.put("status", "YES").put("message", "Welcome, ${user.getString("full_name")}")
                .put("user_id", user.getString("user_id")).put("session_token", token)
        }
        return JSONObject().put("login", login)
    }

    private fun profile(request: JSONObject, user: JSONObject) = JSONObject().put("profile", pick(user,
        "full_name", "email", "sales_person_code", "image", "default_branch_code", "default_warehouse_code", "permissions"))

    private fun generalProfile(request: JSONObject, user: JSONObject): JSONObject {
        val locations = JSONArray(db.getJSONArray("track_locations").objects().map { pick(it, "id", "code", "name") })
        return JSONObject().put("general_profile", JSONObject().put("track_location", locations))
    }

    private fun trackDocumentListing(request: JSONObject, user: JSONObject): JSONObject {
        val query = field(request, "document_no").trim()
        val found = documents().filter { it.getString("document_no").contains(query, ignoreCase = true) }
        return JSONObject().put("documents", JSONArray(found.map { documentJson(it) }))
    }

    private fun trackDocumentTrails(request: JSONObject, user: JSONObject): JSONObject {
        val document = documentById(request.optString("document_id"))
            ?: documentByNo(request.optString("document_no"))
            ?: throw Reply(404, "Document not found")
        return JSONObject().put("trails", document.getJSONArray("trails"))
    }

    private fun folioDocumentListing(request: JSONObject, user: JSONObject): JSONObject {
        val folio = documentByNo(field(request, "document_no"))?.takeIf { it.getString("type") == "FOLIO" }
            ?: throw Reply(404, "Folio not found")
        return JSONObject().put("documents", members(folio, "document_id"))
    }

    private fun checkDocumentValid(request: JSONObject, user: JSONObject): JSONObject {
        val document = documentByNo(field(request, "document_no")) ?: return JSONObject()
        return JSONObject().put("document", documentJson(document))
    }

    private fun retrieveFreight(request: JSONObject, user: JSONObject): JSONObject {
        val freight = freightByNo(field(request, "document_no")) ?: return JSONObject()
        val invoices = freight.getJSONArray("invoices")
        val scanned = invoices.objects().count { it.getString("is_scanned") == "YES" }
        return JSONObject().put("document", pick(freight, "id", "document_no", "document_date", "invoices")
            .put("total_count", invoices.length().toString())
            .put("total_scanned_count", scanned.toString()))
    }

    /** Marks the freight's newly scanned invoices (those sent with a scan_date) as received. */
    private fun uploadReceivingScan(request: JSONObject, user: JSONObject): JSONObject {
        val number = field(request, "freight_no")
        val freight = freightByNo(number) ?: return response("NO", "Freight $number not found")
        val needCreditNote = if (field(request, "need_credit_note") == "YES") "YES" else "NO"
        val invoices = freight.getJSONArray("invoices").objects()
        val scans = list(request, "invoice_list").map { item ->
            val invoice = invoices.firstOrNull { it.getString("document_no") == item.optString("document_no") }
                ?: return response("NO", "Invoice ${item.optString("document_no")} is not in freight $number")
            invoice to item.optString("scan_date")
        }.filter { (invoice, scanDate) -> invoice.getString("is_scanned") != "YES" && scanDate.isNotEmpty() }
        if (scans.isEmpty()) return response("NO", "No newly scanned invoice to submit")
        scans.forEach { (invoice, scanDate) ->
            invoice.put("is_scanned", "YES").put("scan_date", scanDate).put("need_cn", needCreditNote)
        }
        return response("YES", "${scans.size} invoice(s) of freight $number received")
    }

    /** Adds a trail entry at the named location to each document sent. */
    private fun uploadLocationTrack(request: JSONObject, user: JSONObject): JSONObject {
        val name = field(request, "location")
        val location = db.getJSONArray("track_locations").objects().firstOrNull {
            it.getString("name") == name || it.getString("code") == name || it.getString("id") == name
        } ?: return response("NO", "Unknown location: $name")
        val documents = list(request, "documents").map { item ->
            documentById(item.optString("document_id")) ?: documentByNo(item.optString("document_no"))
                ?: return response("NO", "Document ${item.optString("document_no")} not found")
        }.distinct()
        if (documents.isEmpty()) return response("NO", "No document to track")
        val datetime = now(ISO_8601)
        documents.forEach {
            it.getJSONArray("trails").put(JSONObject().put("location", location.getString("name"))
                .put("datetime", datetime).put("user", user.getString("full_name")))
        }
        return response("YES", "${documents.size} document(s) tracked at ${location.getString("name")}")
    }

    private fun retrieveCurrentFolio(request: JSONObject, user: JSONObject): JSONObject {
        val folio = currentFolio(user) ?: return response("NO", "No current folio")
        val documents = members(folio, "id")
        val folioJson = pick(folio, "id", "document_no", "document_date")
            .put("total_document", documents.length().toString())
            .put("documents", documents)
        return JSONObject().put("response", JSONObject().put("status", "YES").put("message", "").put("folio", folioJson))
    }

    /** Adds the documents not yet in the user's current folio, creating the folio when there is none. */
    private fun uploadFolio(request: JSONObject, user: JSONObject): JSONObject {
        val fresh = list(request, "documents").filter { it.optString("existed") != "YES" }.map { item ->
            documentByNo(item.optString("document_no"))
                ?: return response("NO", "Document ${item.optString("document_no")} not found")
        }
        if (fresh.isEmpty()) return response("NO", "No new document to add")
        val folio = currentFolio(user) ?: newFolio(user)
        val ids = folio.getJSONArray("documents")
        val present = (0 until ids.length()).map { ids.getString(it) }.toMutableSet()
        val added = fresh.map { it.getString("id") }.filter { present.add(it) }
        added.forEach { ids.put(it) }
        return response("YES", "${added.size} document(s) added to folio ${folio.getString("document_no")}")
    }

    private fun newFolio(user: JSONObject): JSONObject {
        val documents = documents()
        val id = (documents.maxOfOrNull { it.getString("id").toInt() } ?: 0) + 1
        var serial = documents.count { it.getString("type") == "FOLIO" } + 1
        while (documentByNo(String.format(Locale.ROOT, "FOL-%04d", serial)) != null) serial++
        val folio = JSONObject().put("id", id.toString())
            .put("document_no", String.format(Locale.ROOT, "FOL-%04d", serial))
            .put("document_date", now(DATE)).put("type", "FOLIO")
            .put("documents", JSONArray()).put("trails", JSONArray())
        db.getJSONArray("documents").put(folio)
        user.put("current_folio", folio.getString("document_no"))
        return folio
    }
}

/** Standalone start from the project root (org.json on the class path). */
fun main() = StubServer.start()
