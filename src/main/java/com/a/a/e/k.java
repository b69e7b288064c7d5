package com.a.a.e;

import android.support.v4.app.FragmentManager;

/**
 * Finds the n fragment held in a fragment manager, adding one when there is none.
 */
public class k {
    static final String TAG = "com.a.a.e.n";
    private static final k INSTANCE = new k();

    public static k a() {
        return INSTANCE;
    }

    n a(FragmentManager fm) {
        n current = (n) fm.findFragmentByTag(TAG);
        if (current == null) {
            current = new n();
            fm.beginTransaction().add(current, TAG).commitAllowingStateLoss();
        }
        return current;
    }
}
