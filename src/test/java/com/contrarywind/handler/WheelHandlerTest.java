/*
 * Feeds WheelHandler its three message codes in turn and checks that the WheelView, holding three
 * items, reports exactly one selection through its listener: item 1.
 */
package com.contrarywind.handler;

import static org.junit.Assert.assertEquals;

import android.os.Message;

import com.contrarywind.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelHandlerTest {
    @Test
    public void flingScrollsTheWheelAndSelectionReportsTheItem() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setItemCount(3);
        List<Integer> selected = new ArrayList<>();
        wheel.setOnItemSelectedListener(selected::add);
        WheelHandler handler = new WheelHandler(wheel);

        // handleMessage is called directly, so nothing waits on a looper and the codes are handled
        // exactly in this order.
        handler.handleMessage(Message.obtain(handler, 2000));
        handler.handleMessage(Message.obtain(handler, 3000));
        handler.handleMessage(Message.obtain(handler, 4000));
        assertEquals(List.of(1), selected);
    }
}
