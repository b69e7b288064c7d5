package com.a.a.e;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bumptech.glide.RequestManager;

import java.util.HashSet;

/**
 * Forwards lifecycle calls to its lifecycle and keeps a set of the other fragments of this kind that
 * registered under it in onAttach.
 */
public class SupportRequestManagerFragment extends Fragment {
    private RequestManager requestManager;
    private SupportRequestManagerFragment rootFragment;
    private final RequestManagerTreeNode treeNode = new FragmentTreeNode();
    private final HashSet<SupportRequestManagerFragment> childFragments = new HashSet<>();
    private final ActivityFragmentLifecycle lifecycle;

    public SupportRequestManagerFragment() {
        this(new ActivityFragmentLifecycle());
    }

    @SuppressLint("ValidFragment")
    public SupportRequestManagerFragment(ActivityFragmentLifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    private void addChildFragment(SupportRequestManagerFragment child) {
        childFragments.add(child);
    }

    private void removeChildFragment(SupportRequestManagerFragment child) {
        childFragments.remove(child);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers this fragment as a child of the one held by the activity's fragment manager
        rootFragment = RequestManagerRetriever.get().getSupportRequestManagerFragment(getActivity().getSupportFragmentManager());
        // The looked-up fragment can be this one; skipping self keeps it out of its own child set.
        if (rootFragment != this) {
            rootFragment.addChildFragment(this);
        }
    }

    public void setRequestManager(RequestManager manager) {
        requestManager = manager;
    }

    ActivityFragmentLifecycle getRequestLifecycle() {
        return lifecycle;
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    public RequestManagerTreeNode getRequestManagerTreeNode() {
        return treeNode;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // requestManager is only set through setRequestManager, so low-memory calls are ignored until then.
        if (requestManager != null) {
            requestManager.onLowMemory();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycle.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycle.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the registration from onAttach; clearing rootFragment makes a repeat call do nothing.
        if (rootFragment != null) {
            rootFragment.removeChildFragment(this);
            rootFragment = null;
        }
    }

    private class FragmentTreeNode implements RequestManagerTreeNode {
    }
}
