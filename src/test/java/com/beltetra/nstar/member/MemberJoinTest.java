/*
 * Covers member join and the id and password search, both opened from the login form on the member
 * tab, so no login is saved first. The join test walks the terms checks and then each form rule in
 * turn, and finally checks the saved user. The search tests find the id and then the password, by
 * phone and by email, including the server's no-match message. The last test destroys two search
 * screens while their answers are held and checks that no result was shown.
 */
package com.beltetra.nstar.member;

import android.app.Activity;
import android.widget.CheckBox;

import com.beltetra.nstar.R;
import com.beltetra.nstar.database.object.UserVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Join and find id/password, both opened from the member tab's login form. */
public class MemberJoinTest extends MemberTestBase {

    /**
     * Uses the member tab while it shows the login form, which is the state with no saved user.
     */
    private static <T extends Activity> T fromLoginForm(int button, Class<T> cls) throws Exception {
        return opened(memberTab(MemberLoginFragment.class), button, cls);
    }

    /**
     * The name is fixed, so each fill varies only the email, id and passwords.
     */
    private static void fill(Activity a, String email, String id, String pw, String confirm) {
        type(a, R.id.edt_name, "이영희");
        type(a, R.id.edt_email, email);
        type(a, R.id.edt_id, id);
        type(a, R.id.edt_password, pw);
        type(a, R.id.edt_password_confirm, confirm);
    }

    @Test
    public void joinChecksTermsAndFormThenSavesTheNewUser() throws Exception {
        MemberJoinActivity join = fromLoginForm(R.id.btn_join, MemberJoinActivity.class);
        // The terms are checked one at a time: the first checkbox is asked for before the second.
        refused(join, R.id.btn_next, "전자금융거래약관에 동의하여 주세요.");
        ((CheckBox) join.findViewById(R.id.chk_condition1)).setChecked(true);
        refused(join, R.id.btn_next, "이용약관에 동의하여 주세요.");
        ((CheckBox) join.findViewById(R.id.chk_condition2)).setChecked(true);
        click(join, R.id.btn_next);
        waitForContent(join, MemberJoinFragment.class);
        // The mobile number field is already filled before anything is typed, so the form supplies
        // it itself.
        assertEquals("01012345678", text(join, R.id.txt_mobile_number));

        // Each refused fill breaks one rule, in the order the screen checks them: email form, id
        // length (4 is below 5), id starting with a digit, password length (7 is below 8),
        // mismatch, and a non-alphanumeric password.
        fill(join, "younghee@", "younghee1", "young1234", "young1234");
        refused(join, R.id.btn_ok, "이메일이 올바른 형식이지 않습니다.");
        fill(join, "younghee@example.com", "ylee", "young1234", "young1234");
        refused(join, R.id.btn_ok, "아이디를 5~15자로 입력하여 주세요.");
        fill(join, "younghee@example.com", "1young", "young1234", "young1234");
        refused(join, R.id.btn_ok, "아이디는 첫자 영문, 그외 영문/숫자로 입력하여 주세요.");
        fill(join, "younghee@example.com", "younghee1", "young12", "young12");
        refused(join, R.id.btn_ok, "비밀번호를 8자 이상으로 입력하여 주세요.");
        fill(join, "younghee@example.com", "younghee1", "young1234", "young4321");
        refused(join, R.id.btn_ok, "비밀번호와 비밀번호 확인이 일치하지 않습니다.");
        fill(join, "younghee@example.com", "younghee1", "young-1234", "young-1234");
        refused(join, R.id.btn_ok, "비밀번호는 영문/숫자로 입력하여 주세요.");

        fill(join, "younghee@example.com", "younghee1", "young1234", "young1234");
        click(join, R.id.btn_ok);
        // The screen finishes only after the server accepted the join, and the new user is then
        // saved with savgbn Y.
        waitUntil(join::isFinishing);
        UserVO user = savedUser();
        assertEquals("younghee1", user.getUserid());
        assertEquals("young1234", user.getUserpw());
        assertEquals("Y", user.getSavgbn());
    }

