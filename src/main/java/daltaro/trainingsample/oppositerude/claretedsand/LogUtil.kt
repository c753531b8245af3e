/*
 * Sends debug messages to Android's Log.d under the caller's tag.
 */
package daltaro.trainingsample.oppositerude.claretedsand

import android.util.Log

/** The resource updater's log. */
object LogUtil {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }
}
