/*
 * Passes messages posted to this Handler on to a WheelView: message 1000 redraws it, 2000
 * continues a fling scroll, and 3000 reports the selected item. Any other message code is ignored.
 */
package com.contrarywind.handler;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

/**
 * 滚轮的Handler
 */
public final class WheelHandler extends Handler {
    /**
     * 操作者滚轮实体
     */
    private final WheelView wheelView;

    public WheelHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                wheelView.invalidate();
                break;
            case 2000:
                wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;
            case 3000:
                wheelView.onItemSelected();
                break;
        }
    }
}
