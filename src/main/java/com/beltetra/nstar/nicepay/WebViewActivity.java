package com.beltetra.nstar.nicepay;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltetra.nfcstarutil.api.ApiParameter;
import com.beltetra.nfcstarutil.api.ApiUtils;
import com.beltetra.nstar.DefaultTitleActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 카드/계좌이체 결제 페이지: shows the payment page of the store's server for the order's price,
 * goods name, quantity, user and payment method.
 */
public class WebViewActivity extends DefaultTitleActivity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("결제하기");

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        layout_content.addView(webView);

        StringBuilder postData = new StringBuilder();
        try {
            for (String key : new String[]{"price", "goodsName", "qty", "userId", "payMethod"}) {
                String value = intent.getStringExtra(key);
                if (postData.length() > 0) postData.append('&');
                postData.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        webView.postUrl(ApiUtils.appendPathParameter(ApiParameter.host, "/mobile/customer/pay_page.do"), postData.toString().getBytes());
    }
}
