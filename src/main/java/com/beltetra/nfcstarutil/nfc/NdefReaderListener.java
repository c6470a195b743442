package com.beltetra.nfcstarutil.nfc;

import android.nfc.NdefMessage;

/**
 * Receives the results of reading an NDEF tag.
 */
public interface NdefReaderListener {

    /**
     * Empty NDEF tags and non-NDEF tags arrive through the other two callbacks instead.
     */
    void readNdefMessages(NdefMessage[] messages);

    void readNdefEmptyMessage();

    void readNonNdefMessage();
}
