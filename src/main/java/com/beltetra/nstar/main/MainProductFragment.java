/*
 * Fetches the store's main-screen data once when the view is created, then builds a sliding banner
 * of event images and a grid of category icons, four to a row. Both come from one POST response:
 * its "event" array fills the ViewFlipper and its "catagory" array fills layout_catagory. A
 * delayed Handler message moves the banner forward; onResume posts it and onPause removes it. On a
 * banner page, a horizontal swipe of more than 200 px flips pages and a shorter touch opens the
 * event's detail screen. Tapping a category image opens the product list with that category's
 * sequence and name.
 */
package com.beltetra.nstar.main;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nfcstarutil.api.AsynHttpClient;
import com.beltetra.nfcstarutil.api.AsynHttpResult;
import com.beltetra.nfcstarutil.view.CustomFontTextView;
import com.beltetra.nfcstarutil.view.SquareLinearLayout;
import com.beltetra.nstar.DefaultMainFragment;
import com.beltetra.nstar.R;
import com.beltetra.nstar.event.EventViewActivity;
import com.beltetra.nstar.product.ProductActivity;

public class MainProductFragment extends DefaultMainFragment {
    private ViewFlipper flipper;
    private LinearLayout layout_catagory;
    private JsonArray flipperData;
    /**
     * Created in onCreateView without a Looper argument, so it binds to the UI thread's looper and
     * may change the flipper directly in handleMessage.
     */
    private Handler mHandler;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The lookups below find views in the returned view, so the sub-content layout has to be
        // set first.
        setSubContent(R.layout.fragment_main_product);

