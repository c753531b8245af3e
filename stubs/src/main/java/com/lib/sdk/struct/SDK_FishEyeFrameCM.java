// Stand-in for the XM camera SDK: a wide-angle (distortion) lens-info frame (its camera id).
package com.lib.sdk.struct;

public class SDK_FishEyeFrameCM extends SDK_FishEyeFrame {
    public int st_0_camera;
}
