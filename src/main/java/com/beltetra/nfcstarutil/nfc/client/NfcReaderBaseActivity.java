/*
 * Base activity that turns NFC intents into NDEF message callbacks for subclasses. When the parent
 * reports the NFC feature as found, an NdefReader is created with this activity as its listener.
 * Each detected intent goes to the reader. The reader's callbacks store the message array or log
 * the empty and non-NDEF cases. When read returns true, readTagText hands the stored array to
 * onReadMessages, which subclasses override. So the array must be delivered through
 * readNdefMessages before read returns.
 */
package com.beltetra.nfcstarutil.nfc.client;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.beltetra.nfcstarutil.R;
import com.beltetra.nfcstarutil.nfc.NdefReader;
import com.beltetra.nfcstarutil.nfc.NdefReaderListener;

/**
 * <p>
 * {@code NfcReaderBaseActivity} class is used to extend to read data from other tag of client.
 * <p/>
 */
public class NfcReaderBaseActivity extends NfcDetectorActivity implements NdefReaderListener {
    private static final String TAG = NfcReaderBaseActivity.class.getSimpleName();
    private NdefReader reader;
    /**
     * Holds the array from the last readNdefMessages callback and stays null until the reader
     * delivers one.
     */
    private NdefMessage[] messages;
    public boolean m_nfcTagVersion2 = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNfcFeatureFound() {
        this.reader = new NdefReader();
        this.reader.setListener(this);
        Log.i("NfcReaderBaseActivity", getString(R.string.nfcMessage));
    }

    @Override
    protected void onNfcFeatureNotFound() {
    }

    @Override
    public void nfcIntentDetected(Intent intent, String action) {
        Log.d(TAG, "nfcIntentDetected: " + action);

        // Needs onNfcFeatureFound to have run first, since reader is only assigned there.
        // Subclasses are told of the tag only when read returns true.
        if (reader.read(intent)) {
            this.readTagText();
        }
    }

    private void readTagText() {
        onReadMessages(messages);
    }

    protected void onReadMessages(NdefMessage[] messages) {
        // Do nothing here, will be overriding in children classes
    }

    protected void onReadTagText(String tagText) {
        // Do nothing here, will be overriding in children classes
    }

    @Override
    public void readNdefMessages(NdefMessage[] messages) {
        this.messages = messages;
    }


    @Override
    public void readNdefEmptyMessage() {
        Log.i("NfcReaderBaseActivity", getString(R.string.readEmptyMessage));
    }

    @Override
    public void readNonNdefMessage() {
        Log.i("NfcReaderBaseActivity", getString(R.string.readNonNDEFMessage));
    }

    public void toast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
