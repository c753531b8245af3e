/*
 * Turns either an explicit mode or a decoded fisheye frame into a display mode plus circle
 * geometry, with the frame subtype choosing which loader fills the fields. isValid reports whether
 * all five geometry values are positive. canRenderTo then pairs the mode with the view class able
 * to draw it. equals compares the mode and geometry, so two configs can be compared before the
 * display is rebuilt.
 */
package com.zenribex.dewarp;

import android.util.Log;
import android.view.SurfaceView;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.video.opengl.GLSurfaceView20;

/**
 * 图像矫正配置
 */
public class DewarpConfig {
	
	public int centerX;
	public int centerY;
	public int radius;
	public int imageWidth;
	public int imageHeight;
	
	public int cameraId;

	private DewarpMode mode;
	
	public DewarpConfig(DewarpMode mode) {
		this.mode = mode;
		centerX = 0;
		centerY = 0;
		radius = 0;
		imageWidth = 0;
		imageHeight = 0;
	}
	
	/**
	 * A frame of none of the three subtypes, or null, matches no branch, leaving mode null and
	 * every int at its default 0.
	 */
	public DewarpConfig(SDK_FishEyeFrame frame) {
		if (frame instanceof SDK_FishEyeFrameSW) {
			loadFromSW((SDK_FishEyeFrameSW) frame);
		} else if (frame instanceof SDK_FishEyeFrameHW) {
			loadFromHW((SDK_FishEyeFrameHW) frame);
		} else if (frame instanceof SDK_FishEyeFrameCM) {
			loadFromCM((SDK_FishEyeFrameCM) frame);
		}
	}
	
	private void loadFromSW(SDK_FishEyeFrameSW frame) {
		mode = lensModeOf(frame.st_1_lensType);
		// Any non-positive value, or a lens code that maps to GENERAL_VIDEO, zeroes all five
		// fields so isValid is false; for example, lens type 1 with radius 0 gives GENERAL_360VR
		// with no geometry.
		if (mode == DewarpMode.GENERAL_VIDEO 
				|| frame.st_2_centerOffsetX <= 0
				|| frame.st_3_centerOffsetY <= 0
				|| frame.st_4_radius <= 0
				|| frame.st_5_imageWidth <= 0
				|| frame.st_6_imageHeight <= 0) {
			centerX = 0;
			centerY = 0;
			radius = 0;
			imageWidth = 0;
			imageHeight = 0;
		} else {
			centerX = frame.st_2_centerOffsetX;
			centerY = frame.st_3_centerOffsetY;
			radius = frame.st_4_radius;
			imageWidth = frame.st_5_imageWidth;
			imageHeight = frame.st_6_imageHeight;
		}
	}
	/**
	 * HW frames carry only a scene code, so their configs never pass isValid.
	 */
	private void loadFromHW(SDK_FishEyeFrameHW frame) {
		mode = hwModeOf(frame.st_0_secene);
		centerX = 0;
		centerY = 0;
		radius = 0;
		imageWidth = 0;
		imageHeight = 0;
	}
	
	/**
	 * Only cameraId is taken; the geometry fields keep their default 0.
	 */
	private void loadFromCM(SDK_FishEyeFrameCM frame) {
		mode = DewarpMode.GENERAL_DISTORTION;
		this.cameraId = frame.st_0_camera;
	}
	

	
	public boolean isValid() {
		return (centerX>0&&centerY>0&&radius>0&&imageWidth>0&&imageHeight>0);
	}

	/**
	 * cameraId is not compared, so configs from different cameras with equal geometry are equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		DewarpConfig c = (DewarpConfig )o;
		return mode == c.mode && 
				centerX == c.centerX && 
				centerY == c.centerY && 
				radius == c.radius &&
				imageWidth == c.imageWidth && 
				imageHeight == c.imageHeight;
	}
	
	/**
	 * Codes 1 and 2 both give GENERAL_360VR, 3 gives GENERAL_180VR, and 0 or any other value falls
	 * back to GENERAL_VIDEO.
	 */
	private static DewarpMode lensModeOf(int t) {
		switch (t) {
		case 0:
			return DewarpMode.GENERAL_VIDEO;
		case 1:
		case 2:
			return DewarpMode.GENERAL_360VR;
		case 3:
			return DewarpMode.GENERAL_180VR;
		default:
			return DewarpMode.GENERAL_VIDEO;
		}
	}
	
	/**
	 * Only scene 12 selects FISHEYE_360VR; every other scene is treated as plain video.
	 */
	private static DewarpMode hwModeOf(int t) {
		switch (t) {
		case 12:
			return DewarpMode.FISHEYE_360VR;
		default:
			return DewarpMode.GENERAL_VIDEO;
		}
	}
	
	/**
	 * 获取当前模式是否能显示在该界面上
	 * @param view 显示界面
	 * @return 是否匹配
	 */
	public boolean canRenderTo(SurfaceView view){
		Log.e("XMMOnPlay","vidType:"+mode);
		if (view == null) {
			return false;
		}
		if (mode == DewarpMode.GENERAL_VIDEO) {
			if (view instanceof GLSurfaceView20)
			{
				Log.e("XMMOnPlay","GLSurfaceView20");
				return true;
			}
		} else if (mode == DewarpMode.GENERAL_180VR || mode == DewarpMode.GENERAL_360VR) {
			if (view instanceof com.vatics.dewarp.GL2JNIView)
			{
				Log.e("XMMOnPlay","GL2JNIView");
				return true;
			}
		} else if (mode == DewarpMode.GENERAL_DISTORTION) {
			if (view instanceof com.xmgl.vrsoft.VRSoftGLView)
			{
				Log.e("XMMOnPlay","VRSoftGLView");
				return true;
			}
		} else {
			if (view instanceof com.vatics.dewarp.GL2JNIView)
			{
				Log.e("XMMOnPlay","GL2JNIView");
				return true;
			}
		}
		
		// The view exists but is the wrong class for the mode.
		return false;
	}

	public DewarpMode getMode() {
		return mode;
	}
	
}
