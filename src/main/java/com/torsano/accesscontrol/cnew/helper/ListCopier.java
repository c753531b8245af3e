package com.torsano.accesscontrol.cnew.helper;

import java.util.ArrayList;
import java.util.List;

/**
 * Copies the shared logs so a reader never sees them change.
 */
public class ListCopier {
    public static synchronized <T> List<T> copy(List<T> list) {
        return new ArrayList<>(list);
    }
}
