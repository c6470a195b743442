/*
 * Exercises the three screens opened from member info, each reached while logged in as tester01.
 * The password change test walks the local field checks in order, then a server refusal, then a
 * successful change, and finally proves the new password by logging in again. The history test
 * first places two orders through the same request the sale screen sends, then checks the list
 * rows and one order's product rows. The bookmark test saves an edited address into slot 1 and a
 * searched address into slot 2, then reloads both slots from the server.
 */
package com.beltetra.nstar.member;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nfcstarutil.api.AsynHttpClient;
import com.beltetra.nfcstarutil.api.AsynHttpResult;
import com.beltetra.nstar.R;
import com.beltetra.nstar.database.SQLiteDatabaseDataAdapter;
import com.beltetra.nstar.other.AddressFindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens member info opens: change password, order history, address bookmarks. */
public class MemberAccountTest extends MemberTestBase {

    @Test
    public void changePasswordChecksItsFieldsAndStoresTheNewOne() throws Exception {
        // fromMemberInfo saves the login before opening the member tab, so the info fragment with
        // its buttons is the one shown.
        MemberChangeActivity change = fromMemberInfo(R.id.btn_change_password, MemberChangeActivity.class);
        // Each refused fill leaves exactly one rule broken, and the rules are checked in this
        // order: current password length, new password length, confirm length, then whether the
        // two match.
        fill(change, "test1", "new12345", "new12345");
        refused(change, R.id.btn_ok, "현재 비밀번호를 6~15자로 입력하여 주세요.");
        fill(change, "test1234", "new12", "new12345");
        refused(change, R.id.btn_ok, "비밀번호를 6~15자로 입력하여 주세요.");
        fill(change, "test1234", "new12345", "new12");
        refused(change, R.id.btn_ok, "비밀번호 확인를 6~15자로 입력하여 주세요.");
        fill(change, "test1234", "new12345", "new54321");
        refused(change, R.id.btn_ok, "비밀번호와 비밀번호 확인이 일치하지 않습니다.");
        // A wrong current password of valid length passes every local check, so a request is sent
        // and the refusal comes from the server's answer, which alert waits for.
        fill(change, "wrong1234", "new12345", "new12345");
        click(change, R.id.btn_ok);
        assertEquals("현재 비밀번호가 일치하지 않습니다.", alert());

        fill(change, "test1234", "new12345", "new12345");
        click(change, R.id.btn_ok);
        // The screen finishes only after the server accepts the change, and only then is the
        // stored login rewritten.
        waitUntil(change::isFinishing);
        assertEquals("new12345", savedUser().getUserpw());
        assertEquals("Y", savedUser().getSavgbn());

        // A later login takes the new password.
        new SQLiteDatabaseDataAdapter(app).deleteUser();
        MemberLoginActivity login = open(MemberLoginActivity.class, storeIntent(MemberLoginActivity.class));
        login(login, "tester01", "new12345", true);
        waitUntil(login::isFinishing);
    }

