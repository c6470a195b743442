/*
 * Robolectric tests that walk an order from the product screen or the cart through settling, the
 * card payment page and the order history, against the app's test server. Each test saves a login
 * and builds order rows on a product or cart screen. It then takes the intent that screen started
 * and opens the next activity from it, because Robolectric starts no activity by itself, and hands
 * finished results back with receiveResult. Server requests answer asynchronously, so the helpers
 * at the bottom poll: waitForRequest until the latest progress dialog closes, and confirm until
 * the alert fragment appears. The PostedWebView shadow records what the payment page posts instead
 * of loading it.
 */
package com.beltetra.nstar.sale;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.beltetra.nfcstarutil.view.AlertDialogFragment;
import com.beltetra.nstar.AppTestBase;
import com.beltetra.nstar.R;
import com.beltetra.nstar.member.MemberHistoryActivity;
import com.beltetra.nstar.nicepay.WebViewActivity;
import com.beltetra.nstar.other.AddressFindActivity;
import com.beltetra.nstar.product.AddToCardAnimationActivity;
import com.beltetra.nstar.product.ProductViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.beltetra.nstar.product.ProductTest.orderCola;
import static com.beltetra.nstar.product.ProductTest.started;
import static com.beltetra.nstar.product.ProductTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buy now (SettleActivity) and the cart with its purchase (CartActivity, SaleActivity). */
public class SaleTest extends AppTestBase {

