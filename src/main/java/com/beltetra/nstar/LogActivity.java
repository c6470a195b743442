/*
 * Launch screen that reads STOSEQ, RCNTYP, FLRSEQ and TBLSEQ from an NFC tag or a QR-code link,
 * confirms them with the server, then opens MainActivity with the reply's details. onCreate parses
 * the intent and loads the saved login. Each onResume restarts a chain on mHandler that waits for
 * a network connection, then posts the fields and credentials to getTagData.do, while separately
 * requiring the listed permissions. MainActivity opens only from mHandler once a successful reply
 * has set nfctag. Tag data that fails to parse, refused permissions or a reply with a false flag
 * end the screen.
 */
package com.beltetra.nstar;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Window;

import com.google.common.base.Charsets;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nfcstarutil.api.AsynHttpClient;
import com.beltetra.nfcstarutil.api.AsynHttpResult;
import com.beltetra.nfcstarutil.listener.OnDialogDismissListener;
import com.beltetra.nfcstarutil.util.Utils;
import com.beltetra.nfcstarutil.view.AlertDialogFragment;
import com.beltetra.nstar.database.SQLiteDatabaseDataAdapter;
import com.beltetra.nstar.database.object.UserVO;
import com.beltetra.nstar.main.MainActivity;
import com.beltetra.nstar.permission.PermissionsActivity;
import com.beltetra.nstar.permission.PermissionsChecker;

public class LogActivity extends FragmentActivity {

    private static final String TAG = "MainActivity";

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private Handler mHandler;
    /**
     * Kept so onResume can remove a pending check and the retry dialog can re-post the same
     * runnable.
     */
    private RunnableCheckingNetwork mRunnableCheckingNetwork;
    private Context context;

    private FragmentManager fragmentManager;
    private SQLiteDatabaseDataAdapter databaseDataAdapter;
    private String userid;
    private String userpw;
    private String savgbn;
    private String stoseq;
    private String stonam;
    private String tblnam;
    private String stoimg;
    private String telnum;
    private String rcntyp;
    private String flrseq;
    private String tblseq;
    /**
     * network becomes true once a connectivity check passes, and nfctag once the server accepts
     * the tag. checkService uses the pair to pick the next step, and neither is reset to false
     * after onCreate.
     */
    private boolean network;
    private boolean nfctag;

