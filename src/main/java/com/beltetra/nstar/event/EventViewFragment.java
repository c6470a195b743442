/*
 * Displays one event's title and image. It reads the event name and detail path from its bundle,
 * shows the name as the screen title, and loads the image from the API host joined to that path.
 */
package com.beltetra.nstar.event;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nstar.DefaultTitleFragment;
import com.beltetra.nstar.R;

public class EventViewFragment extends DefaultTitleFragment {
    private ImageView img_event;
    private WebView web_event;

    private String evtnam; // event name
    private String dtlurl; // detail url

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        this.setSubContent(R.layout.fragment_eventview);

        ScrollView scroll_event = (ScrollView)v.findViewById(R.id.scroll_event);

        img_event = (ImageView) v.findViewById(R.id.img_event);

        evtnam = bundle.getString("EVTNAM");
        dtlurl = bundle.getString("DTLURL");
        setTitle(evtnam);
        // The URL is ApiParameter.host followed directly by dtlurl with no separator added, so
        // dtlurl must supply any slash between them. fitCenter scales the image to fit inside
        // img_event and keeps its aspect ratio.
        Glide.with(this).load(ApiParameter.host + dtlurl).fitCenter().into(img_event);

        return v;
    }
}
