/*
 * Keeps the latest fisheye frame per device id in a single shared map and mirrors the whole map to
 * a JSON file. putFrame skips frames equal to the cached one. Otherwise it stores the new frame
 * and starts a background thread that serialises every entry and rewrites filePath. setFilePath
 * has to be called before the first change, because saveToFile writes to whatever path is set.
 */
package com.zenribex.dewarp;

import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.utils.FileUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrameCache {
	
	private String filePath = null;
	
	private Map<String, SDK_FishEyeFrame> frames = new HashMap<String, SDK_FishEyeFrame>();
	
	private static FrameCache instance;
	
	private FrameCache() {
		
	}
	
	/**
	 * 获取帧数据缓存对象
	 * @return 缓存单例
	 */
	public static FrameCache getInstance() {
		// Created lazily on the first call, with no locking around creation.
		if (instance == null) {
			instance = new FrameCache();
		}
		return instance;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	/**
	 * 获取缓存帧数据
	 * @param devId 设备ID
	 * @return 帧数据
	 */
	public SDK_FishEyeFrame getFrame(String devId) {
		if (devId == null) {
			return null;
		}
		return frames.get(devId);
	}
	
	/**
	 * 缓存指定设备帧数据，数据变化时异步持久化
	 * @param devId 设备ID
	 * @param frame 帧数据
	 */
	public void putFrame(String devId, SDK_FishEyeFrame frame) {
		// A null devId reads as absent, so the frame is still stored under a null key.
		SDK_FishEyeFrame cached = getFrame(devId);
		if (cached != null && cached.equals(frame)) {
			return;
		}
		// Locks the same map that saveToFile iterates, so a put cannot run in the middle of
		// serialising.
		synchronized (frames) {
			frames.put(devId, frame);
		}
		// Each change starts its own thread, and each thread rewrites the full map, so whichever
		// runs last leaves the file complete.
		new Thread() {
			@Override
			public void run() {
				saveToFile();
			}
		}.start();
	}
	
	/**
	 * 数据持久化
	 */
	private void saveToFile() {
		synchronized (frames) {
			try {
				Set<String> keys = frames.keySet();
				JSONObject jo = null;
				JSONArray ja = new JSONArray();
				for (String key : keys) {
					// An entry whose conversion throws comes back null and is left out rather than
					// aborting the write.
					jo = toJson(key, frames.get(key));
					if (jo != null) {
						ja.put(jo);
					}
				}
				FileUtils.writeSDFile(filePath, ja.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * SW frames are written as type 2 with all nine fields, and HW frames as type 1 with the scene
	 * only. Other subtypes or a null frame produce just the "sn" key.
	 */
	private JSONObject toJson(String key, SDK_FishEyeFrame frame) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("sn", key);
			if (frame instanceof SDK_FishEyeFrameSW) {
				SDK_FishEyeFrameSW f = (SDK_FishEyeFrameSW) frame;
				jo.put("type", 2);
				jo.put("st_0_version", f.st_0_version);
				jo.put("st_1_lensType", f.st_1_lensType);
				jo.put("st_2_centerOffsetX", f.st_2_centerOffsetX);
				jo.put("st_3_centerOffsetY", f.st_3_centerOffsetY);
				jo.put("st_4_radius", f.st_4_radius);
				jo.put("st_5_imageWidth", f.st_5_imageWidth);
				jo.put("st_6_imageHeight", f.st_6_imageHeight);
				jo.put("st_7_viewAngle", f.st_7_viewAngle);
				jo.put("st_8_viewMode", f.st_8_viewMode);
			} else if (frame instanceof SDK_FishEyeFrameHW) {
				SDK_FishEyeFrameHW f = (SDK_FishEyeFrameHW) frame;
				jo.put("type", 1);
				jo.put("st_0_secene", f.st_0_secene);
			}
			return jo;
		} catch (Exception e) {
			return null;
		}
	}
	
}
