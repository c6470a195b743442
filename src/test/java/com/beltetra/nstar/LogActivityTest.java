package com.beltetra.nstar;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.Parcelable;

import com.beltetra.nfcstarutil.view.AlertDialogFragment;
import com.beltetra.nstar.database.SQLiteDatabaseDataAdapter;
import com.beltetra.nstar.main.MainActivity;
import com.beltetra.nstar.permission.PermissionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives LogActivity, the screen the manifest routes table links and NFC tags to, against the stub
 * server, and checks when it goes on to MainActivity. The tests read LogActivity's private nfctag
 * field by reflection as the sign that the tag request has answered. They then let 500 ms or 2 s
 * of main-looper time pass so that a delayed start of MainActivity can occur. Some tests deny
 * PERMISSIONS first and answer the request themselves by opening PermissionsActivity and passing
 * its result back. mainStarts drains the started-activity queue, so each call counts only the
 * starts since the previous look.
 */
public class LogActivityTest extends AppTestBase {
    /**
     * Table 1 of store 1. Tests build other cases by editing this text, for example by changing
     * TBLSEQ to 9.
     */
    private static final String TABLE_1 = "{\"STOSEQ\":\"1\",\"RCNTYP\":\"T\",\"FLRSEQ\":\"1\",\"TBLSEQ\":\"1\"}";

    @Test
    public void qrLinkOpensMainWithTheStore() throws Exception {
        assertOpensMain(start(link(TABLE_1)));
    }

    @Test
    public void nfcTagOpensMainWithTheStore() throws Exception {
        // The JSON travels as a MIME record, and the intent carries the same type, which is what
        // start's resolveActivity check matches against the manifest.
        NdefRecord record = NdefRecord.createMime("application/json", TABLE_1.getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("application/json");
        intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{new NdefMessage(record)});
        assertOpensMain(start(intent));
    }

    @Test
    public void unknownTableShowsBadTagAndCloses() throws Exception {
        // TBLSEQ 9 names a table the server does not accept, as the dialog asserted next shows.
        LogActivity log = open(LogActivity.class, link(TABLE_1.replace("\"TBLSEQ\":\"1\"", "\"TBLSEQ\":\"9\"")));
        waitUntil(() -> log.getSupportFragmentManager().findFragmentByTag("mAlertDialogFragment") != null);
        AlertDialog dialog = (AlertDialog) ((AlertDialogFragment) log.getSupportFragmentManager()
                .findFragmentByTag("mAlertDialogFragment")).getDialog();
        assertEquals("잘못된 태그정보입니다.", shadowOf(dialog).getMessage().toString());
        // Two seconds pass with neither MainActivity started nor the screen closed, so only the
        // dialog's button ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(log).getNextStartedActivity());
        assertFalse(log.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log.isFinishing());
    }