    @Test
    public void aRefusalAnsweredAfterTheScreenClosedShowsNothing() throws Exception {
        // The login must be saved before the screen is built, because building it is what reads
        // that login.
        saveUser("tester01", "test1234", "Y");
        ActivityController<MemberChangeActivity> c = Robolectric.buildActivity(MemberChangeActivity.class, storeIntent(MemberChangeActivity.class)).setup();
        // Requests are held only after setup, so only the password check request sent by the click
        // is held.
        List<Runnable> held = holdRequests();
        fill(c.get(), "wrong1234", "new12345", "new12345");
        click(c.get(), R.id.btn_ok);
        c.pause().stop().destroy();
        release(held);
        // No fragment has this tag, which means the refusal dialog was never added to the
        // destroyed screen.
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("mAlertDialogFragment"));
    }

    private static void fill(MemberChangeActivity a, String current, String change, String confirm) {
        type(a, R.id.edt_current_password, current);
        type(a, R.id.edt_change_password, change);
        type(a, R.id.edt_change_password_confirm, confirm);
    }

    @Test
    public void historyListsTheOrdersAndOpensOne() throws Exception {
        // Each argument is a comma-separated list of product objects that order places inside the
        // JSON array. The first order has two products and the second has one.
        order("{\"PRDSEQ\":101,\"DTLNUM1\":3,\"DTLNUM2\":2,\"DTLNUM3\":0,\"SALQTY\":2},{\"PRDSEQ\":102,\"DTLNUM1\":0,\"DTLNUM2\":0,\"DTLNUM3\":0,\"SALQTY\":1}");
        order("{\"PRDSEQ\":202,\"DTLNUM1\":0,\"DTLNUM2\":0,\"DTLNUM3\":0,\"SALQTY\":3}");
        MemberHistoryActivity history = fromMemberInfo(R.id.btn_history, MemberHistoryActivity.class);
        LinearLayout rows = (LinearLayout) history.findViewById(R.id.layout_sale);
        // Row 1 reads as the first product "and 1 more", which matches the two-product order, so
        // row 0 is the order placed later: the newest order is listed first.
        waitUntil(() -> rows.getChildCount() == 2);
        assertTrue(texts(rows.getChildAt(0)).containsAll(Arrays.asList("벨테트라 분식 본점", "사이다")));
        assertTrue(texts(rows.getChildAt(1)).contains("떡볶이 외 1개"));

        // Opens the older, two-product order.
        rows.getChildAt(1).performClick();
        // The detail is a fragment that replaces the content, and fragment changes are posted, so
        // the test waits for it instead of reading it at once.
        waitForContent(history, MemberHistoryViewFragment.class);
        Fragment view = history.getSupportFragmentManager().findFragmentById(R.id.layout_content);
        LinearLayout products = (LinearLayout) view.getView().findViewById(R.id.layout_product);
        waitUntil(() -> products.getChildCount() == 2);
        List<String> first = texts(products.getChildAt(0));
        // DTLNUM1 3 and DTLNUM2 2 come back as the two option names joined to the product name;
        // the list's text goes into the failure message.
        assertTrue(first.toString(), first.containsAll(Arrays.asList("떡볶이 | 매운맛, 치즈사리", "2", "5,500원")));
        assertTrue(texts(products.getChildAt(1)).containsAll(Arrays.asList("김밥", "1", "3,000원")));
    }

    /** Orders at table 1 as tester01 through pay_inert.do, the way the sale screen sends it. */
    private void order(String products) throws Exception {
        // The lambda passed to waitUntil needs an effectively final holder, and onPostExecute sets
        // it when the answer arrives.
        AtomicBoolean done = new AtomicBoolean();
        new AsynHttpClient(app, false) {
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                done.set(true);
            }
        }.execute(new ApiParameter.Builder().setMethod("POST").setShortUrl("/mobile/customer/pay_inert.do").setEntityType("JSON")
                .setStringJson("{\"STOSEQ\":\"1\",\"USERID\":\"tester01\",\"RCNTYP\":\"T\",\"CRTGBN\":\"N\",\"TELNUM\":\"01012345678\","
                        + "\"FLRSEQ\":\"1\",\"TBLSEQ\":\"1\",\"product\":[" + products + "]}").build());
        // Blocks until the server has answered, so the order exists before any history screen asks
        // for it.
        waitUntil(done::get);
    }

    @Test
    public void bookmarksLoadASlotAndSaveAChangedAddress() throws Exception {
        MemberBookmarkActivity bookmark = fromMemberInfo(R.id.btn_bookmark, MemberBookmarkActivity.class);
        // Saving before any slot is chosen is refused locally, with no request sent.
        refused(bookmark, R.id.btn_save, "수정하실 즐겨찾기를 선택하여 주세요.");

        // Slot 1 already holds a saved address; choosing it loads both address fields.
        click(bookmark, R.id.layout_bookmark_1);
        waitUntil(() -> text(bookmark, R.id.edt_addnam2).equals("벨테트라빌딩 3층"));
        assertEquals("서울특별시 강남구 역삼동 123-4", text(bookmark, R.id.txt_addnam1));
        type(bookmark, R.id.edt_addnam2, "벨테트라빌딩 5층");
        click(bookmark, R.id.btn_save);
        // Waits for the save request to be answered before another slot is chosen.
        answered();

        // Slot 2 has nothing saved: its fields clear, and an empty address is not saved.
        click(bookmark, R.id.layout_bookmark_2);
        waitUntil(() -> text(bookmark, R.id.txt_addnam1).isEmpty());
        refused(bookmark, R.id.btn_save, "주소를 입력하여 주세요.");

        // The address search fills the address of a new one.
        click(bookmark, R.id.btn_find);
        ShadowActivity.IntentForResult find = shadowOf(bookmark).getNextStartedActivityForResult();
        assertEquals(AddressFindActivity.class.getName(), find.intent.getComponent().getClassName());
        // Delivers the search screen's ADDNAM extra as if the search had returned it, which fills
        // the first address field of slot 2.
        shadowOf(bookmark).receiveResult(find.intent, Activity.RESULT_OK, new Intent().putExtra("ADDNAM", "서울특별시 강남구 삼성동"));
        type(bookmark, R.id.edt_addnam2, "101호");
        click(bookmark, R.id.btn_save);
        answered();

        // Reloading slot 1 and then slot 2 from the server proves both saves persisted, and the
        // sequence field shows the second one was stored as 2.
        click(bookmark, R.id.layout_bookmark_1);
        waitUntil(() -> text(bookmark, R.id.edt_addnam2).equals("벨테트라빌딩 5층"));
        click(bookmark, R.id.layout_bookmark_2);
        waitUntil(() -> text(bookmark, R.id.edt_addnam2).equals("101호"));
        assertEquals("서울특별시 강남구 삼성동", text(bookmark, R.id.txt_addnam1));
        assertEquals("2", text(bookmark, R.id.txt_addseq));
    }
}