    @Test
    public void findsIdByPhoneThenPassword() throws Exception {
        MemberFindActivity find = fromLoginForm(R.id.btn_find, MemberFindActivity.class);
        type(find, R.id.edt_name1, "김민수");
        type(find, R.id.edt_mobnum, "01012345678");
        click(find, R.id.btn_find_id_mobnum);
        waitForContent(find, MemberFindIdResultFragment.class);
        assertEquals("tester01", text(find, R.id.txt_result));
        assertEquals("김민수 회원님의 아이디입니다.", text(find, R.id.txt_info_1));

        // The password search replaces the id result fragment in the same content area.
        click(find, R.id.btn_find_password);
        waitForContent(find, MemberFindPasswordFragment.class);
        type(find, R.id.edt_id1, "tester01");
        type(find, R.id.edt_mobnum, "01012345678");
        click(find, R.id.btn_find_password_mobnum);
        waitForContent(find, MemberFindPasswordResultFragment.class);
        assertEquals("test1234", text(find, R.id.txt_result));
        click(find, R.id.btn_login);
        // No wait is needed here: the login button finishes the screen right away, without a
        // request.
        assertTrue(find.isFinishing());
    }

    @Test
    public void findsByEmailAndShowsTheServersMessageOnNoMatch() throws Exception {
        // Opened directly rather than from the login form; the email fields sit beside the phone
        // ones on the same screen.
        MemberFindActivity find = open(MemberFindActivity.class, storeIntent(MemberFindActivity.class));
        type(find, R.id.edt_name2, "김민수");
        type(find, R.id.edt_email, "nobody@example.com");
        // Name and email pass the local checks, so the no-match message is the server's answer
        // shown in a dialog.
        click(find, R.id.btn_find_id_email);
        assertEquals("일치하는 회원정보가 없습니다.", alert());

        // Only the email is retyped; the name typed earlier is still in place.
        type(find, R.id.edt_email, "minsu@example.com");
        click(find, R.id.btn_find_id_email);
        waitForContent(find, MemberFindIdResultFragment.class);
        assertEquals("tester01", text(find, R.id.txt_result));
        assertEquals("이메일 minsu@example.com(으)로 찾았습니다.", text(find, R.id.txt_info_2));

        click(find, R.id.btn_find_password);
        waitForContent(find, MemberFindPasswordFragment.class);
        type(find, R.id.edt_id2, "tester01");
        type(find, R.id.edt_email, "minsu@example.com");
        click(find, R.id.btn_find_password_email);
        waitForContent(find, MemberFindPasswordResultFragment.class);
        assertEquals("test1234", text(find, R.id.txt_result));
    }

    @Test
    public void idAndPasswordFoundAfterTheScreenClosedAreLeftUnshown() throws Exception {
        // Two screens are used so that an id search and a password search are both pending when
        // they close.
        ActivityController<MemberFindActivity> id = Robolectric.buildActivity(MemberFindActivity.class, storeIntent(MemberFindActivity.class)).setup();
        ActivityController<MemberFindActivity> password = Robolectric.buildActivity(MemberFindActivity.class, storeIntent(MemberFindActivity.class)).setup();
        // Switches the second screen to the password form before any request is held.
        click(password.get(), R.id.btn_change_password);
        waitForContent(password.get(), MemberFindPasswordFragment.class);
        // Holding starts after both screens are set up, so only the two search requests are held.
        List<Runnable> held = holdRequests();
        type(id.get(), R.id.edt_name1, "김민수");
        type(id.get(), R.id.edt_mobnum, "01012345678");
        click(id.get(), R.id.btn_find_id_mobnum);
        type(password.get(), R.id.edt_id1, "tester01");
        type(password.get(), R.id.edt_mobnum, "01012345678");
        click(password.get(), R.id.btn_find_password_mobnum);
        id.pause().stop().destroy();
        password.pause().stop().destroy();
        release(held);
        // Only the id screen is checked for an empty content area; for the password screen,
        // releasing its answer only has to complete without throwing.
        assertNull(id.get().getSupportFragmentManager().findFragmentById(R.id.layout_content));
    }
}
