package com.beltetra.nfcstarutil.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

/**
 * Reads the NDEF messages an NFC intent carries and reports them to its listener.
 */
public class NdefReader {

    private NdefReaderListener listener;

    public void setListener(NdefReaderListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true when messages were read and handed to readNdefMessages. A tag whose only
     * record is empty goes to readNdefEmptyMessage, one without NDEF data to readNonNdefMessage.
     */
    public boolean read(Intent intent) {
        Parcelable[] raw = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (raw == null || raw.length == 0) {
            listener.readNonNdefMessage();
            return false;
        }
        NdefMessage[] messages = new NdefMessage[raw.length];
        for (int i = 0; i < raw.length; i++) {
            messages[i] = (NdefMessage) raw[i];
        }
        NdefRecord[] records = messages[0].getRecords();
        if (messages.length == 1 && records.length == 1 && records[0].getTnf() == NdefRecord.TNF_EMPTY) {
            listener.readNdefEmptyMessage();
            return false;
        }
        listener.readNdefMessages(messages);
        return true;
    }
}
