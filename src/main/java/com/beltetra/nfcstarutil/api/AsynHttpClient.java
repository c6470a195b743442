/*
 * Runs one HTTP request described by an ApiParameter on an AsyncTask background thread and returns
 * an AsynHttpResult holding either the response text or the failure. onPreExecute can show a
 * cancelable progress dialog. doInBackground then builds a POST (multipart or JSON body) or a GET
 * (query string or path segments) with Apache HttpClient and reads the response through ApiUtils.
 * Finally onPostExecute closes the dialog and shows an error dialog when the result is flagged as
 * failed. Both dialogs use the stored context, and as with any AsyncTask each instance can be
 * executed only once.
 */
package com.beltetra.nfcstarutil.api;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.beltetra.nfcstarutil.R;
import com.beltetra.nfcstarutil.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AsynHttpClient extends AsyncTask<ApiParameter, Void, AsynHttpResult> {

    private static final String TAG = AsynHttpClient.class.getSimpleName();

    protected Context context;
    protected ProgressDialog pd;
    /**
     * Read in onPreExecute, so it must be settled before execute is called.
     */
    protected boolean showProgress;
    protected Gson gson;

    public AsynHttpClient(Context context) {
        this(context, true);
    }

    public AsynHttpClient(Context context, boolean showProgress) {
        super();
        this.context = context;
        this.showProgress = showProgress;
        this.gson = new Gson();
    }

    // By default progress dialog will be showed, call this method to hidden
    // them
    public void noProgress(boolean b) {
        // Only true has an effect; passing false does not re-enable a dialog that was already
        // turned off.
        if (b) {
            this.showProgress = false;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute(); // pre execute
        if (showProgress) {
            // Cancelling the dialog cancels the task with interruption, so AsyncTask does not call
            // onPostExecute and no error dialog appears.
            pd = ProgressDialog.show(context, // context
                    context.getText(R.string.common_msg_execute), // title
                    context.getText(R.string.common_msg_wait), true, true, // indeterminate, cancelable
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            AsynHttpClient.this.cancel(true);
                        }
                    });
        }
    }

    @Override
    protected AsynHttpResult doInBackground(ApiParameter... params) {

        // Only the first parameter is used; a missing or null parameter throws instead of
        // returning an error result.
        if (params == null || params.length == 0) {
            throw new IllegalArgumentException("Api paramter cannot be empty");
        }
        ApiParameter param = params[0];
        if (param == null) {
            throw new IllegalArgumentException("Api paramter cannot be empty");
        }

        HttpClient httpclient = new DefaultHttpClient();
        // Stays empty on every failure path, so callers must check isError before parsing the
        // text.
        String result = "";
        boolean err = false;
        Exception ex = null;
        // A method other than POST or GET sends nothing and returns an empty result with no error
        // flag.
        if (param.getMethod().equals(ApiParameter.METHOD_POST)) {
            HttpPost httppost = new HttpPost(param.getFullUrl());
            // Returns before any network work, and the caller sees err set along with this
            // exception.
            if (TextUtils.isEmpty(param.getEntityType())) {
                err = true;
                ex = new IllegalStateException("Entity type is empty");
                // if entity type is null, request won't be send
                return new AsynHttpResult(result, err, ex);
            } else if (param.getEntityType().equals(ApiParameter.ENTITY_MULTIPART_FORM)) {
                try {
                    // Text values go in first as UTF-8 string parts in list order, then the plain
                    // files, then the images tagged with the parameter's image MIME type.
                    MultipartEntity entity = new MultipartEntity();
                    if (param.getMapContentValues() != null) {
                        for (ApiParameter.ContentValue v : param.getMapContentValues()) {
                            Charset utf8chst = Charset.forName("UTF-8");
                            StringBody strBody = new StringBody(v.getValue(), utf8chst);
                            // text part
                            entity.addPart(v.getKey(), strBody);
                        }
                    }
                    if (param.getMapContentFiles() != null) {
                        for (Map.Entry<String, File> entry : param.getMapContentFiles().entrySet()) {
                            FileBody binBody = new FileBody(entry.getValue());
                            entity.addPart(entry.getKey(), binBody);
                        }
                    }
                    if (param.getMapContentImages() != null) {
                        for (Map.Entry<String, File> entry : param.getMapContentImages().entrySet()) {
                            FileBody binBody = new FileBody(entry.getValue(), param.getImageMimeType());
                            entity.addPart(entry.getKey(), binBody);
                        }
                    }
                    httppost.setEntity(entity);
                } catch (UnsupportedEncodingException e2) {
                    // string part encode fail
                    e2.printStackTrace();
                    err = true;
                    ex = e2;
                    return new AsynHttpResult(result, err, ex);
                }
            } else if (param.getEntityType().equals(ApiParameter.ENTITY_JSON)) {
                httppost.setHeader("Accept", "application/json");
                httppost.setHeader("Content-type", "application/json");
                Log.w(TAG, "request POST:" + param.getFullUrl());
                // A raw JSON string takes priority; otherwise the content values become a flat
                // JSON object, where a repeated key keeps its last value.
                if (param.getStringJson() != null) {
                    StringEntity entity = new StringEntity(param.getStringJson(), "UTF-8");
                    httppost.setEntity(entity);
                    Log.w(TAG, "request param:" + param.getStringJson());
                } else if (param.getMapContentValuesAsMap() != null) {
                    JSONObject jsonParam = new JSONObject(param.getMapContentValuesAsMap());
                    StringEntity entity = new StringEntity(jsonParam.toString(), "UTF-8");
                    httppost.setEntity(entity);
                    Log.w(TAG, "request param:" + jsonParam.toString());
                }

            } else {
                // URL_ENCODED and PATH_PARAMETER requests sent as POST also land here and fail
                // without a request.
                err = true;
                ex = new IllegalStateException("Entity type is not supported");
                return new AsynHttpResult(result, err, ex);
            }
            try {
                try {
                    // Debug log of the whole request. Any exception raised while rendering it is
                    // caught, so logging cannot stop the request from being sent.
                    Log.e("reqdebug", "httppost=" + httppost.getURI() + "\n"
                            + Utils.arrayToDemiliterString(httppost.getAllHeaders(), "\n") + "\n"
                            + Utils.convertHttpEntityToString(httppost.getEntity()));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-success HTTP status still counts as a normal response; only protocol and
                // I/O exceptions set err.
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity resEntity = response.getEntity();
                result = ApiUtils.getEntityString(resEntity);
                Log.w(TAG, "response:" + result);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                err = true;
                ex = e;
            } catch (IOException e) {
                e.printStackTrace();
                err = true;
                ex = e;
            }
        } else if (param.getMethod().equals(ApiParameter.METHOD_GET)) {
            // Stays empty unless the type is URL_ENCODED, and an empty value means no "?" is
            // appended.
            String strParam = "";
            String strUrl = param.getFullUrl();
            if (!TextUtils.isEmpty(param.getEntityType())) {
                if (param.getEntityType().equals(ApiParameter.ENTITY_URL_ENCODED)) {
                    List<NameValuePair> strParams = new ArrayList<NameValuePair>();
                    if (param.getMapContentValues() != null) {
                        for (ApiParameter.ContentValue v : param.getMapContentValues()) {
                            NameValuePair nameValuePair = new BasicNameValuePair(v.getKey(), v.getValue());
                            strParams.add(nameValuePair);
                        }
                    }
                    // Example: values (q, "a/b") and (n, "1 2") format to "q=a%2Fb&n=1+2", and
                    // fixSlash turns that into "q=a/b&n=1+2".
                    strParam = fixSlash(URLEncodedUtils.format(strParams, "UTF-8"));
                } else if (param.getEntityType().equals(ApiParameter.ENTITY_PATH_PARAMETER)) {
                    // Segments are appended one at a time, in the order addPathParameter received
                    // them.
                    ArrayList<String> listPathParameter = param.getListPathParameter();
                    for (String path : listPathParameter) {
                        strUrl = ApiUtils.appendPathParameter(strUrl, path);
                    }
                }
            }
            String strFinalUrl = TextUtils.isEmpty(strParam) ? strUrl : strUrl + "?" + strParam;
            Log.w(TAG, "request GET:" + strFinalUrl);
            HttpGet httpget = new HttpGet(strFinalUrl);
            // Copies the parameter's headers onto the GET request; any repeated key was already
            // collapsed to its last value in the map.
            if (param.getMapHeaders() != null) {
                for (Map.Entry<String, String> entry : param.getMapHeaders().entrySet()) {
                    httpget.setHeader(entry.getKey(), entry.getValue());
                }
            }

            try {
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity resEntity = response.getEntity();
                result = ApiUtils.getEntityString(resEntity);
                Log.w(TAG, "response:" + result);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                err = true;
                ex = e;
            } catch (IOException e) {
                e.printStackTrace();
                err = true;
                ex = e;
            }
        }
        // The answer has been read; this task's connections are not used again.
        httpclient.getConnectionManager().shutdown();
        return new AsynHttpResult(result, err, ex);
    }

    @Override
    protected void onPostExecute(AsynHttpResult result) {
        super.onPostExecute(result);
        // Dismisses only a dialog that is still showing; pd stays null when showProgress was
        // false.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }// pd
        // The dialog text is the exception's message, which can be null.
        if (result != null && result.isError()) {// error
            showErrorDialog(result.getException().getMessage());
        }// error
    }// onPostExecute

    /**
     * Reverses only the encoding of "/", and every other percent escape stays as encoded.
     */
    private String fixSlash(String str) {
        return str.replace("%2F", ApiParameter.PATH_PARAMETER_SEPARATOR);
    }

    /**
     * Builds and shows the dialog on the calling thread, so it needs the UI thread and a context
     * able to show windows, as when called from onPostExecute.
     */
    public void showErrorDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(context) // the context
                .setTitle(R.string.common_msg_error) // dialog title
                .setIcon(android.R.drawable.ic_dialog_alert) // error icon
                .setMessage(message) // dialog message
                .setPositiveButton(R.string.common_msg_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).create();
        dialog.show();
    }

    /**
     * The Gson instance is created once per client in the constructor and can be swapped with
     * setGson.
     */
    public Gson getGson() {
        return gson;
    }

    public void setGson(Gson gson) {
        this.gson = gson;
    }
}
