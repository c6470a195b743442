/*
 * Opens MainActivity directly with storeIntent's extras, without going through LogActivity. The
 * first test checks the tab labels, the table label and that choosing a tab shows its fragment.
 * The second test clears the line-1 number set by AppTestBase to show that the screen opens
 * without one.
 */
package com.beltetra.nstar.main;

import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.beltetra.nstar.AppTestBase;
import com.beltetra.nstar.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void mainScreenShowsTheFourTabsAndTheTable() throws Exception {
        MainActivity activity = openMain(storeIntent(MainActivity.class));

        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("메인", "이벤트", "엔톡", "더보기")));
        // storeIntent sets TBLNAM to 5, which is shown with an NO. prefix.
        assertEquals("NO.5", ((TextView) activity.findViewById(R.id.txt_top_tblnam)).getText().toString());
        // The first tab's fragment is registered under the tag product.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("product") instanceof MainProductFragment);

        // Choosing a tab shows its fragment in realtabcontent.
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("event");
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof MainEventFragment);
        // The event tab fills its list from the server.
        final ViewGroup events = (ViewGroup) activity.findViewById(R.id.layout_event);
        // The list fills only after the server answers, so it is polled rather than checked at
        // once.
        waitUntil(() -> events.getChildCount() > 0);
    }

    @Test
    public void aPhoneWithoutALineNumberStillOpensTheMainScreen() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(null);
        MainActivity activity = openMain(storeIntent(MainActivity.class));
        assertEquals("NO.5", ((TextView) activity.findViewById(R.id.txt_top_tblnam)).getText().toString());
    }
}
