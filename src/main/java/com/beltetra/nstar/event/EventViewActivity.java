/*
 * Shows one event by handing the launching intent's extras unchanged to an EventViewFragment and
 * adding that fragment.
 */
package com.beltetra.nstar.event;

import android.os.Bundle;

import com.beltetra.nstar.DefaultTitleActivity;

/**
 * eventview Activity
 */
public class EventViewActivity extends DefaultTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These extras must carry the EVTNAM and DTLURL keys that the fragment reads.
        Bundle bundle = intent.getExtras();
        EventViewFragment eventViewFragment = new EventViewFragment();
        eventViewFragment.setArguments(bundle);

        addFragment(eventViewFragment, false);
    }
}
