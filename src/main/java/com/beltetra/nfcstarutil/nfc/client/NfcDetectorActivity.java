package com.beltetra.nfcstarutil.nfc.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;

/**
 * Finds the device's NFC adapter, receives NFC intents while resumed and hands them to
 * nfcIntentDetected.
 */
public abstract class NfcDetectorActivity extends Activity {

    protected NfcAdapter nfcAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            onNfcFeatureFound();
        } else {
            onNfcFeatureNotFound();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE);
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
            // A tag that started this screen arrives with the launching intent.
            detect(getIntent());
        }
    }

    @Override
    protected void onPause() {
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
        }
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        detect(intent);
    }

    private void detect(Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            // Handled once: the same intent is not read again on the next resume.
            setIntent(new Intent());
            nfcIntentDetected(intent, action);
        }
    }

    protected abstract void onNfcFeatureFound();

    protected abstract void onNfcFeatureNotFound();

    public abstract void nfcIntentDetected(Intent intent, String action);
}
