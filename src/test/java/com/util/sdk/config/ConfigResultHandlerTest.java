/*
 * Tests ConfigResultHandler, which takes CallbackHolders tagged with a config name, requests that
 * config from the device and sends each reply to the matching holders. It also tests
 * ResultDialogHandler, which turns a result into either a toast or a handed-on sequence number.
 * holder() records a success as "devId:msgId" followed by the result object, and a failure as one
 * colon-joined string. A whole exchange can then be checked by index in the flat list results.
 */
package com.util.sdk.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.lib.Cloud;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.util.sdk.SdkCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigResultHandlerTest {
    /**
     * A success adds two entries and a failure adds one. The indexes in the assertions depend on
     * this.
     */
    private final List<Object> results = new ArrayList<>();

    private CallbackHolder holder(String tag) {
        CallbackHolder holder = CallbackHolder.create(new SdkCallbacks.ResultListener() {
            @Override
            public void onSuccess(String devId, int msgId, Object result) {
                results.add(devId + ":" + msgId);
                results.add(result);
            }

            @Override
            public void onFailed(String devId, int msgId, String jsonName, int errorId) {
                results.add(devId + ":" + msgId + ":" + jsonName + ":" + errorId);
            }
        });
        // The tag is the config name the handler requests and matches replies against.
        holder.setTag(tag);
        return holder;
    }

    @Test
    public void configsComeBackAsTheirBeanOrAsJson() {
        Cloud.Camera camera = Cloud.addCamera("SN-C1", "Hall", 1);
        camera.configs.put("Camera.Param", "{\"Name\":\"Camera.Param\",\"Camera.Param\":{\"Exposure\":3}}");
        camera.configs.put("Uart.Comm", "{\"Name\":\"Uart.Comm\",\"Uart.Comm\":{\"BaudRate\":9600}}");
        ConfigResultHandler handler = ConfigResultHandler.create("SN-C1");

        // Registering sends the request, but replies only arrive after the looper is idled.
        handler.registerCallback(holder("Camera.Param"));
        handler.registerCallback(holder("Uart.Comm"));
        handler.registerCallback(holder("Alarm.PIR"));
        ShadowLooper.idleMainLooper();

        assertEquals("SN-C1:5128", results.get(0));
        // Camera.Param is parsed into CameraParamBean. Uart.Comm comes back as the raw JSON
        // string.
        assertTrue(results.get(1) instanceof CameraParamBean);
        assertEquals("SN-C1:5128", results.get(2));
        assertEquals("{\"Name\":\"Uart.Comm\",\"Uart.Comm\":{\"BaudRate\":9600}}", results.get(3));
        // A config the camera lacks fails with Cloud.NO_CONFIG, and the holder's tag is used as
        // jsonName.
        assertEquals("SN-C1:5128:Alarm.PIR:" + Cloud.NO_CONFIG, results.get(4));
    }

    @Test
    public void twoCallersOfOneConfigBothGetIt() {
        String json = "{\"Name\":\"Uart.Comm\",\"Uart.Comm\":{\"BaudRate\":9600}}";
        Cloud.addCamera("SN-C3", "Hall", 1).configs.put("Uart.Comm", json);
        ConfigResultHandler handler = ConfigResultHandler.create("SN-C3");

        handler.registerCallback(holder("Uart.Comm"));
        // Two holders with the same tag each get the reply, in the order they were registered.
        handler.registerCallback(holder("Uart.Comm"));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("SN-C3:5128", json, "SN-C3:5128", json), results);
    }

    @Test
    public void aDialogResultShowsItsErrorOrHandsOnItsSequence() {
        ResultDialogHandler handler =
                new ResultDialogHandler(RuntimeEnvironment.getApplication(), results::add);
        Message msg = Message.obtain();
        msg.what = 5005;
        msg.arg1 = -3;
        MsgContent content = new MsgContent();
        content.seq = 7;

        // A negative arg1 becomes an "error code:" toast, and nothing is handed on.
        handler.OnFunSDKResult(msg, content);
        assertEquals("error code:-3", ShadowToast.getTextOfLatestToast());
        msg.arg1 = 0;
        // With arg1 at 0, the content's seq of 7 is passed to the callback instead.
        handler.OnFunSDKResult(msg, content);
        assertEquals(Arrays.asList(7), results);
    }

    /**
     * Calls OnFunSDKResult directly, without the looper. what is the message id, arg1 the result
     * (negative fails, as in the last call below), and str the config name. A null data string
     * leaves pData null.
     */
    private static void send(ConfigResultHandler handler, int what, int arg1, String str, int arg3, String data) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        MsgContent content = new MsgContent();
        content.str = str;
        content.arg3 = arg3;
        content.pData = data == null ? null : data.getBytes(StandardCharsets.UTF_8);
        handler.OnFunSDKResult(msg, content);
    }

    @Test
    public void resultsAreDispatchedByMessageIdToTheirHolders() {
        ConfigResultHandler handler = ConfigResultHandler.create("SN-C2");
        handler.registerCallback(holder("Camera.Param"));
        handler.registerCallback(holder("OPTimeQuery"));
        handler.registerCallback(holder("WriteSerialPortsData"));
        handler.registerCallback(holder("ReadSerialPortsData"));

        // Each message id reaches its own holder. 5129 with no data gives a null result, and 5131
        // gives its data back as a string.
        send(handler, 5129, 0, "Camera.Param", 0, null);
        send(handler, 5131, 0, "OPTimeQuery", 0, "2026-01-02 03:04:05");
        send(handler, 5122, 0, "", 8, "sent");
        send(handler, 5130, 0, "", 0, "reply");
        // arg1 -7 fails the write. str is empty, so the failure string has an empty jsonName:
        // "SN-C2:5122::-7".
        send(handler, 5122, -7, "", 7, null);

        assertEquals("SN-C2:5129", results.get(0));
        assertEquals(null, results.get(1));
        assertEquals("SN-C2:5131", results.get(2));
        assertEquals("2026-01-02 03:04:05", results.get(3));
        assertEquals("SN-C2:5122", results.get(4));
        assertEquals("SN-C2:5130", results.get(6));
        // serial data keeps reaching the writer's listener after the write
        assertArrayEquals("reply".getBytes(StandardCharsets.UTF_8), (byte[]) results.get(7));
        assertEquals("SN-C2:5122::-7", results.get(8));
        // Nine entries: four successes of two entries each, plus one failure. So no reply reached
        // more than one holder.
        assertEquals(9, results.size());
    }
}
