// Stand-in for the XM camera SDK: a hardware-dewarped lens-info frame (its scene).
package com.lib.sdk.struct;

public class SDK_FishEyeFrameHW extends SDK_FishEyeFrame {
    public int st_0_secene;
}
