/*
 * Base class for the app tests, giving each test its own StoreServer and a permissive phone, and
 * draining pending work afterwards. The static helpers open activities with store extras and read
 * back visible text. waitUntil polls the main looper while background requests complete.
 * holdRequests and release are meant to be used as a pair: holdRequests replaces the AsyncTask
 * executor for every later task until release resets it, so a test that holds and never releases
 * leaves its requests unsent.
 */
package com.beltetra.nstar;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nstar.database.SQLiteDatabaseDataAdapter;
import com.beltetra.nstar.database.object.UserVO;
import com.beltetra.nstar.main.MainActivity;
import com.beltetra.nstar.stub.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sets up what a guest's phone has (a line-1 number, granted permissions) and a fresh stub store
 * server on 127.0.0.1 for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Subclasses deny or grant this same array, and LogActivityTest compares it element by element
     * with what PermissionsActivity requests, so its order matters.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.GET_ACCOUNTS};

    protected StoreServer server;
    protected Application app;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ApiParameter.host is static, so it is reassigned every test to point at this test's
        // server rather than at one an earlier test stopped.
        server = StoreServer.start(0);
        ApiParameter.host = server.getHost();
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+821012345678");
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    @After
    public void stopServer() throws Exception {
        // Answers still on their way arrive in this test, not in the next one.
        CountDownLatch sent = new CountDownLatch(1);
        // Queues a no-op behind any AsyncTask work already on the serial executor, so the latch
        // opens only after all earlier tasks have run. If 15 seconds pass first, the await simply
        // returns without failing. Idling the main looper then delivers their results before the
        // server goes away.
        AsyncTask.SERIAL_EXECUTOR.execute(sent::countDown);
        sent.await(15, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Runs the main looper until the condition holds, letting background requests finish. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 seconds of wall time, and the condition is tested before the
        // deadline, so a condition that already holds returns on the first pass. The 10 ms sleep
        // between polls gives background threads time to answer.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in time");
            Thread.sleep(10);
        }
    }

    /** Holds the requests sent from now on, as a slow network would, until release. */
    public static List<Runnable> holdRequests() {
        List<Runnable> held = new ArrayList<Runnable>();
        // Every AsyncTask executed afterwards is appended to the returned list instead of running,
        // so requests show up in it as the code under test sends them.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Sends the held requests and delivers their answers; later requests are no longer held. */
    public static void release(List<Runnable> held) {
        // The executor is reset before the held tasks run, so any request they start goes out at
        // once instead of being appended to the list while forEach walks it.
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        // Idling afterwards delivers the results the tasks posted to the main looper before the
        // caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The extras a scanned table of store 1 hands on to every screen. */
    public static Intent storeIntent(Class<?> cls) {
        // Store 1, table 1, whose table name 5 MainActivityTest expects to see shown as NO.5.
        // STOIMG is left empty.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("STOSEQ", "1");
        intent.putExtra("STONAM", "테스트");
        intent.putExtra("STOIMG", "");
        intent.putExtra("TELNUM", "0212345678");
        intent.putExtra("RCNTYP", "T");
        intent.putExtra("FLRSEQ", "1");
        intent.putExtra("TBLSEQ", "1");
        intent.putExtra("TBLNAM", "5");
        return intent;
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup() takes the activity through its lifecycle up to visible before returning. The
        // controller is not kept, so callers cannot pause or resume the activity later.
        return controller.setup().get();
    }

    /**
     * Opens MainActivity. Robolectric's TabHost does not select the first tab when it is added, as
     * a device's does, so this selects it the same way.
     */
    public static MainActivity openMain(Intent intent) {
        MainActivity activity = open(MainActivity.class, intent);
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        return activity;
    }

    /** Saves a login as the login screen does. */
    public void saveUser(String userid, String userpw, String savgbn) throws Exception {
        UserVO user = new UserVO();
        user.setUserid(userid);
        user.setUserpw(userpw);
        user.setSavgbn(savgbn);
        // deleteUser runs first, so repeated calls within one test replace the login instead of
        // adding a second one.
        SQLiteDatabaseDataAdapter adapter = new SQLiteDatabaseDataAdapter(app);
        adapter.deleteUser();
        adapter.insertUser(user);
    }

    /** Every shown text under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible view is skipped together with its whole subtree, so children of a hidden
        // parent are never collected even if they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit boxes are TextViews too and are included. Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
