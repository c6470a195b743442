/*
 * Base fragment for screens hosted by DefaultMainActivity. onCreateView caches the host, context,
 * inflater and arguments in protected fields and inflates a shared frame layout, and setSubContent
 * later adds a subclass's own layout inside that frame.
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

public class DefaultMainFragment extends Fragment {
    // object
    protected DefaultMainActivity activity; // for host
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
        activity = (DefaultMainActivity) getActivity();
        context = getContext();
        this.inflater = inflater;
        bundle = getArguments();

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.fragment_default, container, false);
        layout_subcontent = (FrameLayout) view.findViewById(R.id.layout_subcontent);

        return view;
    }

    /**
     * Works only after onCreateView has set inflater and layout_subcontent, and each call appends
     * one more child to the frame.
     */
    public void setSubContent(int resource) {
        inflater.inflate(resource, layout_subcontent);
    }

}
