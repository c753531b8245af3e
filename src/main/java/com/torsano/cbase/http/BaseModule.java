/*
 * Keeps one registry, shared by every subclass, of instances held through weak references and
 * keyed by a chosen tag or by a class's full name. Holding an instance here does not keep it
 * alive. Lookups return null when nothing was stored or the object has been collected.
 */
package com.torsano.cbase.http;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BaseModule {

    /**
     * Static HashMap with no synchronization; storing again under the same key replaces the
     * earlier reference.
     */
    private static final Map<String, WeakReference<Object>> sInstanceSet = new HashMap<>();

    protected static void weakReferenceInstance(String tag, Object instance) {
        sInstanceSet.put(tag, new WeakReference<>(instance));
    }

    protected static <T> void weakReferenceInstance(T instance, Class<T> clazz) {
        sInstanceSet.put(clazz.getName(), new WeakReference<>(instance));
    }

    @SuppressWarnings("unchecked")
    protected static <T> T getReferenceInstance(Class<T> clazz) {
        // Looks up clazz.getName(), so it finds instances stored by the Class overload or under a
        // tag equal to that name.
        WeakReference<Object> reference = sInstanceSet.get(clazz.getName());
        return reference != null && reference.get() != null ? (T) reference.get() : null;
    }

    @SuppressWarnings("unchecked")
    protected static <T> T getReferenceInstance(String tag, Class<T> clazz) {
        WeakReference<Object> reference = sInstanceSet.get(tag);
        return reference != null && reference.get() != null ? (T) reference.get() : null;
    }
}
