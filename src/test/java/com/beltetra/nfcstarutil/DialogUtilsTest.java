package com.beltetra.nfcstarutil;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.beltetra.nfcstarutil.listener.OnDialogDismissListener;
import com.beltetra.nfcstarutil.util.DialogUtils;
import com.beltetra.nfcstarutil.view.AlertDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    /** The one AlertDialogFragment shown now. */
    private static AlertDialogFragment shown(FragmentManager fragmentManager) {
        shadowOf(Looper.getMainLooper()).idle();
        int count = 0;
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof AlertDialogFragment) count++;
        }
        assertEquals(1, count);
        AlertDialogFragment dialog = (AlertDialogFragment) fragmentManager.findFragmentByTag(AlertDialogFragment.class.getSimpleName());
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    @Test
    public void alertReplacesTheShownAlertAndReportsItsOkButton() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final List<String> heard = new ArrayList<>();

        DialogUtils.alert(activity, fragmentManager, "first");
        AlertDialogFragment first = shown(fragmentManager);
        DialogUtils.alert(activity, fragmentManager, "second", new OnDialogDismissListener() {
            @Override
            public void onConfirm(Object obj) {
                heard.add("confirm");
            }

            @Override
            public void onReject(Object obj) {
                heard.add("reject");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        AlertDialogFragment second = shown(fragmentManager);
        assertEquals("second", second.getMessage());
        assertFalse(first.isAdded());

        AlertDialog dialog = (AlertDialog) second.getDialog();
        assertEquals(activity.getString(R.string.common_alert_dialog_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[confirm]", heard.toString());
        assertNull(fragmentManager.findFragmentByTag(AlertDialogFragment.class.getSimpleName()));
    }

    @Test
    public void alertComesBackWithItsScreenAndDismissesAfterTheStateIsSaved() {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        DialogUtils.alert(c.get(), c.get().getSupportFragmentManager(), "message");
        shown(c.get().getSupportFragmentManager());
        // as the phone turns
        c.recreate();
        FragmentManager fragmentManager = c.get().getSupportFragmentManager();
        AlertDialogFragment again = shown(fragmentManager);
        assertEquals("message", again.getMessage());
        assertEquals(c.get().getString(R.string.common_alert_dialog_ok), ((AlertDialog) again.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        c.pause().stop();
        again.dismissAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fragmentManager.findFragmentByTag(AlertDialogFragment.class.getSimpleName()));
    }
}
