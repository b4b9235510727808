package com.priretor.doctrackerapp.handlers

import android.content.Context
import android.net.ConnectivityManager
import com.priretor.doctrackerapp.R
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

class HandlerApi(private val context: Context) {

    /**
     * Posts json to the server's path and blocks until the answer, so call it off the main thread.
     * Returns 1 with the body on HTTP 200, -2 on HTTP 401 (unknown user or expired session), -1 on
     * any other status or an exception, and -3 without a network. Every code but 1 carries a
     * message as its content.
     */
    fun httpPost(path: String, json: JSONObject): Pair<Int, String> {
        if (!isNetworkConnected()) return Pair(-3, "No network connection")

        val address = context.getString(R.string.server_url) + context.getString(R.string.server_api) + path
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(address).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(json.toString().toByteArray(Charsets.UTF_8)) }

            val code = connection.responseCode
            if (code == HttpURLConnection.HTTP_OK) {
                Pair(1, connection.inputStream.bufferedReader().use { it.readText() })
            } else {
                val body = connection.errorStream?.bufferedReader()?.use { it.readText() }.orEmpty()
                // The server's own message when the body has one, else the HTTP status line's.
                val message = try {
                    JSONObject(body).getString("message")
                } catch (e: Exception) {
                    connection.responseMessage.orEmpty()
                }
                Pair(if (code == HttpURLConnection.HTTP_UNAUTHORIZED) -2 else -1, message)
            }
        } catch (e: Exception) {
            Pair(-1, e.message ?: e.toString())
        } finally {
            connection?.disconnect()
        }
    }

    @Suppress("DEPRECATION")
    fun isNetworkConnected(): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    fun convertJSONArrayToArrayList(jsonArray: JSONArray): ArrayList<String> {
        val list = ArrayList<String>()
        for (i in 0 until jsonArray.length()) {
            list.add(jsonArray.getString(i))
        }
        return list
    }
}