    @Test
    public void buyNowWithVisitPaymentNeedsAnAddressAndStoresTheOrder() throws Exception {
        saveUser("tester01", "test1234", "Y");
        // With RCNTYP "D" the settle screen asks for a delivery address; the tests that leave
        // RCNTYP unset are table orders, where layout_delivery is hidden.
        ProductViewActivity product = orderCola(withRcntyp(storeIntent(ProductViewActivity.class), "D")).get();
        product.findViewById(R.id.btn_buy).performClick();
        Intent settleIntent = started(product, SettleActivity.class, 1);
        SettleActivity a = open(SettleActivity.class, settleIntent);
        assertEquals("4,500원", text(a, R.id.txt_money));

        a.findViewById(R.id.layout_pay01).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        // Visit payment is chosen but no address is filled yet, so pressing pay stops at this
        // toast and the screen stays open.
        assertEquals("주소를 입력하여 주세요.", ShadowToast.getTextOfLatestToast());
        // the bookmarked address, then a searched one
        a.findViewById(R.id.layout_bookmark_1).performClick();
        // The bookmark's address fills in only after its request answers, so the test polls for
        // the second line instead of asserting at once.
        waitUntil(() -> "벨테트라빌딩 3층".equals(text(a, R.id.edt_addnam2)));
        assertEquals("서울특별시 강남구 역삼동 123-4", text(a, R.id.txt_addnam1));
        a.findViewById(R.id.btn_find).performClick();
        Intent findIntent = started(a, AddressFindActivity.class, 0);
        AddressFindActivity find = open(AddressFindActivity.class, findIntent);
        ((EditText) find.findViewById(R.id.txt_find)).setText("신사");
        find.findViewById(R.id.btn_find).performClick();
        ListView list = (ListView) find.findViewById(R.id.layout_listview);
        waitUntil(() -> list.getAdapter() != null);
        // Two seeded addresses contain the searched text, and the second one (position 1) is
        // picked, which also closes the search screen.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        assertTrue(find.isFinishing());
        // The address screen's result code and intent are passed to the settle screen by hand;
        // without this the settle screen would still show the bookmarked address.
        shadowOf(a).receiveResult(findIntent, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        assertEquals("서울특별시 관악구 신사동", text(a, R.id.txt_addnam1));

        a.findViewById(R.id.btn_pay).performClick();
        // This is the success message Store.payInsert answers, after which the settle screen
        // closes with RESULT_OK.
        confirm(a, "주문이 완료되었습니다.", Activity.RESULT_OK);
        // back on the product screen the order rows start over
        shadowOf(product).receiveResult(settleIntent, Activity.RESULT_OK, null);
        // The product screen is also given RESULT_OK by hand, and its order rows must then be
        // gone.
        assertEquals(0, ((ViewGroup) product.findViewById(R.id.layout_product_list)).getChildCount());
    }

    @Test
    @Config(shadows = PostedWebView.class)
    public void cardPaymentOpensThePaymentPageWithTheOrder() throws Exception {
        saveUser("tester01", "test1234", "Y");
        ProductViewActivity product = orderCola(storeIntent(ProductViewActivity.class)).get();
        // order rows of quantity 1 and 2
        ((ViewGroup) product.findViewById(R.id.layout_product_list)).getChildAt(1).findViewById(R.id.img_productSum).performClick();
        product.findViewById(R.id.btn_buy).performClick();
        SettleActivity a = open(SettleActivity.class, started(product, SettleActivity.class, 1));
        // a table order has no address to give
        assertEquals(View.GONE, a.findViewById(R.id.layout_delivery).getVisibility());
        a.findViewById(R.id.btn_pay).performClick();
        // Pressing pay before any payment method is picked only gives a toast.
        assertEquals("결제방법을 선택하여 주세요.", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.layout_pay02).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        // Card payment goes through WebViewActivity; its extras carry the formatted total, the
        // goods name built from the first product plus " 외 N개" for the other rows, and the summed
        // quantity.
        Intent pay = started(a, WebViewActivity.class, -1);
        assertEquals("6,500원", pay.getStringExtra("price"));
        assertEquals("콜라 외 1개", pay.getStringExtra("goodsName"));
        assertEquals("3", pay.getStringExtra("qty"));
        assertEquals("tester01", pay.getStringExtra("userId"));
        assertEquals("CARD", pay.getStringExtra("payMethod"));
        open(WebViewActivity.class, pay);
        // Opening the payment screen runs PostedWebView.postUrl instead of loading a page, so the
        // posted URL and body are read back from its static fields.
        assertEquals(server.getHost() + "mobile/customer/pay_page.do", PostedWebView.url);
        // The body is form-encoded, so the Korean goods name is compared in its URL-encoded UTF-8
        // form; the body is also the assertion message, so a failure shows what was posted.
        assertTrue(PostedWebView.data, PostedWebView.data.contains("goodsName=" + URLEncoder.encode("콜라 외 1개", "UTF-8")));
        assertTrue(PostedWebView.data, PostedWebView.data.contains("payMethod=CARD"));
    }

    @Test
    public void cartChangesReachTheServerAndATableOrderFromItEmptiesIt() throws Exception {
        saveUser("tester01", "test1234", "Y");
        fillCart();
        CartActivity first = openCart(storeIntent(CartActivity.class));
        ViewGroup rows = (ViewGroup) first.findViewById(R.id.layout_cart);
        assertEquals(2, rows.getChildCount());
        assertEquals("큰 컵", text(rows.getChildAt(0), R.id.txt_optnam));
        // 4,500원 splits as 2,500 for the first row and 2,000 for the second: doubling the first
        // makes its sum 5,000원, and deleting the second leaves a total of 5,000원.
        assertEquals("4,500원", text(first, R.id.txt_money));
        rows.getChildAt(0).findViewById(R.id.img_productSum).performClick();
        assertEquals("5,000원", text(rows.getChildAt(0), R.id.txt_sumamt));
        rows.getChildAt(1).findViewById(R.id.img_productDelete).performClick();
        assertEquals("5,000원", text(first, R.id.txt_money));

        // a new cart screen shows what cart_change.do stored
        CartActivity a = openCart(storeIntent(CartActivity.class));
        rows = (ViewGroup) a.findViewById(R.id.layout_cart);
        assertEquals(1, rows.getChildCount());
        // One row of quantity 2 remains because Store.cartChange drops the user's whole cart for
        // the store and adds back only the rows sent.
        assertEquals("2", text(rows.getChildAt(0), R.id.txt_salqty));

        a.findViewById(R.id.btn_buy).performClick();
        Intent saleIntent = started(a, SaleActivity.class, 1);
        assertEquals("5,000원", saleIntent.getStringExtra("MONEY"));
        // a table order is sent as the screen opens
        SaleActivity sale = open(SaleActivity.class, saleIntent);
        // With RCNTYP unset nothing is left to choose, so the pay button is hidden.
        assertEquals(View.GONE, sale.findViewById(R.id.btn_pay).getVisibility());
        confirm(sale, "주문이 완료되었습니다.", Activity.RESULT_OK);
        shadowOf(a).receiveResult(saleIntent, Activity.RESULT_OK, null);
        // The cart screen reloads after the OK result, and the test waits for that reload's
        // progress dialog to close.
        waitForRequest();
        // The cart is empty because Store.payInsert removes the user's cart rows for the store
        // when the order carries CRTGBN "Y".
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.layout_cart)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_nocart).getVisibility());
    }

    @Test
    public void otherOrdersFromTheCartWaitForAnAddressAndASupportedPayment() throws Exception {
        saveUser("tester01", "test1234", "Y");
        fillCart();
        CartActivity cart = openCart(withRcntyp(storeIntent(CartActivity.class), "D"));
        cart.findViewById(R.id.btn_buy).performClick();
        SaleActivity a = open(SaleActivity.class, started(cart, SaleActivity.class, 1));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_delivery).getVisibility());

        a.findViewById(R.id.layout_pay03).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        // The address check comes before the payment check: with pay03 chosen the screen first
        // asks for an address.
        assertEquals("주소를 입력하여 주세요.", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.layout_bookmark_1).performClick();
        waitUntil(() -> "벨테트라빌딩 3층".equals(text(a, R.id.edt_addnam2)));
        a.findViewById(R.id.btn_pay).performClick();
        // Only once the bookmark has filled the address does pay03 get its own refusal, and the
        // screen stays open for another choice.
        assertEquals("현재 개발중입니다.", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.layout_pay01).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        confirm(a, "주문이 완료되었습니다.", Activity.RESULT_OK);
        // A fresh cart screen for the same RCNTYP shows what the server now holds, not just what
        // the old screen's list shows.
        CartActivity after = openCart(withRcntyp(storeIntent(CartActivity.class), "D"));
        assertEquals(0, ((ViewGroup) after.findViewById(R.id.layout_cart)).getChildCount());
    }

    @Test
    public void aVisitPaymentTheServerRefusesIsNotReportedAsPlaced() throws Exception {
        // a saved login whose account the server no longer has
        saveUser("tester99", "test1234", "Y");
        ProductViewActivity product = orderCola(storeIntent(ProductViewActivity.class)).get();
        product.findViewById(R.id.btn_buy).performClick();
        SettleActivity a = open(SettleActivity.class, started(product, SettleActivity.class, 1));
        a.findViewById(R.id.layout_pay01).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        // Store.payInsert gives this message when USERID is not among its customers, and the
        // screen then closes with RESULT_CANCELED instead of RESULT_OK.
        confirm(a, "로그인 후 주문하여 주세요.", Activity.RESULT_CANCELED);
    }

    @Test
    public void aTableOrderIsSentOnceWhenItsScreenIsMadeAgain() throws Exception {
        saveUser("tester01", "test1234", "Y");
        fillCart();
        CartActivity cart = openCart(storeIntent(CartActivity.class));
        cart.findViewById(R.id.btn_buy).performClick();
        // Requests are held from before setup until after the recreate, so both the first and the
        // recreated SaleActivity exist before any order reaches the server.
        List<Runnable> held = holdRequests();
        ActivityController<SaleActivity> sale = Robolectric.buildActivity(SaleActivity.class, started(cart, SaleActivity.class, 1)).setup();
        // as the phone turns
        sale.recreate();
        release(held);
        MemberHistoryActivity history = open(MemberHistoryActivity.class, storeIntent(MemberHistoryActivity.class));
        ViewGroup rows = (ViewGroup) history.findViewById(R.id.layout_sale);
        waitUntil(() -> rows.getChildCount() > 0);
        // Store.saleList lists the user's orders newest first, ten to a page, so a second send
        // from the recreated screen would show here as a second row.
        assertEquals(1, rows.getChildCount());
    }

    /** Puts the cola's two rows in the cart from its product screen. */
    private static void fillCart() throws Exception {
        ProductViewActivity product = orderCola(storeIntent(ProductViewActivity.class)).get();
        product.findViewById(R.id.btn_cart).performClick();
        // Adding to the cart is checked only by the add-to-cart animation screen having been
        // started.
        started(product, AddToCardAnimationActivity.class, 2);
    }

    private static CartActivity openCart(Intent intent) throws Exception {
        CartActivity a = open(CartActivity.class, intent);
        // Opening the cart starts its list request; waiting for its progress dialog to close makes
        // the rows readable at once.
        waitForRequest();
        return a;
    }

    /** Waits for the request whose progress dialog shows last. */
    private static void waitForRequest() throws Exception {
        // Idling first runs posted work so that the new request's progress dialog is already the
        // latest one, and the dialog is captured before the wait, so a later dialog cannot change
        // what is waited on.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
    }

    /** Waits for the order's answer, checks its message, confirms it and checks the screen closed with result. */
    private static void confirm(FragmentActivity a, String message, int result) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable; each poll both
        // looks the fragment up and keeps it for the checks below.
        AlertDialogFragment[] dialog = new AlertDialogFragment[1];
        waitUntil(() -> (dialog[0] = (AlertDialogFragment) a.getSupportFragmentManager().findFragmentByTag("mAlertDialogFragment")) != null);
        assertEquals(message, dialog[0].getMessage());
        ((AlertDialog) dialog[0].getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's posted work, so the screen has already called finish with its
        // result before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(result, shadowOf(a).getResultCode());
    }

    private static Intent withRcntyp(Intent intent, String rcntyp) {
        // Changes and returns the same intent, so it can wrap storeIntent inline.
        intent.putExtra("RCNTYP", rcntyp);
        return intent;
    }

    /** Records what the payment screen posts. */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        /**
         * Static, so the values outlive the shadow instance and can be read after the activity is
         * opened; nothing resets them between tests.
         */
        static String url;
        static String data;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostedWebView.url = url;
            // Decoding as UTF-8 lets the test search the body for URL-encoded text.
            PostedWebView.data = new String(postData, StandardCharsets.UTF_8);
        }
    }
}
