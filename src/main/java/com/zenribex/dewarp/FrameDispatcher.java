/*
 * Decodes raw device payloads into fisheye frame objects, chooses the subtype from dataType,
 * classifies each frame into a small type code and hands it to one listener. The dispatcher is a
 * singleton, and each getInstance call replaces its listener. A listener must be set before
 * dispatchFrame receives a decodable payload, because the result is passed to it directly.
 */
package com.zenribex.dewarp;

import android.util.Log;

import com.basic.G;
import com.util.sdk.SdkCallbacks;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;

public class FrameDispatcher {
	
	private FrameListener listener;
	
	private static FrameDispatcher instance;
	
	private FrameDispatcher() {
		
	}
	
	/**
	 * 获取数据接收分发器
	 * @param listener 数据监听器
	 * @return 分发器单例
	 */
	public static FrameDispatcher getInstance(FrameListener listener) {
		// Double-checked creation so that concurrent first calls build only one instance.
		if (instance == null) {
			synchronized (FrameDispatcher.class) {
				if (instance == null) {
					instance = new FrameDispatcher();
				}
			}
		}
		if (instance != null) {
			instance.setListener(listener);
		}
		return instance;
	}
	
	public void setListener(FrameListener listener) {
		this.listener = listener;
	}
	
	/**
	 * 数据分发
	 * @param devId 设备ID
	 * @param frameData 图像类型数据
	 * @param dataType 数据类型
	 */
	public void dispatchFrame(String devId, byte[] frameData, int dataType) {
		SDK_FishEyeFrame frame = null;
		// The first 8 bytes are a header that is dropped before decoding; a 20-byte payload yields
		// a 12-byte body, and payloads of 8 bytes or fewer are ignored.
		if (frameData != null && frameData.length > 8) {
			if (dataType == 3) {
				logFrame(frameData);
				frame = new SDK_FishEyeFrameHW();
				byte[] body = new byte[frameData.length - 8];
				System.arraycopy(frameData, 8, body, 0, body.length);
				G.BytesToObj(frame, body);
			} else if (dataType == 4) {
				logFrame(frameData);
				frame = new SDK_FishEyeFrameSW();
				byte[] body = new byte[frameData.length - 8];
				System.arraycopy(frameData, 8, body, 0, body.length);
				G.BytesToObj(frame, body);
			} else if (dataType == 5) {
				logFrame(frameData);
				// Type 5 is decoded only when this device's status is false; otherwise no frame
				// results and the listener is not called.
				boolean xm5eStatus = SdkCallbacks.getInstance().getXm5eStatus(devId);
				if (!xm5eStatus) {
					frame = new SDK_FishEyeFrameCM();
					byte[] body = new byte[frameData.length - 8];
					System.arraycopy(frameData, 8, body, 0, body.length);
					G.BytesToObj(frame, body);
				}
			}
		}
		if (frame != null) {
			// SW lens 1 or 2 gives 2 and lens 3 gives 1, because the second test overrides the
			// first; other lenses give 0. HW gives 3 and CM gives 4.
			int type = 0;
			if (frame instanceof SDK_FishEyeFrameSW) {
				SDK_FishEyeFrameSW fr = (SDK_FishEyeFrameSW) frame;
				boolean lensMatches = fr.st_1_lensType == 1 || fr.st_1_lensType == 2;
				type = lensMatches?2:0;
				lensMatches = fr.st_1_lensType == 3;
				type = lensMatches?1:type;
			} else if (frame instanceof SDK_FishEyeFrameHW) {
				type = 3;
			} else if (frame instanceof SDK_FishEyeFrameCM) {
				type = 4;// 广角畸变矫正
			}
			if (frame != null) {
				listener.onFrame(frame, type);
			}
		}
	}
	
	/**
	 * 帧数据调试打印
	 * @param frameData 帧数据
	 */
	private void logFrame(byte[] frameData){
		// Each byte becomes two lowercase hex digits and a space, so the byte -1 prints as "ff ".
		String hex = "";
		for (int i = 0; i < frameData.length; i++) {
			hex += String.format("%02x ", frameData[i] & 0xFF);
		}
		Log.d("test", "--> Frame : " + hex);
	}
	
	/**
	 * The second argument is the classified code from dispatchFrame, not the raw lens type.
	 */
	public interface FrameListener {
		/**
		 * 帧数据监听
		 * @param frame 帧数据对象
		 * @param lensType 帧类型 (0:未知,1:180VR，2:360VR，3:HW，4:广角畸变矫正)
		 */
		void onFrame(SDK_FishEyeFrame frame, int lensType);
	}
	
}
