/*
 * Base fragment for screens inside DialogActivity. onCreateView caches the host, context, inflater
 * and arguments and inflates a shared frame, which setSubContent fills with a subclass layout.
 * setTitle forwards to the host's title bar.
 */
package com.beltetra.nstar;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class DialogFragment extends Fragment {
    // object
    protected DialogActivity activity; // for host
    protected Fragment fragemnt; // for sub
    protected LayoutInflater inflater;
    protected Context context;
    protected Bundle bundle;

    // view
    private FrameLayout layout_subcontent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragemnt = this;
        // The cast fails with ClassCastException unless the host is a DialogActivity.
        activity = (DialogActivity) getActivity();
        context = getContext();
        this.inflater = inflater;
        bundle = getArguments();

        View view = inflater.inflate(R.layout.fragment_default, container, false);
        layout_subcontent = (FrameLayout) view.findViewById(R.id.layout_subcontent);

        return view;
    }

    /**
     * Needs onCreateView first, and inflating into the frame appends, so repeated calls stack
     * layouts.
     */
    public void setSubContent(int resource) {
        inflater.inflate(resource, layout_subcontent);
    }

    public void setTitle(String title) {
        activity.setTitle(title);
    }
}
