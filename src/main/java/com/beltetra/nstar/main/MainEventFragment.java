/*
 * Fetches the event list for activity.stoseq from event_select and shows each event as an inflated
 * item with its title image. For each array element, the item layout is appended to layout_event,
 * and its ImageView gets the title image through Glide from ApiParameter.host plus path and file
 * name. The image also gets an EventTouchListener holding the event name and detail image path,
 * and lifting a finger on it opens EventViewActivity with those two values.
 */
package com.beltetra.nstar.main;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nfcstarutil.api.AsynHttpClient;
import com.beltetra.nfcstarutil.api.AsynHttpResult;
import com.beltetra.nstar.DefaultMainFragment;
import com.beltetra.nstar.R;
import com.beltetra.nstar.event.EventViewActivity;

public class MainEventFragment extends DefaultMainFragment{
    private LinearLayout layout_event;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setSubContent(R.layout.fragment_main_event);
        layout_event = (LinearLayout)view.findViewById(R.id.layout_event);
        // Each onCreateView starts a new request, whose items go into the freshly inflated
        // layout_event.
        getEvent();
        return view;
    }

    private void getEvent(){
        ApiParameter mApiParameter = new ApiParameter.Builder()
                .setMethod("POST")
                .setShortUrl("/mobile/customer/event_select.do")
                .setEntityType("MULTIPART_FORM")
                .putContentValue("STOSEQ", activity.stoseq)
                .build();

        AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity){
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);
                // A fragment left before the answer came has no context to load images with.
                if(result != null && !result.isError() && getContext() != null){
                    Log.d("getEvent", result.getJsonResult());
                    JsonArray jsonresult = new JsonArray();
                    try {
                        JsonParser parser = new JsonParser();
                        jsonresult = parser.parse(result.getJsonResult()).getAsJsonArray();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showErrorDialog(e.getMessage());
                        return;
                    }

                    for(int i = 0; i < jsonresult.size(); i++) {
                        // Inflating with layout_event as root attaches the item as its last child,
                        // which is why the next line takes the last child to fill in.
                        inflater.inflate(R.layout.fragment_main_event_item,layout_event);
                        LinearLayout layout_temp = (LinearLayout)layout_event.getChildAt(layout_event.getChildCount() - 1);
                        JsonObject temp = jsonresult.get(i).getAsJsonObject();
                        // Both paths are built as directory plus "/" plus file name, e.g. "a/b"
                        // and "c.png" give "a/b/c.png"; only the title path gets the host prefix
                        // here, while the detail path is passed on as it is in DTLURL.
                        String ttl_url = temp.get("TTLIMG_PTH").getAsString() + "/" + temp.get("TTLIMG_NAM").getAsString();
                        String dtl_url = temp.get("DTLIMG_PTH").getAsString() + "/" + temp.get("DTLIMG_NAM").getAsString();
                        Uri uri = Uri.parse(ApiParameter.host + ttl_url);
                        ImageView imageView = (ImageView)layout_temp.findViewById(R.id.img_event);
                        Glide.with(getContext()).load(uri).into(imageView);
                        imageView.setOnTouchListener(new EventTouchListener(temp.get("EVTNAM").getAsString(),dtl_url));
                    }
                }
            }
        };
        mAsynHttpClient.execute(mApiParameter);
    }

    /**
     * Opens the event's detail screen when the finger is lifted from the image.
     */
    public class EventTouchListener implements View.OnTouchListener{
        private String evtnam;
        private String dtlurl;
        public EventTouchListener(String evtnam, String dtlurl){
            this.evtnam = evtnam;
            this.dtlurl = dtlurl;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Returning true on ACTION_DOWN claims the gesture; without it the view would not
                // receive the later ACTION_UP.
                return true;
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                Bundle mBundle = new Bundle();
                mBundle.putString("EVTNAM", evtnam);
                mBundle.putString("DTLURL", dtlurl);
                activity.moveActivity(EventViewActivity.class, mBundle);
                return true;
            }
            // Other actions, such as move and cancel, are not consumed.
            return false;
        }
    }
}
