// Stand-in for the Gwell P2P SDK's callback interfaces (com.p2p.core.P2PInterface): IP2P carries
// the call and stream events, ISetting the answers of the doorbell's settings commands.
package com.p2p.core;

public class P2PInterface {

    public interface IP2P {
        void vAccept(int type, int scale);

        void vAllarmingWitghTime(String srcId, int type, int option, int group, int item, int imageCounts,
                                 String imagePath, String alarmCapDir, String videoPath, String sensorName, int deviceType);

        void vAllarming(String srcId, int type, boolean isSupport, int group, int item, boolean isSupportDelete);

        void vCalling(boolean isOutCall, String threeNumber, int type);

        void vChangeVideoMask(int state);

        void vConnectReady();

        void vGXNotifyFlag(int flag);

        void vRecvAudioVideoData(byte[] audio, int audioLen, int audioFrames, long audioPts,
                                 byte[] video, int videoLen, long videoPts);

        void vReject(String srcId, int reasonCode, int exCode1, int exCode2);

        void vRetNewSystemMessage(int iSystemMessageType, int iSystemMessageIndex);

        void vRetPlayBackPos(int length, int currentPos);

        void vRetPlayBackStatus(int state);

        void vRetPlayNumber(int iNumber, int[] data);

        void vRetPlaySize(int iWidth, int iHeight, boolean isMono);

        void vRetPostFromeNative(int what, int iDesID, int arg1, int arg2, String msgStr);

        void vRetRTSPNotify(int arg2, String msg);

        void vRetUserData(byte cameraType, byte b, int[] data);
    }

    /** Answers of the settings commands; result 0 is success (see P2PHandler's RESULT_ codes). */
    public interface ISetting {
        void vRetGetBindAlarmId(String srcId, int result, String[] ids);

        void vRetSetBindAlarmId(String srcId, int result);

        void vRetSetInitPassword(String srcId, int result);

        void vRetSetVideoVolume(String srcId, int result, int volume);

        void vRetGetNpcSettings(String srcId, int result, int videoMode, int volume);
    }
}