    @Test
    public void refusedPermissionClosesTheStartScreen() throws Exception {
        // With every permission denied, LogActivity asks PermissionsActivity for a result instead
        // of going on.
        shadowOf(app).denyPermissions(PERMISSIONS);
        LogActivity log = open(LogActivity.class, link(TABLE_1));
        ShadowActivity.IntentForResult ask = shadowOf(log).getNextStartedActivityForResult();
        PermissionsActivity permissions = open(PermissionsActivity.class, ask.intent);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(shadowOf(permissions).getLastRequestedPermission().requestedPermissions));
        // The second of the four, ACCESS_FINE_LOCATION, gets -1 (PERMISSION_DENIED) while the rest
        // get 0 (PERMISSION_GRANTED). One refusal is enough for PERMISSIONS_DENIED.
        permissions.onRequestPermissionsResult(0, PERMISSIONS, new int[]{0, -1, 0, 0});
        assertEquals(PermissionsActivity.PERMISSIONS_DENIED, shadowOf(permissions).getResultCode());
        // Hands the denied result back to LogActivity, which finishes at once.
        shadowOf(log).receiveResult(ask.intent, shadowOf(permissions).getResultCode(), null);
        assertTrue(log.isFinishing());
        // The tag request still completes after the screen has finished. Waiting for it and then
        // idling 2 s proves that it does not start MainActivity late.
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(log, "nfctag"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, mainStarts(log));
    }

    @Test
    public void grantedPermissionOpensMainOnce() throws Exception {
        shadowOf(app).denyPermissions(PERMISSIONS);
        // Unlike open, this keeps the controller so the test can pause and resume the screen
        // around the result.
        ActivityController<LogActivity> controller = Robolectric.buildActivity(LogActivity.class, link(TABLE_1)).setup();
        LogActivity log = controller.get();
        ShadowActivity.IntentForResult ask = shadowOf(log).getNextStartedActivityForResult();
        // The tag answer arrives while permission is still missing, and it must not open
        // MainActivity on its own.
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(log, "nfctag"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, mainStarts(log));

        // As a phone delivers the grant: pause, result, resume.
        shadowOf(app).grantPermissions(PERMISSIONS);
        controller.pause();
        shadowOf(log).receiveResult(ask.intent, PermissionsActivity.PERMISSIONS_GRANTED, null);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Exactly one start, so the earlier tag answer and the later grant together open
        // MainActivity once, not once each.
        assertEquals(1, mainStarts(log));
    }

    @Test
    public void tagAnswerArrivingAfterTheDelayOpensMainOnce() throws Exception {
        List<Runnable> held = new ArrayList<Runnable>();
        // Every AsyncTask from here on is parked in held, so the tag request has not been sent
        // when the 2-second delay runs out.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        LogActivity log = open(LogActivity.class, link(TABLE_1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Nothing starts while the answer is missing.
        assertNull(shadowOf(log).getNextStartedActivity());

        // The held request runs only now, after the delay, and MainActivity must still open once
        // its answer arrives.
        held.forEach(Runnable::run);
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(log, "nfctag"));
        assertOpensMain(log);
        // Another 2 s with no second start shows that the late answer and the delay do not both
        // open MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, mainStarts(log));
    }

    @Test
    public void savedLoginIsKeptOnlyWhenSavedAndAccepted() throws Exception {
        SQLiteDatabaseDataAdapter users = new SQLiteDatabaseDataAdapter(app);
        saveUser("tester01", "test1234", "N");
        open(LogActivity.class, link(TABLE_1));
        // Checked right after open, without waiting for any answer, so a login saved with N is
        // already removed during startup.
        assertNull(users.selectUser());

        saveUser("tester01", "test1234", "Y");
        start(link(TABLE_1));
        assertEquals("tester01", users.selectUser().getUserid());

        // The server no longer accepts the saved password.
        saveUser("tester01", "old1234", "Y");
        start(link(TABLE_1));
        assertNull(users.selectUser());
    }

    /** How many times MainActivity was started since the last look. */
    private static int mainStarts(LogActivity log) {
        int count = 0;
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue.
        // Starts of other activities are consumed without being counted.
        for (Intent started; (started = shadowOf(log).getNextStartedActivity()) != null; ) {
            if (new ComponentName(log, MainActivity.class).equals(started.getComponent())) count++;
        }
        return count;
    }

    private static Intent link(String json) {
        // The JSON goes unencoded into the param query value of an nstar URI.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("nstar://com.beltetra.nstar?param=" + json));
    }

    /** The manifest routes the intent to LogActivity; opens it and waits for getTagData.do. */
    private LogActivity start(Intent intent) throws Exception {
        // resolveActivity consults the manifest's intent filters, so this fails if the link or tag
        // type no longer routes to LogActivity. The intent is then pinned to LogActivity
        // explicitly for opening.
        assertEquals(LogActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        LogActivity log = open(LogActivity.class, intent.setClass(app, LogActivity.class));
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(log, "nfctag"));
        return log;
    }

    private static void assertOpensMain(LogActivity log) {
        // 500 ms of main-looper time lets the delayed start run. STONAM, STOIMG, TELNUM and TBLNAM
        // are not in the link, so their expected values must reach MainActivity from the tag
        // answer. LogActivity finishes once it has handed over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent main = shadowOf(log).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", main.getStringExtra("STOSEQ"));
        assertEquals("벨테트라 분식 본점", main.getStringExtra("STONAM"));
        assertEquals("upload/store/store1.png", main.getStringExtra("STOIMG"));
        assertEquals("0212345678", main.getStringExtra("TELNUM"));
        assertEquals("T", main.getStringExtra("RCNTYP"));
        assertEquals("1", main.getStringExtra("FLRSEQ"));
        assertEquals("1", main.getStringExtra("TBLSEQ"));
        assertEquals("5", main.getStringExtra("TBLNAM"));
        assertTrue(log.isFinishing());
    }
}
