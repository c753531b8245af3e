// Stand-in for the XM camera SDK: base of the fisheye lens-info frames.
package com.lib.sdk.struct;

public class SDK_FishEyeFrame {
}
