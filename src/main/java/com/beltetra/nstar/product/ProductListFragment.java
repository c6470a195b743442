/*
 * Lists the products of the store in activity.stoseq and opens a product's detail screen when it
 * is tapped. onCreateView reads CTGSEQ and CTGNAM, derives the PRDCOD query value from CTGSEQ,
 * sets the title and starts the request. The asynchronous callback parses a JSON array and
 * inflates one row per product into layout_product, filling in image, name, description and price.
 * Each row and its image get a ProductClickListener holding that product's PRDSEQ and PRDNAM,
 * which opens ProductViewActivity with them.
 */
package com.beltetra.nstar.product;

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
import com.beltetra.nfcstarutil.util.Utils;
import com.beltetra.nstar.DefaultTitleFragment;
import com.beltetra.nstar.R;

/**
 * 상품리스트
 */
public class ProductListFragment extends DefaultTitleFragment {

    private LinearLayout layout_product;

    private String ctgseq;
    private String ctgnam;
    private String prdcod;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Content
        setSubContent(R.layout.fragment_productlist);

        // CTGSEQ must be present, because equals is called on it below.
        ctgseq = bundle.getString("CTGSEQ");
        ctgnam = bundle.getString("CTGNAM");
        // CTGSEQ selects the product code: -1 maps to 20, -2 maps to 30, and any other value, such
        // as 5, keeps 10 and is used as a category id.
        prdcod = "10";

        if (ctgseq.equals("-1")) {
            prdcod = "20";
        }
        else if (ctgseq.equals("-2")) {
            prdcod = "30";
        }

        // Title
        setTitle(ctgnam);

        // 레이아웃
        layout_product = (LinearLayout) view.findViewById(R.id.layout_product);

        getProductList();

        return view;
    }

    /**
     * api 호출 - (상품리스트)
     */
    private void getProductList() {
        // SALFLG is fixed to Y for every request.
        ApiParameter.Builder api = new ApiParameter.Builder();
        api.setMethod("POST")
           .setShortUrl("/mobile/customer/productlist_select.do")
           .setEntityType("MULTIPART_FORM")
           .putContentValue("STOSEQ", activity.stoseq)
           .putContentValue("PRDCOD", prdcod)
           .putContentValue("SALFLG", "Y")
        ;

        // Only PRDCOD 10 filters by category; for 20 and 30 the negative CTGSEQ is left out of the
        // request.
        if (prdcod.equals("10")) {
            api.putContentValue("CTGSEQ", ctgseq);
        }

        ApiParameter mApiParameter = api.build();

        AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity) {
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);

                // A fragment left before the answer came has no context to load images with.
                if (result != null && !result.isError() && getContext() != null) {
                    Log.d("getProductList", result.getJsonResult());

                    // Json 파싱
                    JsonArray jsonPrdimgList = new JsonArray();
                    try {
                        JsonParser parser = new JsonParser();
                        // On a syntax error, the message is shown in an error dialog and no rows
                        // are added.
                        jsonPrdimgList = (JsonArray) parser.parse(result.getJsonResult()).getAsJsonArray();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showErrorDialog(e.getMessage());
                        return;
                    }

                    // Rows are appended to whatever layout_product already holds; an empty array
                    // adds none.
                    for(int i = 0; i < jsonPrdimgList.size(); i++) {
                        // Inflating into layout_product attaches the row and returns the parent
                        // rather than the row, so the new row is fetched afterwards as the last
                        // child.
                        JsonObject temp = (JsonObject) jsonPrdimgList.get(i).getAsJsonObject();

                        // Inflate
                        ProductListFragment.this.inflater.inflate(R.layout.fragment_productlist_item, layout_product);

                        // 추가된 레이아웃
                        View view = layout_product.getChildAt(layout_product.getChildCount() - 1);

                        // 상품이미지
                        ImageView img_prdimg = (ImageView) view.findViewById(R.id.img_prdimg);
                        // A JSON null PRDIMG falls back to a default image path; otherwise the
                        // path joins PRDIMG_PTH and PRDIMG_NAM, so img and a.png give img/a.png,
                        // and that path is appended to ApiParameter.host.
                        String urlImg = temp.get("PRDIMG").isJsonNull() ? "upload/productlist.png" : temp.get("PRDIMG_PTH").getAsString() + "/" + temp.get("PRDIMG_NAM").getAsString();
                        Uri uri = Uri.parse(ApiParameter.host + urlImg);
                        Glide.with(ProductListFragment.this.getContext()).load(uri).into(img_prdimg);

                        // 상품명
                        TextView txt_prdnam = (TextView) view.findViewById(R.id.txt_prdnam);
                        // A null name or description shows as empty text; the same name string is
                        // passed to the click listeners.
                        String prdnam = temp.get("PRDNAM").isJsonNull() ? "" : temp.get("PRDNAM").getAsString();
                        txt_prdnam.setText(prdnam);

                        // 상품설명
                        TextView txt_prdexp = (TextView) view.findViewById(R.id.txt_prdexp);
                        String prdexp = temp.get("PRDEXP").isJsonNull() ? "" : temp.get("PRDEXP").getAsString() ;
                        txt_prdexp.setText(prdexp);

                        // 상품금액
                        TextView txt_totamt = (TextView) view.findViewById(R.id.txt_totamt);
                        // A null TOTAMT is shown as 0; otherwise it is read as a long and
                        // formatted by Utils.getCurrencyString.
                        txt_totamt.setText(Utils.getCurrencyString(temp.get("TOTAMT").isJsonNull() ? 0 : temp.get("TOTAMT").getAsLong()));

                        // The image gets a touch listener and the whole row a click listener, each
                        // carrying this product's PRDSEQ and name.
                        img_prdimg.setOnTouchListener(new ProductClickListener(temp.get("PRDSEQ").getAsString(), prdnam));
                        view.setOnClickListener(new ProductClickListener(temp.get("PRDSEQ").getAsString(), prdnam));
                    }
                }
            }
        };
        mAsynHttpClient.execute(mApiParameter);
    }

    /**
     * 클릭 이벤트 클래스
     */
    public class ProductClickListener implements View.OnClickListener, View.OnTouchListener {

        /**
         * Each instance carries the id and name of one product.
         */
        private String prdseq;
        private String prdnam;

        public ProductClickListener(String prdseq, String prdnam) {
            this.prdseq = prdseq;
            this.prdnam = prdnam;
        }

        @Override
        public void onClick(View v) {
            Bundle mBundle = new Bundle();
            mBundle.putString("PRDSEQ", prdseq);                // 상품시퀀스
            mBundle.putString("PRDNAM", prdnam);                // 상품명

            // ProductViewActivity receives PRDSEQ and PRDNAM through this bundle.
            activity.moveActivity(ProductViewActivity.class, mBundle);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the finger-up action opens the detail screen.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Bundle mBundle = new Bundle();
                mBundle.putString("PRDSEQ", prdseq);                // 상품시퀀스
                mBundle.putString("PRDNAM", prdnam);                // 상품명

                activity.moveActivity(ProductViewActivity.class, mBundle);
            }

            // Returning false leaves the touch unconsumed, so the view's other handlers still
            // receive it.
            return false;
        }
    }
}
