/*
 * Reads text for the resource updater from a local file, a stream or an HTTP GET, and decodes it
 * as UTF-8 in each case.
 */
package daltaro.trainingsample.oppositerude.claretedsand

import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/** Text from the resource updater's files and server. */
object TextSource {
    object Loader {
        /** The text of a local file, or null when it can't be read. */
        fun readText(path: String): String? {
            val file = File(path)
            // A missing path or a directory gives null, but an existing file that fails to read
            // still throws.
            return if (file.isFile) file.readText() else null
        }

        /** The text of a stream (closed after). */
        fun readText(input: InputStream): String {
            return input.use { it.readBytes().toString(Charsets.UTF_8) }
        }

        /** The text at a URL over HTTP GET, trying up to tries times; "404" when the server has none. */
        fun httpGet(url: String, tries: Int): String? {
            // Each try opens a new connection, and an IOException is printed before the next try
            // starts, so tries of zero or less return null at once.
            repeat(tries) {
                try {
                    val connection = URL(url).openConnection() as HttpURLConnection
                    connection.connectTimeout = 15000
                    connection.readTimeout = 15000
                    try {
                        if (connection.responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                            return "404"
                        }
                        // Any status other than 200 or 404 falls through to the next try without
                        // an error.
                        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                            return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
                        }
                    } finally {
                        // Runs on every exit from the inner block, including both returns.
                        connection.disconnect()
                    }
                } catch (e: java.io.IOException) {
                    e.printStackTrace()
                }
            }
            // Reached only when every try failed or got some other status.
            return null
        }
    }
}
