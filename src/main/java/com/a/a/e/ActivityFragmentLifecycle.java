/*
 * Relays the start, stop and destroy calls that SupportRequestManagerFragment forwards to every
 * listener added through addListener; the listener set is the only state, and each relay walks it
 * in no fixed order.
 */
package com.a.a.e;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The lifecycle of a SupportRequestManagerFragment: its start, stop and destroy are handed on to the
 * image loader's listeners.
 */
public class ActivityFragmentLifecycle implements Lifecycle {
    /**
     * Weak keys: a listener that nothing else references can be collected and then gets no calls;
     * adding the same listener twice keeps one entry.
     */
    private final Set<LifecycleListener> listeners =
            Collections.newSetFromMap(new WeakHashMap<LifecycleListener, Boolean>());

    @Override
    public void addListener(LifecycleListener listener) {
        listeners.add(listener);
    }

    void onStart() {
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
    }

    void onStop() {
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }

    void onDestroy() {
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
    }
}
