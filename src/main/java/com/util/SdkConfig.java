/*
 * Holds two process-wide flags in one eagerly created instance: enabled starts true and
 * immersiveStatusBar starts false, and reset() restores both.
 */
package com.util;

/**
 * Settings of the camera SDK part: whether the SDK is set up on the first register and whether the
 * screens draw under an immersive status bar. reset() brings back these defaults.
 */
public class SdkConfig {
    public static final SdkConfig instance = new SdkConfig();

    private boolean enabled;
    private boolean immersiveStatusBar;

    private SdkConfig() {
        // The constructor takes its starting values from reset(), so the defaults are written in
        // one place only.
        reset();
    }

    public static SdkConfig getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isImmersiveStatusBar() {
        return immersiveStatusBar;
    }

    public void reset() {
        enabled = true;
        immersiveStatusBar = false;
    }
}
