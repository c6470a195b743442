/*
 * Shows a chat-style list of call messages for the current user and activity.stoseq, kept in sync
 * with the root of a Firebase Realtime Database, and lets the user send a new call. onCreateView
 * binds the views, sets up the RecyclerView over mDatas, registers childEventListener and fetches
 * the selectable call names into callList; onDestroyView removes the listener again. Sending runs
 * sendCall, then setCall posting to the server, then, only when the server's flag is true,
 * sendChat pushing the text to Firebase, whose echo through onChildAdded puts it on screen. mDatas
 * is shared by the adapter and both listener callbacks, and each change is followed by
 * notifyDataSetChanged.
 */
package com.beltetra.nstar.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nfcstarutil.api.AsynHttpClient;
import com.beltetra.nfcstarutil.api.AsynHttpResult;
import com.beltetra.nfcstarutil.listener.OnDialogDismissListener;
import com.beltetra.nfcstarutil.view.AlertDialogFragment;
import com.beltetra.nstar.DefaultMainFragment;
import com.beltetra.nstar.R;
import com.beltetra.nstar.member.MemberLoginActivity;

import java.util.ArrayList;

public class MainCallFragment extends DefaultMainFragment{
    private Context context;
    private RecyclerView.Adapter adapter;
    /**
     * Backing list of the adapter; entries are added only by onChildAdded, and removed by
     * onChildAdded's size cap and by onChildRemoved.
     */
    private ArrayList<CallData> mDatas = new ArrayList<>();

    //Firebase
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;

    //View
    private RecyclerView recyclerview_call;
    private EditText edt_call;
    private Button btn_call_list;
    private Button btn_call;

    /**
     * Call names from call_select, handed to CallListActivity; a new empty list is made in each
     * onCreateView.
     */
    private ArrayList<String> callList;

    /**
     * Becomes true only after getCall has read a successful response, so the list button does
     * nothing until then, and stays false if the request fails or the response does not parse.
     */
    private boolean listReady;

    /**
     * One listener serves both buttons, told apart by view id.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId() == btn_call.getId()){
                sendCall(edt_call.getText().toString());
            } else if(view.getId() == btn_call_list.getId()){
                // Clicks before the names have loaded are dropped without any message.
                if(listReady) {
                    Intent i = new Intent(getActivity(), CallListActivity.class);
                    i.putExtra("LIST",callList);
                    // Started from the host activity, so request code 10 comes back to the
                    // activity's onActivityResult and not to this fragment's.
                    getActivity().startActivityForResult(i, 10);
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Must run before the findViewById calls below, which look up ids from fragment_main_call
        // inside view.
        setSubContent(R.layout.fragment_main_call);
        recyclerview_call = (RecyclerView)view.findViewById(R.id.recyclerview_call);
        edt_call = (EditText)view.findViewById(R.id.edt_call);
        btn_call_list = (Button)view.findViewById(R.id.btn_call_list);
        btn_call = (Button)view.findViewById(R.id.btn_call);

        callList = new ArrayList<>();
        listReady = false;

        btn_call_list.setOnClickListener(buttonClickListener);
        btn_call.setOnClickListener(buttonClickListener);

        //Device viewport adjust when keyboard has been visible
        recyclerview_call.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom than before means the list got shorter, as when the soft
                // keyboard opens; the 100 ms delay lets the new size settle before scrolling so
                // the newest message stays in sight.
                if(bottom < oldBottom){
                    recyclerview_call.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerview_call.smoothScrollToPosition(adapter.getItemCount());
                        }
                    }, 100);
                }
            }
        });

        // The adapter must exist before initFirebaseDatabase registers the listener, because
        // onChildAdded calls adapter.notifyDataSetChanged for every existing child delivered on
        // registration.
        initViews();
        initFirebaseDatabase();
        getCall();
        return view;
    }

    @Override
    public void onDestroyView() {
        Log.d("Fragment","onDestroyView()");
        // Detaches the listener added in initFirebaseDatabase, so no later callbacks reach the
        // adapter and views of the destroyed layout.
        databaseReference.removeEventListener(childEventListener);
        super.onDestroyView();
    }

    /**
     * Pushes msg under a new generated key at the database root; because the listener watches the
     * root, onChildAdded then receives it like any other child and adds it if it matches. The
     * input field is cleared only here, after the server accepted the call.
     */
    private void sendChat(String msg) {
        CallData callData = new CallData(activity.stoseq, activity.userid, activity.stoseq, msg, System.currentTimeMillis(), true);
        databaseReference.push().setValue(callData);
        edt_call.setText("");
    }


    /**
     * setup recyclerview
     */
    private void initViews() {
        adapter = new CallAdapter(mDatas, context);
        recyclerview_call.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview_call.setLayoutManager(linearLayoutManager);
    }

    /**
     * link firebase database reference
     */
    private void initFirebaseDatabase() {
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference();
        // Listens on the root, so every top-level child is delivered, including all existing ones
        // once on registration. onChildAdded filters them; a view made again starts empty.
        mDatas.clear();
        databaseReference.addChildEventListener(childEventListener);
    }

