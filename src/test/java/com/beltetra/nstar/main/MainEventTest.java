/*
 * Drives the main screen's event tab under Robolectric. One test waits for the event list to fill,
 * taps an event image and follows the recorded intent into the event screen, where it checks the
 * title and waits for the detail image. The other holds every server answer until the main screen
 * is destroyed, then checks that the category and event lists stayed empty. Both tests poll with
 * waitUntil, because the lists and images fill in asynchronously, and an assertion made too early
 * would see empty views.
 */
package com.beltetra.nstar.main;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.beltetra.nstar.AppTestBase;
import com.beltetra.nstar.R;
import com.beltetra.nstar.event.EventViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainEventTest extends AppTestBase {

    @Test
    public void eventTabShowsOneImagePerEventAndATapOpensIt() throws Exception {
        MainActivity activity = openMain(storeIntent(MainActivity.class));
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("event");
        final LinearLayout events = (LinearLayout) activity.findViewById(R.id.layout_event);
        // Waiting for any child before asserting the exact count of two matters: asserting at once
        // would read zero while the request is still pending.
        waitUntil(() -> events.getChildCount() > 0);
        assertEquals(2, events.getChildCount());

        // The title image is loaded from the store server; a press and release opens the event.
        final ImageView image = (ImageView) events.getChildAt(1).findViewById(R.id.img_event);
        waitUntil(() -> image.getDrawable() != null);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Returns the intent the tap recorded; if the tap started nothing this is null and the
        // next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventViewActivity.class.getName(), intent.getComponent().getClassName());

        // The recorded intent is reused as is, so the event screen gets whatever extras the tap
        // put on it.
        EventViewActivity view = open(EventViewActivity.class, intent);
        assertEquals("세트메뉴 음료 무료", ((TextView) view.findViewById(R.id.txt_title)).getText().toString());
        final ImageView detail = (ImageView) view.findViewById(R.id.img_event);
        waitUntil(() -> detail.getDrawable() != null);
    }

    @Test
    public void menuAndEventsAnsweredAfterTheScreenClosedAreLeftUnshown() throws Exception {
        // Requests are held before setup, so the ones the main screen sends while it is being
        // created are caught too.
        List<Runnable> held = holdRequests();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, storeIntent(MainActivity.class)).setup();
        TabHost tabs = (TabHost) c.get().findViewById(android.R.id.tabhost);
        // Both tabs are visited so each can send its request while the answers are held.
        tabs.setCurrentTab(0);
        LinearLayout categories = (LinearLayout) c.get().findViewById(R.id.layout_catagory);
        tabs.setCurrentTabByTag("event");
        LinearLayout events = (LinearLayout) c.get().findViewById(R.id.layout_event);
        // The screen is taken all the way to destroyed before release, so every held answer
        // arrives after it closed.
        c.pause().stop().destroy();
        release(held);
        // The view references were taken from the live screen; they must still have no children
        // after the late answers.
        assertEquals(0, categories.getChildCount());
        assertEquals(0, events.getChildCount());
    }
}
