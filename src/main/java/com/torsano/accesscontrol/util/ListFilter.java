/*
 * Builds new lists from scan lists. Both methods lock on the ListFilter class, so a copy and a
 * filter never run at the same time.
 */
package com.torsano.accesscontrol.util;

import com.torsano.accesscontrol.task.ScanResult2;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies of the shared scan lists.
 */
public class ListFilter {

    public static synchronized <T> List<T> copy(List<T> list) {
        return new ArrayList<>(list);
    }

    /** The results a thread of this mode reports: in mode 2 only those that matched a device. */
    public static synchronized List<ScanResult2> filter(List<ScanResult2> results, int mode) {
        List<ScanResult2> found = new ArrayList<>();
        for (ScanResult2 result : results) {
            // Any mode other than 2 keeps every result. For example, mode 2 over two results whose
            // events are X and null keeps only the X one.
            if (mode != 2 || result.event != null) {
                found.add(result);
            }
        }
        return found;
    }
}