    private static String[] permissions = {
            android.Manifest.permission.READ_PHONE_STATE
            , android.Manifest.permission.ACCESS_FINE_LOCATION
            , android.Manifest.permission.ACCESS_COARSE_LOCATION
            , android.Manifest.permission.GET_ACCOUNTS
    };
    final int PERMISSIONS_REQUEST_CODE = 0;
    private PermissionsChecker checker; // 퍼미션 체커

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_log);

        checker = new PermissionsChecker(this);

        context = LogActivity.this;
        fragmentManager = getSupportFragmentManager();

        try {
            // If the adapter cannot be built, finish() is requested but onCreate keeps going.
            // getSavedUser then hits a null adapter inside its own try block, which catches it.
            databaseDataAdapter = new SQLiteDatabaseDataAdapter(this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        // Created on the main thread, so messages are handled there. A message opens MainActivity
        // with the tag check's answer and closes this screen, once, only after the tag was
        // accepted and the permissions granted; any other message does nothing.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A message from onResume or onActivityResult that arrives before the server reply
                // is dropped, not retried. The open then comes from the message checkNfcTag sends.
                if (!nfctag || isFinishing() || checker.lacksPermissions(permissions)) return;
                Intent intent = new Intent(context, MainActivity.class);
                msg.getData();
                intent.putExtra("STOSEQ", stoseq);
                intent.putExtra("STONAM", stonam);
                intent.putExtra("STOIMG", stoimg);
                intent.putExtra("TELNUM", telnum);
                intent.putExtra("RCNTYP", rcntyp);
                intent.putExtra("FLRSEQ", flrseq);
                intent.putExtra("TBLSEQ", tblseq);
                intent.putExtra("TBLNAM", tblnam);
                startActivity(intent);
                finish();
            }
        };

        // Both flags start false on every creation, so each new launch repeats the network and
        // server checks.
        network = false;
        nfctag = false;
        Log.d("action", getIntent().getAction());
        // Only the reader matching the intent action does anything. Their finish() does not stop
        // onCreate, so getSavedUser still runs.
        readNfcTag();
        readQRcode();
        getSavedUser();
    }

    /**
     * Runs only for ACTION_NDEF_DISCOVERED intents and decodes the first record of the first NDEF
     * message as UTF-8 JSON. STOSEQ and RCNTYP are required; FLRSEQ and TBLSEQ are read unless
     * RCNTYP is "D". For example, {"STOSEQ":"7","RCNTYP":"D"} gives stoseq "7" and empty flrseq
     * and tblseq.
     */
    private void readNfcTag() {
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
            Log.d("LogActivity", "readNFCcode()");
            Parcelable[] rawMsgs = getIntent().getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            NdefMessage[] msgs;
            if (rawMsgs != null) {
                msgs = new NdefMessage[rawMsgs.length];
                for (int i = 0; i < rawMsgs.length; i++) {
                    msgs[i] = (NdefMessage) rawMsgs[i];
                }

                if (msgs != null && msgs.length > 0) {
                    NdefRecord[] records = msgs[0].getRecords();
                    NdefRecord firstRecord = records[0];
                    byte[] payloadData = firstRecord.getPayload();
                    String strPay = new String(payloadData, Charsets.UTF_8);

                    JsonObject jsonResult = new JsonObject();
                    try {
                        JsonParser parser = new JsonParser();
                        // Non-object JSON, a syntax error or a missing key (get returns null, so
                        // getAsString throws) all raise RuntimeExceptions that end the screen
                        // below.
                        jsonResult = parser.parse(strPay).getAsJsonObject();

                        stoseq = jsonResult.get("STOSEQ").getAsString();
                        rcntyp = jsonResult.get("RCNTYP").getAsString();
                        flrseq = rcntyp.equals("D") ? "" : jsonResult.get("FLRSEQ").getAsString();
                        tblseq = rcntyp.equals("D") ? "" : jsonResult.get("TBLSEQ").getAsString();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        finish();
                        return;
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Runs only for ACTION_VIEW intents. Every occurrence of the link prefix is removed and the
     * rest is parsed like the tag payload, e.g. prefix plus
     * {"STOSEQ":"7","RCNTYP":"T","FLRSEQ":"2","TBLSEQ":"5"} yields those four values. Data lacking
     * the prefix ends the screen.
     */
    private void readQRcode() {
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Log.d("LogActivity", "readQRcode()");
            String data = getIntent().getDataString();
            if (data != null && data.contains("nstar://com.beltetra.nstar?param=")) {
                String param = data.replace("nstar://com.beltetra.nstar?param=", "");

                JsonObject jsonResult = new JsonObject();
                try {
                    JsonParser parser = new JsonParser();
                    jsonResult = parser.parse(param).getAsJsonObject();

                    stoseq = jsonResult.get("STOSEQ").getAsString();
                    rcntyp = jsonResult.get("RCNTYP").getAsString();
                    flrseq = rcntyp.equals("D") ? "" : jsonResult.get("FLRSEQ").getAsString();
                    tblseq = rcntyp.equals("D") ? "" : jsonResult.get("TBLSEQ").getAsString();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    finish();
                    return;
                }
            } else {
                // 정상적인 데이터가 아닌경우 종료
                finish();
            }
        }
    }

    /**
     * Loads the saved user into userid, userpw and savgbn; database errors are swallowed and leave
     * them null. When savgbn is not "Y", the stored row is deleted, but the values stay in the
     * fields and are still sent with this launch's tag check.
     */
    private void getSavedUser() {
        UserVO user = null;
        try {
            user = databaseDataAdapter.selectUser();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (user != null) {
            userid = user.getUserid();
            userpw = user.getUserpw();
            savgbn = user.getSavgbn();
            if (!savgbn.equals("Y")) {
                delUser();
            }
        }
    }

    /**
     * Failures are printed and ignored, so callers cannot tell whether the row was removed.
     */
    public void delUser() {
        try {
            databaseDataAdapter.deleteUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Drops a check still queued from an earlier resume or retry, so checks do not pile up
        // across resumes.
        mHandler.removeCallbacks(mRunnableCheckingNetwork);

        checkService();
        //--------------------------------
        // 퍼미션 체크
        //--------------------------------
        if (checker.lacksPermissions(permissions)) {
            // Returning from PermissionsActivity both delivers onActivityResult and resumes this
            // screen again, so the checks above repeat.
            startPermissionsActivity();
        } else {
            // MainActivity opens 500 ms later through mHandler, if the tag was accepted by then.
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, PERMISSIONS_REQUEST_CODE, permissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A denial ends the screen. A grant queues a handler message, which opens MainActivity
        // only if the tag was already accepted.
        super.onActivityResult(requestCode, resultCode, data);
        // 퍼미션 체크 결과
        if (requestCode == PERMISSIONS_REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            // 종료
            finish();
        }
        else if (requestCode == PERMISSIONS_REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            // 메인 화면으로 이동
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Called from onResume, after a passed connectivity check and after the server accepts the
     * tag. Unknown network posts RunnableCheckingNetwork; known network with the tag unconfirmed
     * sends the request; both flags true does nothing.
     */
    private void checkService() {
        if (!network) {
            // A new runnable replaces the field each time, so removeCallbacks and the retry dialog
            // refer to the latest one.
            mRunnableCheckingNetwork = new RunnableCheckingNetwork();
            mHandler.post(mRunnableCheckingNetwork);
        } else if (!nfctag) {
            checkNfcTag();
        }
    }

    /**
     * onConfirm re-posts the connectivity check after 2000 ms and onCancel ends the screen.
     * setCancelable(false) means back or an outside touch cannot simply dismiss it.
     */
    private void doNewtworkNotConnect() {
        AlertDialogFragment mAlertDialogFragment = AlertDialogFragment.instance(context
                , 3, null, "네트워크에 연결되지 않았습니다.", "재시도", "", "종료");
        mAlertDialogFragment.setOnDialogDismissListener(new OnDialogDismissListener() {
            @Override
            public void onConfirm(Object data) {
                mHandler.postDelayed(mRunnableCheckingNetwork, 2000);
            }
            @Override
            public void onCancel() {
                finish();
            }
            @Override
            public void onReject(Object data) {
            }
        });
        mAlertDialogFragment.setCancelable(false);
        mAlertDialogFragment.show(fragmentManager, "mAlertDialogFragment");
    }

    /**
     * Runs on the main thread through mHandler. Offline shows the retry dialog; online sets
     * network and moves on to the server request via checkService.
     */
    private class RunnableCheckingNetwork implements Runnable {
        @Override
        public void run() {
            if (!Utils.isNetworkOnline(context)) {
                doNewtworkNotConnect();
            } else {
                network = true;
                checkService();
            }
        }
    }

    /**
     * Sends a multipart POST in which a missing login becomes empty strings. In onPostExecute, a
     * null or error result is ignored and the screen keeps waiting, unparseable JSON shows an
     * error dialog, and a false flag shows doNfcTagNoStore's dialog. A true flag stores the
     * details and marks the tag accepted.
     */
    private void checkNfcTag() {
        // async
        ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/getTagData.do")
                .setEntityType("MULTIPART_FORM")
                .putContentValue("STOSEQ", stoseq)
                .putContentValue("RCNTYP", rcntyp)
                .putContentValue("FLRSEQ", flrseq)
                .putContentValue("TBLSEQ", tblseq)
                .putContentValue("USERID", userid == null ? "" : userid)
                .putContentValue("USERPW", userpw == null ? "" : userpw)
                .build();
        AsynHttpClient mAsynHttpClient = new AsynHttpClient(this) {
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);
                if (result == null || result.isError()) return;

                Log.e("getTagData", result.getJsonResult());
                JsonObject jsonResult = new JsonObject();
                try {
                    JsonParser parser = new JsonParser();
                    jsonResult = parser.parse(result.getJsonResult()).getAsJsonObject();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    showErrorDialog(e.getMessage());
                    return;
                }

                boolean flag = jsonResult.get("flag").getAsBoolean();
                if (flag) {
                    stonam = jsonResult.get("STONAM").getAsString();
                    stoimg = jsonResult.get("STOIMG").getAsString();
                    // TELNUM may be JSON null and becomes an empty string; STONAM, STOIMG and
                    // TBLNAM must be present strings.
                    telnum = jsonResult.get("TELNUM").isJsonNull() ? "" : jsonResult.get("TELNUM").getAsString();
                    tblnam = jsonResult.get("TBLNAM").getAsString();

                    boolean user = jsonResult.get("user").getAsBoolean();
                    // When the server reports no matching user, the saved login is cleared from
                    // both the database and the fields.
                    if (!user) {
                        delUser();
                        userid = null;
                        userpw = null;
                        savgbn = null;
                    }
                    // Both flags are now set, so checkService does nothing more; MainActivity
                    // opens 500 ms later through mHandler.
                    nfctag = true;
                    checkService();
                    mHandler.sendEmptyMessageDelayed(0, 500);
                } else {
                    doNfcTagNoStore();
                }
            }
        };
        mAsynHttpClient.execute(mApiParameter);
    }

    /**
     * Its confirm callback ends the screen and the other two do nothing. Unlike the network
     * dialog, it is not made non-cancelable here.
     */
    private void doNfcTagNoStore() {
        AlertDialogFragment mAlertDialogFragment = AlertDialogFragment.instance(context, 1, null, "잘못된 태그정보입니다.", "종료", "", "");
        mAlertDialogFragment.setOnDialogDismissListener(new OnDialogDismissListener() {
            @Override
            public void onConfirm(Object data) {
                finish();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onReject(Object data) {
            }
        });
        mAlertDialogFragment.show(fragmentManager, "mAlertDialogFragment");
    }

}