    /**
     * firebase database childEventListener
     */
    private ChildEventListener childEventListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            // Every top-level child is read as CallData; its key is stored so onChildRemoved can
            // find the entry later.
            CallData callData = dataSnapshot.getValue(CallData.class);
            callData.setFirebaseKey(dataSnapshot.getKey());
            // Messages sent by this user under this stoseq are marked as customer messages; the
            // next check keeps messages from activity.stoseq to this user, marked as not customer.
            // Children matching neither check are not added.
            if(callData.getSTOSEQ().equals(activity.stoseq) && callData.getFROM().equals(activity.userid)){
                callData.setCustomer(true);
                mDatas.add(callData);
            }
            if(callData.getFROM().equals(activity.stoseq) && callData.getTO().equals(activity.userid)){
                callData.setCustomer(false);
                mDatas.add(callData);
            }

            // The cap check runs after every child, even when nothing was added: with 19 entries,
            // adding a 20th removes the oldest at index 0, so the list settles at 19.
            if(mDatas.size() >= 20){
                mDatas.remove(0);
            }
            adapter.notifyDataSetChanged();
            // Scrolls to the end after each child, including each existing one replayed when the
            // listener is registered.
            recyclerview_call.smoothScrollToPosition(adapter.getItemCount());
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            String firebaseKey = dataSnapshot.getKey();
            // Searches for the entry with the same Firebase key and removes only the first match;
            // a key that is not in the list changes nothing apart from the refresh.
            int count = adapter.getItemCount();
            for(int i = 0; i < count; i++){
                if(mDatas.get(i).getFirebaseKey().equals(firebaseKey)){
                    mDatas.remove(mDatas.get(i));
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * Loads the call names for activity.stoseq from call_select, expecting a JSON array of
     * objects; each element's CALNAM is appended to callList, and listReady is set only after the
     * whole array was read. A parse error shows a dialog and leaves listReady false.
     */
    private void getCall(){
        ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/call_select.do")
                .setEntityType("MULTIPART_FORM")
                .putContentValue("STOSEQ", activity.stoseq)
                .build();

        AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity){
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);
                if(result != null && !result.isError()){
                    Log.d("call_select", result.getJsonResult());
                    JsonArray jsonresult = new JsonArray();
                    try {
                        JsonParser parser = new JsonParser();
                        jsonresult = parser.parse(result.getJsonResult()).getAsJsonArray();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showErrorDialog(e.getMessage());
                        return;
                    }

                    for(int i = 0 ; i < jsonresult.size(); i++){
                        JsonElement tmp = jsonresult.get(i);
                        JsonObject temp = tmp.getAsJsonObject();
                        callList.add(temp.get("CALNAM").getAsString());
                    }
                    listReady = true;
                }
            }
        };
        mAsynHttpClient.execute(mApiParameter);
    }

    /**
     * Checks run before any request: with no logged-in user it goes to MemberLoginActivity, empty
     * text shows a short toast, and only other text reaches setCall.
     */
    private void sendCall(String msg) {
        if(activity.userid == null) {
            activity.moveActivity(MemberLoginActivity.class,null);
        } else if(msg.equals("")){
            Toast.makeText(context, "호출내용을 입력하여 주세요", Toast.LENGTH_SHORT).show();
        } else {
            setCall(msg);
        }
    }

    /**
     * Posts the call with stoseq, user id, tblseq, phone number and text to call_insert and
     * expects a JSON object back. Its boolean flag decides the rest: true mirrors the text into
     * Firebase through sendChat, false shows the server's message field in an AlertDialogFragment.
     */
    private void setCall(final String calnam){
        ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/call_insert.do")
                .setEntityType("MULTIPART_FORM")
                .putContentValue("STOSEQ", activity.stoseq)
                .putContentValue("USERID", activity.userid)
                .putContentValue("TBLSEQ", activity.tblseq)
                .putContentValue("TELNUM", activity.getTelnum())
                .putContentValue("CALNAM", calnam)
                .build();

        AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity){
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);
                if(result != null && !result.isError()){
                    Log.d("call_insert", result.getJsonResult());
                    JsonObject jsonresult = new JsonObject();
                    try {
                        JsonParser parser = new JsonParser();
                        jsonresult = parser.parse(result.getJsonResult()).getAsJsonObject();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showErrorDialog(e.getMessage());
                        return;
                    }
                    boolean flag = jsonresult.get("flag").getAsBoolean();
                    if(flag){
                        sendChat(calnam);
                    } else {
                        AlertDialogFragment mAlertDialogFragment = AlertDialogFragment.instance(context, 1, null, jsonresult.get("message").getAsString(), "확인", "", "");
                        // All three callbacks are empty, so closing the dialog leads to nothing
                        // further.
                        mAlertDialogFragment.setOnDialogDismissListener(new OnDialogDismissListener() {
                            @Override
                            public void onConfirm(Object object) {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onReject(Object object) {

                            }
                        });
                        // Not shown once the screen was left before the answer came.
                        if (isAdded()) mAlertDialogFragment.show(getFragmentManager(), "mAlertDialogFragment");
                    }
                }
            }
        };
        mAsynHttpClient.noProgress(true);
        mAsynHttpClient.execute(mApiParameter);
    }

    /**
     * Click listener that sends a fixed call text through sendCall, so it goes through the same
     * login and empty-text checks as the send button.
     */
    private class CallSendEvent implements View.OnClickListener {
        private String calnam;

        public CallSendEvent(String calnam){
            this.calnam = calnam;
        }

        @Override
        public void onClick(View view) {
            sendCall(calnam);
        }
    }
};
