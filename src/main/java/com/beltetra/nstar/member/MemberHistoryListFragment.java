/*
 * Lists a member's orders. onCreateView resets the page to 1 and calls getSaleList, which posts
 * the user id, store sequence and page number to the sale list endpoint. When the answer arrives,
 * each JSON object in the returned array becomes an inflated row appended to layout_sale, showing
 * date, store name, product image and name. Each row carries a SaleClickListener holding that
 * order's RCNSEQ, which opens MemberHistoryViewFragment for it through the activity.
 */
package com.beltetra.nstar.member;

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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nfcstarutil.api.AsynHttpClient;
import com.beltetra.nfcstarutil.api.AsynHttpResult;
import com.beltetra.nstar.DefaultTitleFragment;
import com.beltetra.nstar.R;

public class MemberHistoryListFragment extends DefaultTitleFragment {

    /**
     * Receives one inflated item row per order, appended in the order the response lists them.
     */
    private LinearLayout layout_sale;
    /**
     * Sent as PAGENO; this file only ever sets it to 1.
     */
    private int pageno;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        setSubContent(R.layout.fragment_memberhistorylist);
        setTitle("주문내역");

        //findviewbyid
        layout_sale = view.findViewById(R.id.layout_sale);

        // Reset on every view creation, so a rebuilt view asks for the first page again.
        pageno = 1;

        //리스트 가져오기
        getSaleList();

        return view;
    }

    private void getSaleList() {
        //변수를 설정한다.
        ApiParameter.Builder api = new ApiParameter.Builder();
        // Sent as a multipart form POST; USERID and STOSEQ come from the hosting activity, and the
        // page goes as text, e.g. 1 becomes "1".
        api.setMethod("POST")
                .setShortUrl("/mobile/customer/sale_list.do")
                .setEntityType("MULTIPART_FORM")
                .putContentValue("USERID", activity.userid)
                .putContentValue("STOSEQ", activity.stoseq)
                .putContentValue("PAGENO", String.valueOf(pageno));

        ApiParameter mApiParameter = api.build();

        //asynchttp를 생성한다.
        AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity) {
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);

                // A fragment left before the answer came has no context to load images with.
                if (result == null || result.isError() || getContext() == null) {
                    // A null or failed result leaves the list empty with no message; only a JSON
                    // parse failure reaches the error dialog below.
                    return;
                }

                Log.d("sale_list",result.getJsonResult());

                JsonArray jsonResult = new JsonArray();

                try {
                    JsonParser parser = new JsonParser();
                    // The body is expected to be a JSON array at its top level, with each element
                    // an order object.
                    jsonResult = parser.parse(result.getJsonResult()).getAsJsonArray();

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    showErrorDialog(e.getMessage());
                    return;
                }

                //결과를 얻는다.
                for (int i=0; i<jsonResult.size(); i++) {
                    JsonObject temp = jsonResult.get(i).getAsJsonObject();

                    //menuitem을 만들고, view를 가져온다.
                    inflater.inflate(R.layout.fragment_memberhistorylist_item, layout_sale);
                    // inflate with a root attaches the new row to layout_sale and returns the root
                    // rather than the row, so the row is fetched back as the last child.
                    View view = layout_sale.getChildAt(layout_sale.getChildCount() - 1);

                    //view와 data를 연결한다.
                    TextView txt_strdat = view.findViewById(R.id.txt_strdat);
                    // REGDAT, STONAM, FILNAM and RCNSEQ are read without a null check and must be
                    // present and non-null; only PRDNAM falls back to an empty string.
                    String strdat = (temp.get("REGDAT").getAsString());
                    txt_strdat.setText(strdat);

                    TextView txt_stonam = view.findViewById(R.id.txt_stonam);
                    String stonam = (temp.get("STONAM").getAsString());
                    txt_stonam.setText(stonam);

                    //image
                    ImageView img_prdimg = view.findViewById(R.id.img_prdimg);

                    // Built as the API host, then /upload/, then the file name, e.g. a FILNAM of
                    // a.png gives host/upload/a.png.
                    String url = ApiParameter.host + "/upload/" + temp.get("FILNAM").getAsString();
                    Uri uri = Uri.parse(url);
                    // Glide is bound to this fragment's context, which the early return above has
                    // already checked for null.
                    Glide.with(MemberHistoryListFragment.this.getContext()).load(uri).into(img_prdimg);

                    TextView txt_prdnam = view.findViewById(R.id.txt_prdnam);
                    txt_prdnam.setText(temp.get("PRDNAM").isJsonNull() ? "" : temp.get("PRDNAM").getAsString());

                    // Each row gets its own listener, so tapping a row opens the detail for that
                    // row's order only.
                    view.setOnClickListener(new SaleClickListener(temp.get("RCNSEQ").getAsString()));
                }
            }
        };
        mAsynHttpClient.execute(mApiParameter);
    }

    /**
     * Holds one order's RCNSEQ and opens MemberHistoryViewFragment with it under the RCNSEQ
     * argument key, passing true to addFragment. The click path and the touch path build the same
     * fragment; the touch path fires only when the finger lifts.
     */
    public class SaleClickListener implements View.OnClickListener, View.OnTouchListener {
        private String rcnseq;
        public SaleClickListener(String rcnseq) {
            this.rcnseq = rcnseq;
        }

        @Override
        public void onClick(View v) {
            Bundle mBundle = new Bundle();
            // MemberHistoryViewFragment reads this same key back in its onCreateView to choose
            // which order to load.
            mBundle.putString("RCNSEQ", rcnseq);
            MemberHistoryViewFragment fragment = new MemberHistoryViewFragment();
            fragment.setArguments(mBundle);
            activity.addFragment(fragment, true);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Bundle mBundle = new Bundle();
                mBundle.putString("RCNSEQ", rcnseq);
                MemberHistoryViewFragment fragment = new MemberHistoryViewFragment();
                fragment.setArguments(mBundle);
                activity.addFragment(fragment, true);
            }
            // Returning false leaves the touch unconsumed, so the view's normal press and click
            // handling still runs.
            return false;
        }
    }
}
