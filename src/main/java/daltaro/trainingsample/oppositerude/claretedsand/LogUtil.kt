package daltaro.trainingsample.oppositerude.claretedsand

import android.util.Log

/** The resource updater's log. */
object cowardstatesmanenclose {
    fun rewateredcomradeweekday(tag: String, message: String) {
        Log.d(tag, message)
    }
}
