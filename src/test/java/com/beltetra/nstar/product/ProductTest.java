/*
 * Tests the menu tab's banners and category grid, the product list per category, the product
 * screen's option choices and order rows, and adding to the cart. openProduct waits until the
 * first option button becomes visible, which is how the tests know the options loaded. choose
 * picks an entry from an option list, and started polls for and checks the next intent a screen
 * launched. The order-row test traces prices through adding, raising, lowering and deleting rows.
 * The last test destroys both screens while their answers are held.
 */
package com.beltetra.nstar.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.beltetra.nstar.AppTestBase;
import com.beltetra.nstar.R;
import com.beltetra.nstar.main.MainActivity;
import com.beltetra.nstar.member.MemberLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Menu tab, product list, product screen and add to cart. */
public class ProductTest extends AppTestBase {

    /**
     * choose takes an index into this array: 0, 1 and 2 open the first, second and third option
     * lists.
     */
    private static final int[] OPTIONS = {R.id.layout_prddtl1, R.id.layout_prddtl2, R.id.layout_prddtl3};

    @Test
    public void menuTabShowsBannersAndCategoriesAndACategoryOpensItsList() throws Exception {
        MainActivity a = openMain(storeIntent(MainActivity.class));
        ViewGroup grid = (ViewGroup) a.findViewById(R.id.layout_catagory);
        waitUntil(() -> grid.getChildCount() > 0);

        assertEquals(2, ((ViewFlipper) a.findViewById(R.id.flipper)).getChildCount());
        // five categories fill two rows of four cells
        assertEquals(Arrays.asList("분식", "음료", "식사", "세트메뉴", "추천메뉴"), texts(grid));
        assertEquals(2, grid.getChildCount());
        // The second row holds one category but still has four children, so the last row is padded
        // out to four cells.
        assertEquals(4, ((ViewGroup) grid.getChildAt(1)).getChildCount());

        // Cell 3 of row 0 is the fourth category, the set menu; the clickable view sits two levels
        // inside the cell.
        ViewGroup cell = (ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(3);
        ((ViewGroup) cell.getChildAt(0)).getChildAt(0).performClick();
        Intent next = started(a, ProductActivity.class, -1);
        // The set menu opens with CTGSEQ -1, not a category number; STOSEQ 1 is the store the
        // intent was opened for.
        assertEquals("-1", next.getStringExtra("CTGSEQ"));
        assertEquals("세트메뉴", next.getStringExtra("CTGNAM"));
        assertEquals("1", next.getStringExtra("STOSEQ"));
    }

    @Test
    public void productListShowsTheCategorysProductsOnSaleAndARowOpensTheProduct() throws Exception {
        ProductActivity a = openList("1", "분식");
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.layout_product);
        assertEquals("분식", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
        // 순대 is not on sale
        assertEquals(Arrays.asList("떡볶이", "매콤달콤한 쌀떡볶이", "4,000원", "김밥", "참치김밥 한 줄", "3,000원"), texts(rows));

        rows.getChildAt(1).performClick();
        Intent next = started(a, ProductViewActivity.class, -1);
        // Row 1 is the second product, whose PRDSEQ is 102.
        assertEquals("102", next.getStringExtra("PRDSEQ"));
        assertEquals("김밥", next.getStringExtra("PRDNAM"));

        // CTGSEQ -1 lists the set menus (PRDCOD 20) whatever their category
        ViewGroup sets = (ViewGroup) openList("-1", "세트메뉴").findViewById(R.id.layout_product);
        assertEquals(Arrays.asList("떡튀순 세트", "떡볶이, 튀김, 순대", "9,000원"), texts(sets));
    }

    @Test
    public void productScreenBuildsOrderRowsFromTheOptionsAndBackClosesThePanelFirst() throws Exception {
        ProductViewActivity a = openProduct(storeIntent(ProductViewActivity.class), "101", "떡볶이").get();
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.layout_product_list);
        a.findViewById(R.id.btn_sale).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_option).getVisibility());
        // Opening the panel creates no row; a row appears only once the choices are complete.
        assertEquals(0, rows.getChildCount());

        choose(a, 0, 2);
        // One choice alone still makes no row; the second option completes it.
        assertEquals(0, rows.getChildCount());
        choose(a, 1, 1);
        // The row costs 5,500원, which is 1,500원 over the listed 4,000원 for these two options.
        assertEquals(Arrays.asList("떡볶이 | 매운맛 | 치즈사리", "-", "1", "+", "5,500원", "삭제"), texts(rows));
        // the same choice again raises the quantity
        choose(a, 0, 2);
        choose(a, 1, 1);
        // Repeating the same two choices raised the existing row to 2 instead of adding a row: 2 ×
        // 5,500 = 11,000원.
        assertEquals(1, rows.getChildCount());
        assertEquals("2", text(rows.getChildAt(0), R.id.txt_salqty));
        assertEquals("11,000원", text(rows.getChildAt(0), R.id.txt_sumamt));
        // a raised row keeps the choices, so one more choice makes a new row, shown first
        choose(a, 0, 0);
        assertEquals("떡볶이 | 순한맛 | 치즈사리", text(rows.getChildAt(0), R.id.txt_prdnam));
        // The new row costs 5,000원, so the total is 11,000 + 5,000 = 16,000원.
        assertEquals("16,000원", text(a, R.id.txt_money));

        View first = rows.getChildAt(0);
        first.findViewById(R.id.img_productSum).performClick();
        // Plus raises the new row to 2 × 5,000 = 10,000원, and the total to 10,000 + 11,000 =
        // 21,000원.
        assertEquals("10,000원", text(first, R.id.txt_sumamt));
        assertEquals("21,000원", text(a, R.id.txt_money));
        first.findViewById(R.id.img_productMin).performClick();
        // After minus brings the first row back to 5,000원, deleting the 11,000원 row leaves a total
        // of 5,000원.
        rows.getChildAt(1).findViewById(R.id.img_productDelete).performClick();
        assertEquals(1, rows.getChildCount());
        assertEquals("5,000원", text(a, R.id.txt_money));
        // Minus at quantity 1 removes the row. With no rows, the money line hides and the cart
        // button is disabled.
        first.findViewById(R.id.img_productMin).performClick();
        assertEquals(0, rows.getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.layout_money).getVisibility());
        assertFalse(a.findViewById(R.id.btn_cart).isEnabled());

        // back closes the option list, then the panel, then the screen
        a.findViewById(R.id.layout_prddtl1).performClick();
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.layout_option_list).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_option).getVisibility());
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.layout_option).getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void addToCartStoresTheRowsRunsTheAnimationAndTheBadgeCountsThem() throws Exception {
        ActivityController<ProductViewActivity> c = orderCola(storeIntent(ProductViewActivity.class));
        ProductViewActivity a = c.get();
        // without a login the cart button asks for one
        a.findViewById(R.id.btn_cart).performClick();
        started(a, MemberLoginActivity.class, -1);
        saveUser("tester01", "test1234", "Y");
        // Pause and resume make the screen pick up the login that was just saved.
        c.pause().resume();

        a.findViewById(R.id.btn_cart).performClick();
        // With a login, the cart button starts the animation for a result, with request code 2.
        Intent next = started(a, AddToCardAnimationActivity.class, 2);
        AddToCardAnimationActivity animation = open(AddToCardAnimationActivity.class, next);
        waitUntil(() -> {
            // Each poll moves the main looper's clock forward 100 ms, so the animation's timed
            // steps run until it finishes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return animation.isFinishing();
        });
        assertEquals(Activity.RESULT_OK, shadowOf(animation).getResultCode());

        c.pause();
        // The result is delivered while paused, the way a returning screen receives it before
        // resuming.
        shadowOf(a).receiveResult(next, Activity.RESULT_OK, null);
        c.resume();
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.layout_product_list)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.layout_option).getVisibility());
        TextView badge = (TextView) a.findViewById(R.id.txt_top_cart);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        // The badge counts the two stored rows, regular and large, each of quantity 1.
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void listsAndProductsAnsweredAfterTheirScreenClosedAreLeftUnshown() throws Exception {
        // Held before either screen is built, so the list request and the options request sent
        // during setup are both held.
        List<Runnable> held = holdRequests();
        Intent intent = storeIntent(ProductActivity.class);
        intent.putExtra("CTGSEQ", "1");
        intent.putExtra("CTGNAM", "분식");
        ActivityController<ProductActivity> list = Robolectric.buildActivity(ProductActivity.class, intent).setup();
        intent = storeIntent(ProductViewActivity.class);
        intent.putExtra("PRDSEQ", "101");
        intent.putExtra("PRDNAM", "떡볶이");
        ActivityController<ProductViewActivity> product = Robolectric.buildActivity(ProductViewActivity.class, intent).setup();
        ViewGroup rows = (ViewGroup) list.get().findViewById(R.id.layout_product);
        View option = product.get().findViewById(R.id.layout_prddtl1);
        list.pause().stop().destroy();
        product.pause().stop().destroy();
        release(held);
        assertEquals(0, rows.getChildCount());
        // The first option button becomes visible only when the options answer is shown, so a late
        // answer on the destroyed screen must leave it hidden.
        assertEquals(View.GONE, option.getVisibility());
    }

    /** The product screen of prdseq, once its options have loaded. */
    public static ActivityController<ProductViewActivity> openProduct(Intent intent, String prdseq, String prdnam) throws Exception {
        intent.putExtra("PRDSEQ", prdseq);
        intent.putExtra("PRDNAM", prdnam);
        ActivityController<ProductViewActivity> c = Robolectric.buildActivity(ProductViewActivity.class, intent).setup();
        // The first option button turning visible is the sign that the options have loaded.
        waitUntil(() -> c.get().findViewById(R.id.layout_prddtl1).getVisibility() == View.VISIBLE);
        return c;
    }

    /** The cola's screen with two order rows: regular (2,000원) and large (2,500원). */
    public static ActivityController<ProductViewActivity> orderCola(Intent intent) throws Exception {
        ActivityController<ProductViewActivity> c = openProduct(intent, "201", "콜라");
        c.get().findViewById(R.id.btn_sale).performClick();
        // Entries 0 and 1 of the only option list each complete a choice, giving two separate
        // rows.
        choose(c.get(), 0, 0);
        choose(c.get(), 0, 1);
        return c;
    }

    /** Opens option list number option and picks its entry index. */
    private static void choose(Activity a, int option, int index) {
        a.findViewById(OPTIONS[option]).performClick();
        ((ViewGroup) a.findViewById(R.id.layout_option_list_item)).getChildAt(index + 1).performClick();
    }

    /** The next screen a started, checked against its class and request code (-1: not for a result). */
    public static Intent started(Activity a, Class<?> cls, int requestCode) throws Exception {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the intent it found; polling stops once a
        // started intent exists, and that intent is consumed.
        waitUntil(() -> (next[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        assertEquals(cls.getName(), next[0].intent.getComponent().getClassName());
        assertEquals(requestCode, next[0].requestCode);
        return next[0].intent;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        // Searches the whole window's views, so it finds the same views findViewById on the
        // activity would.
        return text(a.getWindow().getDecorView(), id);
    }

    private static ProductActivity openList(String ctgseq, String ctgnam) throws Exception {
        Intent intent = storeIntent(ProductActivity.class);
        intent.putExtra("CTGSEQ", ctgseq);
        intent.putExtra("CTGNAM", ctgnam);
        ProductActivity a = open(ProductActivity.class, intent);
        // Returns only once at least one product row has arrived.
        waitUntil(() -> ((ViewGroup) a.findViewById(R.id.layout_product)).getChildCount() > 0);
        return a;
    }
}
