// Stand-in for Linphone's mediastreamer log (org.linphone.mediastream.Log): writes to Android's log.
package org.linphone.mediastream;

public final class Log {
    private Log() {
    }

    public static void i(Object... objects) {
        StringBuilder text = new StringBuilder();
        for (Object o : objects) {
            text.append(o).append(' ');
        }
        android.util.Log.i("Linphone", text.toString().trim());
    }
}
