package com.a.a.e;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The lifecycle of an n fragment: a() start, b() stop and c() destroy are handed on to the
 * image loader's listeners.
 */
public class a implements Lifecycle {
    private final Set<LifecycleListener> listeners =
            Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());

    @Override
    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    void a() {
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    void b() {
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    void c() {
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
    }
}
