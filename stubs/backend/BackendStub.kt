/*
 * Stand-in for the app's backend (Mc.url), which is not reachable here: a small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver) that computes every answer from data.json beside it and
 * serves the PNGs in images/. The tests and the README's run command start it and point the
 * "medicines.url" setting at it.
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections

class BackendStub(private val dir: File = File("stubs/backend")) {
    val data = JSONObject(File(dir, "data.json").readText())
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                requests.add(exchange.requestURI.path)
                answer(exchange)
            } catch (e: Exception) {
                send(exchange, 500, "text/plain", e.toString().toByteArray())
            }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        val drugs = data.getJSONArray("drugs")
        val categories = data.getJSONArray("diseaseCategories")
        when {
            path == "api/cat_drug" -> {
                val names = objects(drugs).map { it.getString("group4") }.distinct()
                json(exchange, JSONArray(names.mapIndexed { i, name -> JSONObject().put("id", "${i + 1}").put("group4", name) }))
            }
            path == "api/drug" -> {
                val page = exchange.requestURI.query?.substringAfter("page=")?.toInt() ?: 1
                val size = data.getInt("pageSize")
                val from = (page - 1) * size
                val items = objects(drugs).drop(from).take(size)
                val next: Any = if (from + size < drugs.length()) "${url}api/drug?page=${page + 1}" else JSONObject.NULL
                json(exchange, JSONObject().put("data", JSONArray(items)).put("next_page_url", next))
            }
            path == "api/cat_diseases" ->
                json(exchange, JSONArray(objects(categories).map { JSONObject().put("id", it.getString("id")).put("category", it.getString("category")) }))
            path.startsWith("api/diseases-") -> {
                val category = objects(categories).first { it.getString("category") == path.removePrefix("api/diseases-") }
                val diseases = objects(category.getJSONArray("diseases")).map { d ->
                    JSONObject().put("id", d.getString("id")).put("name", d.getString("name")).put("img", d.getString("img"))
                }
                json(exchange, JSONObject().put("data", JSONArray(diseases)))
            }
            path.startsWith("dis-") -> {
                val disease = objects(categories).flatMap { objects(it.getJSONArray("diseases")) }
                    .first { it.getString("id") == path.removePrefix("dis-") }
                val html = "<html dir=\"rtl\"><body><h1>${disease.getString("name")}</h1><p>${disease.getString("about")}</p></body></html>"
                send(exchange, 200, "text/html; charset=utf-8", html.toByteArray())
            }
            path.startsWith("images/") ->
                send(exchange, 200, "image/png", File(dir, path).readBytes())
            path == "api/translate" && exchange.requestMethod == "POST" -> {
                val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&").associate {
                    URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
                }
                val drug = objects(drugs).first { it.getString("id") == form["id"] }
                drug.put("arabic_name", form["name"])
                send(exchange, 200, "text/plain; charset=utf-8", "تم حفظ ترجمة ${drug.getString("marketName")}: ${form["name"]}".toByteArray())
            }
            path == "api/check_update" ->
                json(exchange, JSONObject().put("version", data.getString("version")).put("state", data.getBoolean("state")))
            else -> send(exchange, 404, "text/plain", "not found".toByteArray())
        }
    }

    private fun objects(array: JSONArray) = (0 until array.length()).map { array.getJSONObject(it) }

    private fun json(exchange: HttpExchange, body: Any) =
        send(exchange, 200, "application/json; charset=utf-8", body.toString().toByteArray())

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
}
