/*
 * Keeps one shared dispatcher that EventBus calls on the main thread for each report event. Each
 * event is first acknowledged to its sender with status 0 and then passed to every registered
 * listener. The first getInstance call must supply a non-null Context; later calls return the same
 * instance and ignore the argument.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.model.base.BaseAppToGatewayOrServer;
import com.zenlavex.homemate.util.MyLogger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 监听主动上报,并分发给监听器.
 */
public class ReportDispatcher extends BaseAppToGatewayOrServer {
    private Set<Object> pendingObjects;
    /**
     * A set, so a listener added twice is called once per report; a null entry is skipped during
     * dispatch.
     */
    private Set<ReportListener> reportListeners;
    private static ReportDispatcher instance;

    private ReportDispatcher(Context context) {
        pendingObjects = new HashSet<Object>();
        reportListeners = new HashSet<ReportListener>();
        // mContext is an instance field that the base constructor leaves unset, so a null context
        // always throws here.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call getInstance(Context context) first.");
        } else if (context != null) {
            mContext = context;
        }
        // Registered without a command, so the base class's accepted-command set stays empty and
        // reports reach this object only through onEventMainThread.
        registerEvent(this);
    }

    public static ReportDispatcher getInstance(Context context) {
        return ensureInstance(context);
    }

    private void dispatchReport(OOReportEvent reportEvent) {
        // Shares its lock with addReportListener, so a listener added during a dispatch waits
        // until the dispatch finishes.
        synchronized (this) {
            Iterator<ReportListener> it = reportListeners.iterator();
            while (it.hasNext()) {
                ReportListener listener = it.next();
                if (listener != null) {
                    listener.onReport(reportEvent);
                }
            }
        }
    }

    private static ReportDispatcher ensureInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    /**
     * Checks again under the class lock, so two threads that both saw null in ensureInstance still
     * create only one instance.
     */
    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new ReportDispatcher(context);
        }
    }

    public synchronized void addReportListener(ReportListener listener) {
        reportListeners.add(listener);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public final void onEventMainThread(OOReportEvent reportEvent) {
        MyLogger.commLog().d("onEventMainThread()-event:" + reportEvent);
        long serial = reportEvent.getSerial();
        String uid = reportEvent.getUid();
        returnResult(uid, Command.REPORT, serial, 0);
        dispatchReport(reportEvent);
    }
}
