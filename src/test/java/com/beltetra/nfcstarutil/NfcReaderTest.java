/*
 * Checks under Robolectric that a screen extending NfcReaderBaseActivity receives NDEF messages
 * only from tags that carry NDEF data. TagScreen records every array handed to onReadMessages, and
 * the single test drives it through one ActivityController. The test starts the screen with a tag
 * intent, pauses and resumes it, and then feeds further tags through newIntent. It checks the
 * recorded count after each step, so later expectations rely on the earlier steps having run in
 * this order.
 */
package com.beltetra.nfcstarutil;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.beltetra.nfcstarutil.nfc.client.NfcReaderBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NfcReaderTest {

    /** A screen of the library's callers: it only collects what onReadMessages hands it. */
    public static class TagScreen extends NfcReaderBaseActivity {
        /**
         * One entry per onReadMessages call, in arrival order, so the test can check both how many
         * deliveries happened and which messages each one carried.
         */
        final List<NdefMessage[]> read = new ArrayList<>();

        @Override
        protected void onReadMessages(NdefMessage[] messages) {
            read.add(messages);
        }
    }

    /**
     * With no messages the NDEF extra is left out entirely, which is how the tech-discovered case
     * models a tag without NDEF data.
     */
    private static Intent tag(String action, NdefMessage... messages) {
        Intent intent = new Intent(action);
        if (messages.length > 0) intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, messages);
        return intent;
    }

    @Test
    public void ndefTagsReachOnReadMessagesAndOtherTagsDoNot() {
        // A phone with NFC.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The JSON text is only a payload; nothing in this test parses it.
        NdefMessage first = new NdefMessage(NdefRecord.createTextRecord("en", "{\"STOSEQ\":\"1\"}"));
        // setup() runs create, start and resume before returning, so the starting intent's tag has
        // already been handled when get() returns.
        ActivityController<TagScreen> controller =
                Robolectric.buildActivity(TagScreen.class, tag(NfcAdapter.ACTION_NDEF_DISCOVERED, first)).setup();
        TagScreen screen = controller.get();

        // The tag that started the screen is read on resume, while foreground dispatch is on.
        assertSame(screen, shadowOf(NfcAdapter.getDefaultAdapter(screen)).getEnabledActivity());
        assertEquals(1, screen.read.size());
        assertArrayEquals(new NdefMessage[]{first}, screen.read.get(0));
        // ... and only once, not again on the next resume.
        controller.pause().resume();
        assertEquals(1, screen.read.size());

        // An empty tag and a tag without NDEF data don't reach onReadMessages.
        controller.newIntent(tag(NfcAdapter.ACTION_NDEF_DISCOVERED, new NdefMessage(new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null))));
        // No EXTRA_NDEF_MESSAGES at all, since tag() omits the extra when it is given no messages.
        controller.newIntent(tag(NfcAdapter.ACTION_TECH_DISCOVERED));
        // Still one, so neither the TNF_EMPTY record nor the intent without the extra was
        // delivered.
        assertEquals(1, screen.read.size());

        // A tag held to the open screen arrives through onNewIntent.
        NdefMessage second = new NdefMessage(NdefRecord.createUri("nstar://com.beltetra.nstar"));
        controller.newIntent(tag(NfcAdapter.ACTION_NDEF_DISCOVERED, second));
        assertEquals(2, screen.read.size());
        assertArrayEquals(new NdefMessage[]{second}, screen.read.get(1));
    }
}
