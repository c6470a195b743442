/*
 * Shows the items of one order. The RCNSEQ from the fragment's bundle is posted with the user id
 * to the sale view endpoint. Each JSON object in the returned array becomes a row in
 * layout_product showing a product image in a WebView, the name, the description, the quantity and
 * a formatted total. The request runs once per view creation, and rows are appended in response
 * order.
 */
package com.beltetra.nstar.member;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class MemberHistoryViewFragment extends DefaultTitleFragment {

    private String rcnseq;
    private LinearLayout layout_product;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        setSubContent(R.layout.fragment_memberhistoryview);

        // The history list puts this key into the arguments it sets on this fragment, and
        // getProductList sends it on as RCNSEQ.
        rcnseq = bundle.getString("RCNSEQ");

        //findviewbyid
        layout_product = view.findViewById(R.id.layout_product);

        //리스트 가져오기
        getProductList();

        return view;
    }

    private void getProductList() {
        //변수를 설정한다.
        ApiParameter.Builder api = new ApiParameter.Builder();
        // Unlike the list request, no store sequence or page number is sent; the order key alone
        // selects the rows.
        api.setMethod("POST")
                .setShortUrl("/mobile/customer/sale_view.do")
                .setEntityType("MULTIPART_FORM")
                .putContentValue("USERID", activity.userid)
                .putContentValue("RCNSEQ", rcnseq);

        ApiParameter mApiParameter = api.build();

        //asynchttp를 생성한다.
        AsynHttpClient mAsynHttpClient = new AsynHttpClient(activity) {
            @Override
            protected void onPostExecute(AsynHttpResult result) {
                super.onPostExecute(result);

                if (result == null || result.isError()) {
                    // A null or failed result ends here without a message, leaving the product
                    // list empty.
                    return;
                }

                Log.d("sale_list",result.getJsonResult());

                JsonArray jsonResult = new JsonArray();

                try {
                    JsonParser parser = new JsonParser();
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
                    inflater.inflate(R.layout.fragment_memberhistoryview_item, layout_product);
                    // inflate with a root returns the root rather than the new row, so the row is
                    // taken as the last child.
                    View view = layout_product.getChildAt(layout_product.getChildCount() - 1);

                    //view와 data를 연결한다.
                    //이미지 가져오기
                    WebView web_prdimg = view.findViewById(R.id.web_prdimg);
                    // If PRDIMG is JSON null a fixed placeholder path is used; otherwise the path
                    // is PRDIMG_PTH, a slash and PRDIMG_NAM, e.g. path p and name y.png give
                    // p/y.png. The result is relative, not a full URL, and is handed to
                    // Utils.createHtmlImage with the WebView.
                    String url = temp.get("PRDIMG").isJsonNull() ? "upload/productlist.png" : temp.get("PRDIMG_PTH").getAsString()+"/"+temp.get("PRDIMG_NAM").getAsString();

                    Utils.createHtmlImage(web_prdimg, url);

                    TextView txt_prdnam = view.findViewById(R.id.txt_prdnam);
                    // Name and description fall back to an empty string when JSON null; SALQTY and
                    // TOTAMT have no such fallback and must be present.
                    String prdnam = temp.get("PRDNAM").isJsonNull() ? "" : temp.get("PRDNAM").getAsString();
                    txt_prdnam.setText(prdnam);

                    TextView txt_prdexp = view.findViewById(R.id.txt_prdexp);
                    txt_prdexp.setText(temp.get("PRDEXP").isJsonNull() ? "" : temp.get("PRDEXP").getAsString());

                    TextView txt_salqty = view.findViewById(R.id.txt_salqty);
                    String salqty = (temp.get("SALQTY").getAsString());
                    txt_salqty.setText(salqty);

                    TextView txt_totamt = view.findViewById(R.id.txt_totamt);
                    // TOTAMT must be a JSON number that fits in an int; Utils.getCurrencyString
                    // turns it into the displayed text.
                    String totamt = Utils.getCurrencyString(temp.get("TOTAMT").getAsInt());
                    txt_totamt.setText(totamt);
                }
            }
        };
        mAsynHttpClient.execute(mApiParameter);
    }
}
