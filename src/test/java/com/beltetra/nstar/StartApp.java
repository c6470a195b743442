/*
 * Prints each stage to standard output instead of asserting. It opens LogActivity with every
 * permission denied, grants them through PermissionsActivity and passes that result back, and
 * waits for the tag answer. It then opens the MainActivity intent LogActivity started and prints
 * the table label, the categories and all visible text. Each wait relies on the one before it,
 * since the MainActivity intent exists only after LogActivity's delayed start.
 */
package com.beltetra.nstar;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetra.nstar.main.MainActivity;
import com.beltetra.nstar.permission.PermissionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a guest does: the README's start command runs this under Robolectric. The
 * guest opens the table's QR link, grants the permissions asked for, and the main screen is
 * printed once it has loaded from the stub store server.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Denying first makes LogActivity ask for permissions, so the permission screen is part of
        // the run.
        shadowOf(app).denyPermissions(PERMISSIONS);
        System.out.println("stub store server: " + server.getHost());
        String link = "nstar://com.beltetra.nstar?param={\"STOSEQ\":\"1\",\"RCNTYP\":\"T\",\"FLRSEQ\":\"1\",\"TBLSEQ\":\"1\"}";
        LogActivity log = Robolectric.buildActivity(LogActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        ShadowActivity shadowLog = shadowOf(log);

        // The permission screen asks; the guest allows everything.
        ShadowActivity.IntentForResult ask = shadowLog.getNextStartedActivityForResult();
        System.out.println("asks for permissions: " + ask.intent.getComponent().getClassName());
        PermissionsActivity permissions = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).setup().get();
        // Granted on the application before the result call, so later permission checks see them.
        // The four zeros in the result are PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(PERMISSIONS);
        permissions.onRequestPermissionsResult(0, PERMISSIONS, new int[]{0, 0, 0, 0});
        shadowLog.receiveResult(ask.intent, shadowOf(permissions).getResultCode(), null);

        // The network check and getTagData.do, then MainActivity 500 ms later.
        waitUntil(() -> ReflectionHelpers.<Boolean>getField(log, "nfctag"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent main = shadowLog.getNextStartedActivity();
        MainActivity activity = openMain(main);
        // The menu tab's categories come from main_select.do.
        LinearLayout categories = (LinearLayout) activity.findViewById(R.id.layout_catagory);
        // The categories arrive asynchronously, so printing before this would show an empty list.
        waitUntil(() -> categories.getChildCount() > 0);
        System.out.println("store " + main.getStringExtra("STONAM") + ", table " + main.getStringExtra("TBLNAM"));
        System.out.println("table: " + ((TextView) activity.findViewById(R.id.txt_top_tblnam)).getText());
        System.out.println("categories: " + texts(categories));
        // The whole window's visible texts in layout order, tab labels included.
        System.out.println("main screen: " + texts(activity.getWindow().getDecorView()));
    }
}
