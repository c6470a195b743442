/*
 * Exercises MainActivity's call tab: choosing a preset text in CallListActivity, sending it
 * through call_insert.do, and the chat list that mirrors the Firebase database. Messages from the
 * store's side are written to Firebase directly with push. Each test marks its texts with
 * System.nanoTime so that its rows can be told apart from other messages in the same database.
 * chat binds every adapter position by hand instead of reading laid-out rows, so counts include
 * rows that are not on screen. Tests that send save a login first, since sending without one opens
 * MemberLoginActivity.
 */
package com.beltetra.nstar.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.beltetra.nstar.AppTestBase;
import com.beltetra.nstar.R;
import com.beltetra.nstar.member.MemberLoginActivity;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainCallTest extends AppTestBase {

    @Test
    public void chosenCallTextIsSentAndShownAsTheGuestsMessage() throws Exception {
        saveUser("tester01", "test1234", "Y");
        MainActivity activity = callTab(storeIntent(MainActivity.class));
        ShadowActivity.IntentForResult request = openCallList(activity);
        CallListActivity list = open(CallListActivity.class, request.intent);
        ListView texts = (ListView) list.findViewById(R.id.listview_call_list);
        // populateItems makes the ListView create its rows so that texts can read them. The four
        // texts are store 1's list from call_select.do.
        shadowOf(texts).populateItems();
        assertEquals(Arrays.asList("물 좀 주세요", "앞접시 주세요", "수저 주세요", "계산할게요"), texts(texts));

        // Choosing a text finishes the list screen with that text as its result.
        shadowOf(texts).clickFirstItemContainingText("앞접시 주세요");
        assertTrue(list.isFinishing());
        // The result is handed to MainActivity by hand, using the original request's intent, so
        // that MainActivity's result handling fills the box.
        shadowOf(activity).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        final EditText box = (EditText) activity.findViewById(R.id.edt_call);
        assertEquals("앞접시 주세요", box.getText().toString());

        // call_insert.do accepts it; then the message goes to Firebase and comes back into the chat.
        activity.findViewById(R.id.btn_call).performClick();
        // The box is cleared only once the send has gone through, so this is the point to wait
        // for.
        waitUntil(() -> box.getText().length() == 0);
        View[] rows = chat(activity);
        View last = rows[rows.length - 1];
        assertEquals("앞접시 주세요", message(last));
        // Masking keeps only the horizontal part of the gravity. The guest's own message sits on
        // the right, while the store's replies sit on the left.
        assertEquals(Gravity.RIGHT, ((LinearLayout) last).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void storeWithoutCallTextsSaysSo() throws Exception {
        Intent intent = storeIntent(MainActivity.class);
        // Store 2 has no preset call texts.
        intent.putExtra("STOSEQ", "2");
        MainActivity activity = callTab(intent);
        CallListActivity list = open(CallListActivity.class, openCallList(activity).intent);
        ListView rows = (ListView) list.findViewById(R.id.listview_call_list);
        shadowOf(rows).populateItems();
        assertEquals(Arrays.asList("설정된 멘트가 없습니다"), texts(rows));

        // That row stands for no text: it hands back nothing and the screen stays until 닫기.
        shadowOf(rows).performItemClick(0);
        // The placeholder row hands back nothing and leaves the screen open.
        assertFalse(list.isFinishing());
        assertNull(shadowOf(list).getResultIntent());
        list.findViewById(R.id.btn_close_list).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void sentCallShowsOnceAfterComingBackToTheTab() throws Exception {
        saveUser("tester01", "test1234", "Y");
        MainActivity activity = callTab(storeIntent(MainActivity.class));
        // The unique suffix means the count below finds only this send.
        String text = "물 좀 주세요 " + System.nanoTime();
        final EditText box = (EditText) activity.findViewById(R.id.edt_call);
        box.setText(text);
        activity.findViewById(R.id.btn_call).performClick();
        waitUntil(() -> box.getText().length() == 0);

        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        // Leaving the tab and coming back must not add the same message a second time.
        tabs.setCurrentTabByTag("event");
        tabs.setCurrentTabByTag("call");
        int shown = 0;
        for (View row : chat(activity)) {
            if (message(row).equals(text)) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void sendingNeedsALoginATextAndTheServersConsent() throws Exception {
        MainActivity activity = callTab(storeIntent(MainActivity.class));
        View send = activity.findViewById(R.id.btn_call);
        // There is no saved login yet, so sending opens the login screen instead.
        send.performClick();
        assertEquals(MemberLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A login the store does not know: the text stays and the server's message is shown.
        saveUser("nobody", "pw", "Y");
        // The activity picks up the login saved after it opened.
        activity.reloadUser();
        send.performClick();
        // An empty box is refused with a toast.
        assertEquals("호출내용을 입력하여 주세요", ShadowToast.getTextOfLatestToast());
        final EditText box = (EditText) activity.findViewById(R.id.edt_call);
        box.setText("물 좀 주세요");
        send.performClick();
        // The server's refusal arrives asynchronously and is shown in an alert dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        TextView shown = (TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals("로그인 후 호출하여 주세요.", shown.getText().toString());
        // The text is kept after a refusal, whereas a successful send clears it.
        assertEquals("물 좀 주세요", box.getText().toString());
    }

    @Test
    public void chatKeepsTheStoresRepliesToThisGuestOnly() throws Exception {
        saveUser("tester01", "test1234", "Y");
        MainActivity activity = callTab(storeIntent(MainActivity.class));
        String tag = " " + System.nanoTime();
        // The reference is kept so this reply can be removed later by setting its value to null.
        DatabaseReference reply = FirebaseDatabase.getInstance().getReference().push();
        // Store 1, from 1, to tester01, the saved login, and so a reply meant for this guest.
        reply.setValue(new CallData("1", "1", "tester01", "reply" + tag, System.currentTimeMillis(), false));
        // One message for another guest of this store and one for this guest in another store.
        // Neither may show.
        push("1", "1", "guest02", "other guest" + tag);
        push("2", "2", "tester01", "other store" + tag);
        int shown = 0;
        for (View row : chat(activity)) {
            // Only rows ending with this test's marker are counted.
            if (message(row).endsWith(tag)) {
                shown++;
                assertEquals("reply" + tag, message(row));
                assertEquals(Gravity.LEFT, ((LinearLayout) row).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
            }
        }
        assertEquals(1, shown);

        // A removed child leaves the list; at most 19 messages are kept, the oldest dropped first.
        reply.setValue(null);
        for (View row : chat(activity)) assertFalse(message(row).endsWith(tag));
        // Twenty messages, 0 to 19, are one more than the list keeps, so 0 is dropped and the rows
        // run from 1 to 19.
        for (int i = 0; i < 20; i++) push("1", "1", "tester01", i + tag);
        View[] rows = chat(activity);
        assertEquals(19, rows.length);
        assertEquals("1" + tag, message(rows[0]));
        assertEquals("19" + tag, message(rows[18]));
    }

    private MainActivity callTab(Intent intent) {
        MainActivity activity = openMain(intent);
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("call");
        return activity;
    }

    /** Taps the list button until call_select.do has answered and CallListActivity is asked for. */
    private ShadowActivity.IntentForResult openCallList(final MainActivity activity) throws Exception {
        // A tap made before call_select.do has answered starts nothing, so the tap is repeated on
        // each poll. peek leaves the request queued for the get that follows.
        final View button = activity.findViewById(R.id.btn_call_list);
        waitUntil(() -> {
            button.performClick();
            return shadowOf(activity).peekNextStartedActivityForResult() != null;
        });
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Pins the request code the list is opened with.
        assertEquals(10, request.requestCode);
        assertEquals(CallListActivity.class.getName(), request.intent.getComponent().getClassName());
        return request;
    }

    /** A message as the store's own app writes it. */
    private static void push(String stoseq, String from, String to, String msg) {
        FirebaseDatabase.getInstance().getReference().push().setValue(new CallData(stoseq, from, to, msg, System.currentTimeMillis(), false));
    }

    /** Every chat row as CallAdapter binds it (the list lays out only the visible ones). */
    @SuppressWarnings("unchecked")
    private static View[] chat(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview_call);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Sized by getItemCount, so every message counts, not just the rows on screen.
        View[] rows = new View[adapter.getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            // View type 0 is used for every row. A fresh holder per position keeps each returned
            // view from being rebound to a later row.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows[i] = holder.itemView;
        }
        return rows;
    }

    private static String message(View row) {
        return ((TextView) row.findViewById(R.id.message_main_call_row_item)).getText().toString();
    }
}
