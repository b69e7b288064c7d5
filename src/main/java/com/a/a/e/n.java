package com.a.a.e;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bumptech.glide.RequestManager;

import java.util.HashSet;

/**
 * Forwards lifecycle calls to Y and keeps a set of other n fragments that registered under it in
 * onAttach.
 */
public class n extends Fragment {
    private RequestManager X;
    private n ab;
    private final l Z = new n.a();
    private final HashSet<n> aa = new HashSet<>();
    private final com.a.a.e.a Y;

    public n() {
        this(new com.a.a.e.a());
    }

    @SuppressLint("ValidFragment")
    public n(com.a.a.e.a lifecycle) {
        Y = lifecycle;
    }

    private void a(n child) {
        aa.add(child);
    }

    private void b(n child) {
        aa.remove(child);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers this fragment as a child of the one held by the activity's fragment manager
        ab = k.a().a(getActivity().getSupportFragmentManager());
        // The looked-up fragment can be this one; skipping self keeps it out of its own child set.
        if (ab != this) {
            ab.a(this);
        }
    }

    public void a(RequestManager manager) {
        X = manager;
    }

    com.a.a.e.a ac() {
        return Y;
    }

    public RequestManager ad() {
        return X;
    }

    public l ae() {
        return Z;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // X is only set through a(RequestManager), so low-memory calls are ignored until then.
        if (X != null) {
            X.onLowMemory();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Y.a();
    }

    @Override
    public void onStop() {
        super.onStop();
        Y.b();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Y.c();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration from onAttach; clearing ab makes a repeat call do nothing.
        if (ab != null) {
            ab.b(this);
            ab = null;
        }
    }

    private class a implements l {
    }
}
