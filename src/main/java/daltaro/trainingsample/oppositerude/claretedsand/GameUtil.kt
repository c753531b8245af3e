/*
 * Derives a folder path and a version number from text for the resource updater.
 */
package daltaro.trainingsample.oppositerude.claretedsand

/** Naming helpers of the resource updater. */
object GameUtil {
    /** The local folder for a game address: "/" and the address without its scheme, as path-safe text. */
    fun localFolder(address: String): String {
        // Without "://" the whole string is kept; e.g. "x y/z/" becomes "/x_y/z".
        return "/" + address.substringAfter("://").replace(Regex("[^A-Za-z0-9._/-]"), "_").trim('/')
    }

    /** The version number in a version file's text: its digits, or "" when there are none. */
    fun versionNumber(version: String?): String? {
        return version?.filter { it.isDigit() } ?: ""
    }
}
