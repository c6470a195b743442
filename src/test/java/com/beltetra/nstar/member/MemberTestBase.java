/*
 * Gives the member tests shared steps: typing into and clicking views by id, reading text, and
 * counting or waiting on requests through the progress dialogs each request shows. It also reads
 * the stored login, and opens the member tab and the screens its buttons start. Everything waits
 * with waitUntil, because answers and fragment changes arrive later. refused and alert both rely
 * on requests showing a ProgressDialog.
 */
package com.beltetra.nstar.member;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.beltetra.nstar.AppTestBase;
import com.beltetra.nstar.R;
import com.beltetra.nstar.database.SQLiteDatabaseDataAdapter;
import com.beltetra.nstar.database.object.UserVO;
import com.beltetra.nstar.main.MainActivity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the member screens' tests share: typing, clicking, the member tab and what was saved or sent. */
public abstract class MemberTestBase extends AppTestBase {

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks and checks the click only toasted the message: no request went out. */
    protected static void refused(Activity a, int id, String toast) {
        int sent = requests();
        click(a, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(sent, requests());
    }

    /** How many requests the screens sent: each shows a progress dialog until it is answered. */
    protected static int requests() {
        // Counts every ProgressDialog in the shown list, whether or not it is still showing, so
        // the number never goes down.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) n++;
        return n;
    }

    /** Waits until every request sent has been answered. */
    protected static void answered() throws Exception {
        waitUntil(() -> {
            // Any ProgressDialog still showing means an answer is still pending; with none shown
            // at all, the wait ends at once.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
            return true;
        });
    }

    /** The message of the dialog showing the server's answer. */
    protected static String alert() throws Exception {
        // Waiting first makes the latest alert the one raised by the answer, not an earlier one or
        // none.
        answered();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    protected UserVO savedUser() throws Exception {
        // A fresh adapter reads the stored row each call; the tests expect null after a logout or
        // before any login.
        return new SQLiteDatabaseDataAdapter(app).selectUser();
    }

    /** Types a login into the form shown in a and presses its login button. */
    protected static void login(Activity a, String id, String pw, boolean save) {
        type(a, R.id.edt_id, id);
        type(a, R.id.edt_password, pw);
        ((CheckBox) a.findViewById(R.id.chk_save_login)).setChecked(save);
        click(a, R.id.btn_login);
    }

    /** Opens the main screen's member tab and waits for it to show a fragment of the given class. */
    protected static MainActivity memberTab(Class<? extends Fragment> shown) throws Exception {
        MainActivity main = openMain(storeIntent(MainActivity.class));
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("member");
        waitFor(main, shown);
        return main;
    }

    /** Waits until the member tab shows a fragment of the given class. */
    protected static void waitFor(MainActivity main, Class<? extends Fragment> shown) throws Exception {
        // The member tab's content is a child fragment of the fragment tagged member, placed in
        // layout_frame.
        waitUntil(() -> shown.isInstance(main.getSupportFragmentManager().findFragmentByTag("member")
                .getChildFragmentManager().findFragmentById(R.id.layout_frame)));
    }

    /** Presses a button of the main screen and opens the screen it starts, which must be cls. */
    protected static <T extends Activity> T opened(MainActivity main, int button, Class<T> cls) {
        click(main, button);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails if the button started another screen; the intent is consumed, so a second call
        // sees the next one.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    /** Logged in as tester01, presses a member info button and opens the screen it starts. */
    protected <T extends Activity> T fromMemberInfo(int button, Class<T> cls) throws Exception {
        // The login is saved before the tab opens, which makes the tab show the info fragment
        // instead of the login form.
        saveUser("tester01", "test1234", "Y");
        return opened(memberTab(MemberInfoFragment.class), button, cls);
    }

    /** Waits until a's content shows a fragment of the given class (fragment changes are posted). */
    protected static void waitForContent(FragmentActivity a, Class<? extends Fragment> shown) throws Exception {
        waitUntil(() -> shown.isInstance(a.getSupportFragmentManager().findFragmentById(R.id.layout_content)));
    }
}