        flipper = (ViewFlipper) view.findViewById(R.id.flipper);
        layout_catagory = (LinearLayout) view.findViewById(R.id.layout_catagory);
        flipperData = new JsonArray();

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MoveNextView();
                startMove();
            }
        };

        // The response arrives later in onPostExecute, so the banner and grid start out empty and
        // are filled asynchronously.
        getMain();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        startMove();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopMove();
    }

    /**
     * Uses message code 0 with a 5000 ms delay; stopMove removes every pending code-0 message, so
     * calling stop then start restarts the 5-second wait.
     */
    private void startMove(){
        mHandler.sendEmptyMessageDelayed(0, 5000);
    }

    private void stopMove(){
        mHandler.removeMessages(0);
    }

    private int m_nPreTouchPosX = 0;

    /**
     * One instance per banner page, holding that event's name and its detail-image path for the
     * detail screen.
     */
    public class EventTouchListener implements View.OnTouchListener {
        private String evtnam;
        private String dtlurl;
        private float preX;
        private float nowX;

        public EventTouchListener(String evtnam, String dtlurl){
            this.evtnam = evtnam;
            this.dtlurl = dtlurl;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            boolean bResult = false;
            // Returning true on ACTION_DOWN is what makes the view receive the matching ACTION_UP;
            // other actions return false.
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                preX = event.getX();
                bResult = true;
            }
            else if(event.getAction() == MotionEvent.ACTION_UP)
            {
                nowX = event.getX();
                // Example: down at x=500 and up at x=250 gives 250 > 200, so next page; up at
                // x=750 gives -250, so previous page; up at x=400 gives 100 and opens the detail
                // screen.
                if(preX - nowX > 200){ //왼쪽으로 가던중
                    MoveNextView();
                }
                else if(preX - nowX < -200){ //오른쪽으로 가던중
                    MovewPreviousView();
                }
                else{
                    // DTLURL is the relative "path/name" string built in getEvent, without
                    // ApiParameter.host.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("EVTNAM", evtnam);
                    mBundle.putString("DTLURL", dtlurl);
                    activity.moveActivity(EventViewActivity.class, mBundle);
                }

                bResult = true;
            }
            return bResult;
        }
    }

    /**
     * Stopping first discards the pending auto-advance, so a manual swipe gets a full 5 seconds
     * before the next automatic move; left animations show the new page sliding in from the right.
     */
    private void MoveNextView(){
        stopMove();
        flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_out));
        flipper.showNext();
        startMove();
    }

    /**
     * Mirrors MoveNextView with right-side animations and showPrevious.
     */
    private void MovewPreviousView(){
        stopMove();
        flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.push_right_out));
        flipper.showPrevious();
        startMove();
    }


    /**
     * Sends the activity's stoseq as a multipart form field; the response must be a JSON object.
     */
    private void getMain() {
        ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/main_select.do")
                .setEntityType("MULTIPART_FORM")
                .putContentValue("STOSEQ",activity.stoseq)
                .build();

        AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity){
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);
                // On a null or error result nothing is built, and the banner and grid stay empty;
                // neither are they once the fragment was left, as images can't load then.
                if(result != null && !result.isError() && getContext() != null)
                {
                    Log.d("getEvent", result.getJsonResult());


                    // The empty object is replaced by the parse result; on a syntax error, a
                    // dialog shows the message and the method returns before any view is built.
                    JsonObject jsonResult = new JsonObject();

                    try{
                        JsonParser parser = new JsonParser();
                        jsonResult = parser.parse(result.getJsonResult()).getAsJsonObject();
                    }
                    catch (JsonSyntaxException e)
                    {
                        e.printStackTrace();
                        showErrorDialog(e.getMessage());
                        return;
                    }

                    // Both keys must be present as arrays, because get returns null for an absent
                    // key and getAsJsonArray is then called on null.
                    JsonArray event = jsonResult.get("event").getAsJsonArray();
                    JsonArray catagory = jsonResult.get("catagory").getAsJsonArray();

                    getEvent(event);
                    getCatagory(catagory);

                }
            }
        };

        mAsynHttpClient.execute(mApiParameter);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void getEvent(JsonArray event) {
        flipperData = event;

        // Each event becomes one ImageView page appended to the flipper, in array order; an empty
        // array adds no pages.
        for(int i = 0 ; i < event.size() ; i ++){
            JsonObject temp = event.get(i).getAsJsonObject();

            // Each URL is the path and file name joined with "/"; only the title image is loaded
            // here, and the detail path goes to the touch listener.
            String ttl_url = temp.get("TTLIMG_PTH").getAsString() + "/" + temp.get("TTLIMG_NAM").getAsString();
            String dtl_url = temp.get("DTLIMG_PTH").getAsString() + "/" + temp.get("DTLIMG_NAM").getAsString();

            ImageView imageView = new ImageView(context);
            Glide.with(context).load(Uri.parse(ApiParameter.host + ttl_url)).into(imageView);
            flipper.addView(imageView);
            imageView.setOnTouchListener(new EventTouchListener(temp.get("EVTNAM").getAsString(), dtl_url));

        }
    }

    /**
     * Example: 10 categories give ceil(10 / 4.0) = 3 rows and 12 inflated tiles; tiles 11 and 12
     * stay as inflated, without image, name or click handler.
     */
    private void getCatagory(JsonArray catagory) {
        int len = catagory.size();
        int cnt = 0;
        // Dividing by 4.0 keeps the fraction; integer 10 / 4 would give 2 rows and lose the last
        // two categories.
        int row = (int)Math.ceil(len / 4.0);

        for(int i = 0 ; i < row ; i ++){//row

            // Inflating with a root attaches the row and returns the root, not the row, so the new
            // row is read back as the container's last child.
            inflater.inflate(R.layout.fragment_main_product_row, layout_catagory);
            LinearLayout layout_temp = (LinearLayout) layout_catagory.getChildAt(layout_catagory.getChildCount()-1);

            for(int j = 0 ; j < 4 ; j ++){//item
                // getChildAt(j) below relies on the row layout having no children of its own, so
                // that item j sits at index j.
                inflater.inflate(R.layout.fragment_main_product_item, layout_temp);

                if(len > cnt){

                    JsonObject temp = catagory.get(cnt).getAsJsonObject();

                    LinearLayout linear =(LinearLayout) layout_temp.getChildAt(j);
                    // Each item layout must hold a SquareLinearLayout at index 0 and a
                    // CustomFontTextView at index 1, or the casts fail.
                    SquareLinearLayout squareLinearLayout = (SquareLinearLayout) linear.getChildAt(0);
                    ImageView imageView = new ImageView(context);
                    squareLinearLayout.addView(imageView);
                    String url;
                    // A FILNAM present as JSON null falls back to a default image path on the same
                    // host.
                    if(temp.get("FILNAM").isJsonNull()){
                        url = "upload/catagory.png";
                    }
                    else {
                        url = temp.get("FILPTH").getAsString() + "/" + temp.get("FILNAM").getAsString();
                    }
                    Uri uri = Uri.parse(ApiParameter.host + url);
                    Glide.with(context).load(uri).into(imageView);

                    CustomFontTextView text = (CustomFontTextView) linear.getChildAt(1);
                    text.setText(temp.get("CTGNAM").getAsString());

                    // cnt grows only when a tile is filled, so tile j of row i shows category 4*i
                    // + j.
                    cnt++;
                    // temp and url are fresh locals on each pass, so every listener captures its
                    // own category.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle mBundle = new Bundle();
                            mBundle.putString("CTGSEQ", temp.get("CTGSEQ").getAsString());
                            mBundle.putString("CTGNAM", temp.get("CTGNAM").getAsString());
                            Log.e("클릭했는대",ApiParameter.host + url);
                            activity.moveActivity(ProductActivity.class, mBundle);
                        }
                    });
                }
            }
        }
    }


    /**
     * Gives a tile pressed feedback: the outer tile turns gray on touch-down and is reset on
     * touch-up or cancel.
     */
    public class CatagoryClickListener implements View.OnTouchListener {
        private String ctgseq;
        private String ctgnam;

        public CatagoryClickListener(String ctgseq, String ctgnam) {
            this.ctgseq = ctgseq;
            this.ctgnam = ctgnam;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // v must sit inside a SquareLinearLayout, which in turn sits inside a LinearLayout;
            // the color change goes on that outer LinearLayout.
            SquareLinearLayout squareLinearLayout = (SquareLinearLayout) v.getParent();
            LinearLayout linearLayout =(LinearLayout) squareLinearLayout.getParent();

            boolean bResult = false;
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    Log.e("터치 흠...","터치 다운");
                    linearLayout.setBackgroundColor(getResources().getColor(R.color.main_product_icon_background_gray));
                    bResult = true;
                    break;

                // ACTION_OUTSIDE only logs and returns false, while the other three handled
                // actions consume the event.
                case MotionEvent.ACTION_OUTSIDE:
                    Log.e("터치 흠...","터치 바깥");
                    break;

                case MotionEvent.ACTION_CANCEL:
                    Log.e("터치 흠...","취소됨");
                    linearLayout.setBackgroundColor(getResources().getColor(R.color.main_product_icon_nobackground));
                    bResult = true;
                    break;

                case MotionEvent.ACTION_UP:
                    Log.e("터치 흠...","터치 업");
                    linearLayout.setBackgroundColor(getResources().getColor(R.color.main_product_icon_nobackground));
                    bResult = true;
                    break;
            }
            return bResult;
        }
    }

    public class ProductClickListener implements View.OnClickListener {
        private String ctgseq;
        private String ctgnam;

        public ProductClickListener(String ctgseq, String ctgnam) {
            this.ctgseq = ctgseq;
            this.ctgnam = ctgnam;
        }

        @Override
        public void onClick(View view) {
        }
    }
}
