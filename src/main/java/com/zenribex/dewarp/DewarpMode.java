/*
 * Display modes that DewarpConfig resolves and canRenderTo matches to view classes.
 */
package com.zenribex.dewarp;

/**
 * 图像矩正显示模式
 */
public enum DewarpMode {
	
	UNSTEED,
	GENERAL_VIDEO,
    GENERAL_180VR,
    GENERAL_360VR,
    GENERAL_DISTORTION,// 广角畸变矫正显示
    FISHEYE_180VR,
    FISHEYE_360VR,
    FISHEYE_4SQUARE,
    NO_DEWARP;
	
}
