/*
 * Shared single instance that returns the SupportRequestManagerFragment stored under TAG in a
 * fragment manager, creating and adding a new one when the lookup finds none.
 */
package com.a.a.e;

import android.support.v4.app.FragmentManager;

/**
 * Finds the SupportRequestManagerFragment held in a fragment manager, adding one when there is none.
 */
public class RequestManagerRetriever {
    static final String TAG = "com.a.a.e.SupportRequestManagerFragment";
    private static final RequestManagerRetriever INSTANCE = new RequestManagerRetriever();

    public static RequestManagerRetriever get() {
        return INSTANCE;
    }

    SupportRequestManagerFragment getSupportRequestManagerFragment(FragmentManager fm) {
        SupportRequestManagerFragment current = (SupportRequestManagerFragment) fm.findFragmentByTag(TAG);
        if (current == null) {
            current = new SupportRequestManagerFragment();
            // The commit runs later, so a lookup made before it executes still finds nothing; it
            // is also allowed after the state has been saved.
            fm.beginTransaction().add(current, TAG).commitAllowingStateLoss();
        }
        return current;
    }
}
