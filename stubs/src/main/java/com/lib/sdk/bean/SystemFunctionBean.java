// Stand-in for the XM camera SDK: the SystemFunction config, sections of yes/no abilities. The
// app lists each section's public Boolean flags by reflection.
package com.lib.sdk.bean;

public class SystemFunctionBean {
    public Alarm Alarm;
    public Video Video;

    public static class Alarm {
        public Boolean MotionDetect;
        public Boolean HumanDetect;
    }

    public static class Video {
        public Boolean NightVision;
        public Boolean TwoWayTalk;
    }
}
