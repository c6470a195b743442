/*
 * Tests logging in and out through the member tab and the login screen. The saved login, read
 * through savedUser, is the state shared across screens: the info fragment reads it, the save
 * switch rewrites its savgbn, and logout deletes it. The other tests check the form's local rules,
 * a server refusal, a login whose answer comes after the screen closed, and guarded buttons that
 * send the user to the login screen.
 */
package com.beltetra.nstar.member;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TabHost;

import com.beltetra.nstar.R;
import com.beltetra.nstar.database.object.UserVO;
import com.beltetra.nstar.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberLoginTest extends MemberTestBase {

    @Test
    public void memberTabShowsTheSavedMemberAndLogsOut() throws Exception {
        // savgbn N is saved so the switch is expected to start unchecked.
        saveUser("tester01", "test1234", "N");
        MainActivity main = memberTab(MemberInfoFragment.class);
        assertEquals("tester01", text(main, R.id.txt_userid));
        assertEquals("1", text(main, R.id.txt_now_version));
        Switch save = (Switch) main.findViewById(R.id.stc_save_user);
        assertFalse(save.isChecked());

        // The switch rewrites the saved login's savgbn.
        save.setChecked(true);
        // The switch writes to storage as soon as it changes, so the check needs no waiting.
        assertEquals("Y", savedUser().getSavgbn());
        save.setChecked(false);
        assertEquals("N", savedUser().getSavgbn());
        // Toggling the switch leaves the stored password as it was.
        assertEquals("test1234", savedUser().getUserpw());

        click(main, R.id.btn_logout);
        // Logout deletes the saved login at once, while the swap to the login form is posted and
        // must be waited for.
        assertNull(savedUser());
        waitFor(main, MemberLoginFragment.class);
    }

    @Test
    public void aLogoutOnAnotherScreenIsSeenWhenThisOneComesBack() throws Exception {
        saveUser("tester01", "test1234", "Y");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, storeIntent(MainActivity.class)).setup();
        // The first screen is stopped while a second main screen logs out. After the restart, its
        // cart button must ask for a login, so the login state is read again on return rather than
        // kept from creation.
        first.pause().stop();
        click(memberTab(MemberInfoFragment.class), R.id.btn_logout);
        first.restart().resume();
        click(first.get(), R.id.btn_top_cart);
        assertEquals(MemberLoginActivity.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLoginAnsweredAfterTheScreenClosedIsStillSaved() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, storeIntent(MainActivity.class)).setup();
        ((TabHost) c.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("member");
        waitFor(c.get(), MemberLoginFragment.class);
        // Held only once the login form shows, so just the login request is delayed.
        List<Runnable> held = holdRequests();
        login(c.get(), "tester01", "test1234", true);
        c.pause().stop().destroy();
        release(held);
        // The login answer is still saved even though the screen that sent it was destroyed.
        assertEquals("tester01", savedUser().getUserid());
    }

    @Test
    public void loginFormChecksTheFieldsAndSavesTheUser() throws Exception {
        MainActivity main = memberTab(MemberLoginFragment.class);
        // An id of 3 characters is below the 4 the form needs.
        type(main, R.id.edt_id, "tes");
        type(main, R.id.edt_password, "test1234");
        refused(main, R.id.btn_login, "아이디를 4~15자로 입력하여 주세요.");
        type(main, R.id.edt_id, "tester01");
        // A password of 5 characters is below the 6 the form needs.
        type(main, R.id.edt_password, "test1");
        refused(main, R.id.btn_login, "비밀번호를 6~15자로 입력하여 주세요.");

        // Valid lengths pass locally, so the server refuses, and nothing is saved.
        login(main, "tester01", "wrong123", true);
        assertEquals("비밀번호가 일치하지 않습니다.", alert());
        assertNull(savedUser());

        login(main, "tester01", "test1234", true);
        waitFor(main, MemberInfoFragment.class);
        UserVO user = savedUser();
        assertEquals("tester01", user.getUserid());
        assertEquals("test1234", user.getUserpw());
        assertEquals("Y", user.getSavgbn());
        assertEquals("tester01", text(main, R.id.txt_userid));
        // The save switch on the info fragment reflects the save checkbox used at login.
        assertTrue(((Switch) main.findViewById(R.id.stc_save_user)).isChecked());
    }

    @Test
    public void guardedActionsOpenTheLoginScreenWhichClosesAfterLogin() throws Exception {
        // No login is saved, so the cart button is guarded and starts the login screen.
        MainActivity main = openMain(storeIntent(MainActivity.class));
        click(main, R.id.btn_top_cart);
        Intent cart = shadowOf(main).getNextStartedActivity();
        assertEquals(MemberLoginActivity.class.getName(), cart.getComponent().getClassName());

        MemberLoginActivity login = open(MemberLoginActivity.class, cart);
        // With save unchecked the login is still stored, but with savgbn N.
        login(login, "tester01", "test1234", false);
        waitUntil(login::isFinishing);
        assertEquals("tester01", savedUser().getUserid());
        assertEquals("N", savedUser().getSavgbn());
    }
}
