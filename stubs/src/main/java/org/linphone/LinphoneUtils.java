// Stand-in for Linphone's utilities (org.linphone.LinphoneUtils): the volume keys adjust the call volume.
package org.linphone;

import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

public final class LinphoneUtils {
    private LinphoneUtils() {
    }

    public static boolean onKeyVolumeAdjust(int keyCode) {
        LinphoneManager manager = LinphoneManager.getInstance();
        if (manager == null) {
            return false;
        }
        AudioManager audio = (AudioManager) manager.context.getSystemService(Context.AUDIO_SERVICE);
        // Every key but volume up lowers the volume; Linphone ignores non-volume keys.
        audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        return true;
    }
}
