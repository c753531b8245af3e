/*
 * Maps a scene number given as text to its drawable resource id.
 */
package com.wellavo.util;

import example.com.smarthome.R;

public class SceneIcons {

    public static int getSceneIcon(String sceneNumber) {
        // Integer.valueOf throws NumberFormatException for null or non-numeric text. "7" gives
        // ic_scene_7, while a number outside 0 to 10, such as 12, falls to default and gets
        // ic_scene_0.
        switch (Integer.valueOf(sceneNumber)) {
            case 0:
                return R.drawable.ic_scene_0;
            case 1:
                return R.drawable.ic_scene_1;
            case 2:
                return R.drawable.ic_scene_2;
            case 3:
                return R.drawable.ic_scene_3;
            case 4:
                return R.drawable.ic_scene_4;
            case 5:
                return R.drawable.ic_scene_5;
            case 6:
                return R.drawable.ic_scene_6;
            case 7:
                return R.drawable.ic_scene_7;
            case 8:
                return R.drawable.ic_scene_8;
            case 9:
                return R.drawable.ic_scene_9;
            case 10:
                return R.drawable.ic_scene_10;
            default:
                return R.drawable.ic_scene_0;
        }
    }
}
