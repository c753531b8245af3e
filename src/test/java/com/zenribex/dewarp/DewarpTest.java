/*
 * Checks the fisheye handling in three parts. FrameDispatcher turns raw lens packets into
 * SDK_FishEyeFrame objects and passes each, with a lens type, to its listener. DewarpConfig picks
 * a DewarpMode and geometry from a frame and decides which GL views can draw it. FrameCache keeps
 * the newest frame per serial number and writes the frames to a JSON file in the background. Test
 * packets are a frame serialised by G.ObjToBytes placed after 8 zero bytes.
 */
package com.zenribex.dewarp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.basic.G;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameCM;
import com.lib.sdk.struct.SDK_FishEyeFrameHW;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.vatics.dewarp.GL2JNIView;
import com.video.opengl.GLSurfaceView20;
import com.xmgl.vrsoft.VRSoftGLView;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DewarpTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Filled by the dispatcher listener in call order. types holds the lens type passed with each
     * frame.
     */
    private final List<SDK_FishEyeFrame> frames = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();

    /**
     * Leaves the first 8 bytes zero and copies the serialised frame after them, so the body starts
     * at offset 8.
     */
    private static byte[] packet(Object frame) {
        byte[] body = G.ObjToBytes(frame);
        byte[] packet = new byte[8 + body.length];
        System.arraycopy(body, 0, packet, 8, body.length);
        return packet;
    }

    /**
     * Sets the lens type, centre offsets, radius and image size, the fields whose effect the
     * config checks below read back.
     */
    private static SDK_FishEyeFrameSW sw(int lens, int x, int y, int radius, int width, int height) {
        SDK_FishEyeFrameSW frame = new SDK_FishEyeFrameSW();
        frame.st_1_lensType = lens;
        frame.st_2_centerOffsetX = x;
        frame.st_3_centerOffsetY = y;
        frame.st_4_radius = radius;
        frame.st_5_imageWidth = width;
        frame.st_6_imageHeight = height;
        return frame;
    }

    @Test
    public void lensPacketsBecomeFramesForTheListener() {
        FrameDispatcher dispatcher = FrameDispatcher.getInstance((frame, lensType) -> {
            frames.add(frame);
            types.add(lensType);
        });
        SDK_FishEyeFrameHW hw = new SDK_FishEyeFrameHW();
        hw.st_0_secene = 12;
        SDK_FishEyeFrameCM cm = new SDK_FishEyeFrameCM();
        cm.st_0_camera = 2;

        // The last argument is the packet kind: 4 carries the SW frame, 3 the HW frame and 5 the
        // CM frame. The listener instead receives lens types 1, 3 and 4 for them, as asserted
        // below.
        dispatcher.dispatchFrame("SN-F1", packet(sw(3, 640, 480, 400, 1280, 960)), 4);
        dispatcher.dispatchFrame("SN-F1", packet(hw), 3);
        dispatcher.dispatchFrame("SN-F1", packet(cm), 5);
        // An 8-byte packet with nothing after the header yields no frame, so only three calls
        // reach the listener.
        dispatcher.dispatchFrame("SN-F1", new byte[8], 4);

        assertEquals(List.of(1, 3, 4), types);
        assertEquals(400, ((SDK_FishEyeFrameSW) frames.get(0)).st_4_radius);
        assertEquals(12, ((SDK_FishEyeFrameHW) frames.get(1)).st_0_secene);
        assertEquals(2, ((SDK_FishEyeFrameCM) frames.get(2)).st_0_camera);
    }

    @Test
    public void modeAndGeometryFollowTheFrame() {
        Context context = RuntimeEnvironment.getApplication();
        // Lens 2 with centre (640, 480) and radius 400 gives GENERAL_360VR. The config is valid
        // and can be drawn by GL2JNIView but not by GLSurfaceView20.
        DewarpConfig vr360 = new DewarpConfig(sw(2, 640, 480, 400, 1280, 960));
        assertEquals(DewarpMode.GENERAL_360VR, vr360.getMode());
        assertTrue(vr360.isValid());
        assertTrue(vr360.canRenderTo(new GL2JNIView(context)));
        assertFalse(vr360.canRenderTo(new GLSurfaceView20(context)));

        // A centre Y of 0 makes the config invalid and zeroes its radius. The mode still follows
        // lens 3 and is GENERAL_180VR.
        DewarpConfig partial = new DewarpConfig(sw(3, 640, 0, 400, 1280, 960));
        assertEquals(DewarpMode.GENERAL_180VR, partial.getMode());
        assertFalse(partial.isValid());
        assertEquals(0, partial.radius);

        // Lens type 9 falls back to GENERAL_VIDEO with centreX 0, and GLSurfaceView20 can draw it.
        DewarpConfig plain = new DewarpConfig(sw(9, 640, 480, 400, 1280, 960));
        assertEquals(DewarpMode.GENERAL_VIDEO, plain.getMode());
        assertEquals(0, plain.centerX);
        assertTrue(plain.canRenderTo(new GLSurfaceView20(context)));

        // For HW frames, scene 12 gives FISHEYE_360VR and scene 11 gives GENERAL_VIDEO.
        SDK_FishEyeFrameHW hw = new SDK_FishEyeFrameHW();
        hw.st_0_secene = 12;
        assertEquals(DewarpMode.FISHEYE_360VR, new DewarpConfig(hw).getMode());
        assertTrue(new DewarpConfig(hw).canRenderTo(new GL2JNIView(context)));
        hw.st_0_secene = 11;
        assertEquals(DewarpMode.GENERAL_VIDEO, new DewarpConfig(hw).getMode());

        // A CM frame with default fields maps to GENERAL_DISTORTION and is drawable by
        // VRSoftGLView. canRenderTo(null) is false.
        DewarpConfig wide = new DewarpConfig(new SDK_FishEyeFrameCM());
        assertEquals(DewarpMode.GENERAL_DISTORTION, wide.getMode());
        assertTrue(wide.canRenderTo(new VRSoftGLView(context)));
        assertFalse(wide.canRenderTo(null));
    }

    @Test
    public void theCacheKeepsTheLastFrameOfEachDeviceAndSavesThem() throws Exception {
        File file = new File(folder.getRoot(), "frames.json");
        FrameCache cache = FrameCache.getInstance();
        // The cache is a singleton, so the file path is set before any put. This lets the test
        // read what the cache saves.
        cache.setFilePath(file.getPath());
        SDK_FishEyeFrameSW first = sw(2, 640, 480, 400, 1280, 960);
        SDK_FishEyeFrameHW second = new SDK_FishEyeFrameHW();
        second.st_0_secene = 12;

        cache.putFrame("SN-F2", first);
        cache.putFrame("SN-F2", second);
        // The second put for the same serial replaces the first, and a null serial returns null.
        assertSame(second, cache.getFrame("SN-F2"));
        assertNull(cache.getFrame(null));

        JSONArray saved = null;
        // The file is written in the background, so the loop re-reads it every 50 ms, for up to
        // 2.5 s. It stops once the first entry has type 1, so an earlier write holding only the
        // first frame is not taken.
        for (int i = 0; i < 50 && (saved == null || saved.length() == 0
                || saved.getJSONObject(0).getInt("type") != 1); i++) {
            Thread.sleep(50);
            saved = file.exists() ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
        }
        // Each saved entry holds the serial under "sn", with the frame's fields beside it.
        assertEquals("SN-F2", saved.getJSONObject(0).getString("sn"));
        assertEquals(12, saved.getJSONObject(0).getInt("st_0_secene"));
    }
}
