/*
 * Runs a real-name capture flow inside a com.tencent.smtt WebView. The page is loaded from formUrl
 * and talks back through the "app" JavaScript bridge, where postMessage with method "startAuth"
 * posts the name and ID number to initUrl and stores the returned key in certKey. Depending on the
 * app code prefix, the flow then either launches a silent liveness-detection activity for result
 * or calls the remote "D6666" service to open a certify URL and store certifyId. Both paths end in
 * callbackJs, reached from onActivityResult through handleLiveResult, or from onResume through
 * queryCertifyResult. Each call hands the page onSuccess(taskId, result), so taskId and certKey
 * from the earlier steps must already be set.
 */
package com.zaldavan.gxydbs.module.root.smbs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.BitmapUtils;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.base.utils.StringUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.root.LLSmrzRegisterActivity;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.micropattern.sdk.mpbasecore.util.MPUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/****
 * 
 * 实名信息采集
 * 
 */
public class SmxxcjForNxActivity extends BaseActivity {

    /**
     * 视频保存临时文件路径*
     */
    public static final String SAVE_PATH = com.zaldavan.gxydbs.base.utils.PbUtils.LIVENESS_IMAGE_PATH;

    /**
     * 活体检测失败重拍次数*
     */
    public static final String MIX_NUMCAPTURE = "3";

    /***
     * 是否启用声音提示
     */
    public static final boolean VOICE_FLAG = true;

    /**
     * 总的检测时间*
     */
    public static final String TIMEOUT = "30";

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null before injection and is set back to
     * null in onDestroy.
     */
    @ViewInject(R.id.wv_container)
    private WebView webView;
    @ViewInject(R.id.pb_progress)
    private ProgressBar progressBar;

    /**
     * 业务表单对应的URL **
     */
    private String formUrl;
    /***
     * 业务入参的json
     */
    private String paramsJson;

    /**
     * Set to true in startRealNameVerify once the service returns a non-empty certifyId.
     */
    public Boolean flag1 = false;
    /**
     * H5采集模块任务id
     **/
    private String taskId;
    /***
     * 证书key
     */
    private String certKey;

    /**
     * 认证初始化接口地址**
     */
    private String initUrl = AppSettings.getValue("http.smbsxt") + "smbsxt/app/sj/smcj/appSmrzInit";
    /**
     * 支付宝认证ID
     */
    private String certifyId = "";
    /**
     * 采集人像特征字串
     */
    private String faceFeature = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be inflated before ViewUtils.inject, because injection resolves
        // webView and progressBar by their ids in that layout.
        inflateContentView(R.layout.webpage_container);
        ViewUtils.inject(SmxxcjForNxActivity.this);
        changeTitle("实名采集");
        if (AppSettings.getAppCode().startsWith("10008")) {
            formUrl = AppSettings.getValue("http.smbsxt") + "smbsxt/smcj/#/entry/smrz/sftxForm";
            initUrl = AppSettings.getValue("http.smbsxt") + "smbsxt/app/sj/smcj/appSmrzInit";
        } else {
            formUrl = AppSettings.getValue("http.smbsxt") + "smbsxt/smcj/#/entry/smrz/sftxForm";
            initUrl = AppSettings.getValue("http.smbsxt") + "smbsxt/app/sj/smcj/appSmrzInit";
        }
        // Must run after inject and after formUrl is assigned, since initWebView dereferences
        // webView and progressBar and loads formUrl at its end.
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webView.getSettings().setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 网页适应屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        // 初始网页缩放比例
        webView.setInitialScale(100);

        // Exposes this activity to page scripts as the global object "app"; only methods marked
        // @JavascriptInterface are callable from the page, and in this class that is postMessage.
        webView.addJavascriptInterface(SmxxcjForNxActivity.this, "app");

        // Cached copies are used even when stale, and the network is used only when nothing is
        // cached for the URL.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 设置可以访问文件
        webSettings.setAllowFileAccess(true);

        webSettings.setLoadsImagesAutomatically(true);
        // 是否保存表单数据
        webSettings.setSavePassword(false);
        webSettings.setDefaultTextEncodingName("utf-8"); // 设置编码格式
        // 设置支持Js
        webSettings.setJavaScriptEnabled(true);

        // 设置WebChrome
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar; every other value shows it and moves it to that
                // percentage.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }

            }

        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL returns false, which leaves the navigation to the WebView's default
                // handling.
                if (url == null) {
                    return false;
                }
                // Navigation to any URL not starting with the configured http.smbsxt base is
                // swallowed: returning true without loading it means the tap does nothing.
                if (!url.startsWith(AppSettings.getValue("http.smbsxt"))) {
                    return true;
                }
                // URLs under the base are loaded into this same WebView instead of an external
                // browser.
                view.loadUrl(url);
                return true;// 在当前WebView中加载
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(SmxxcjForNxActivity.this, "连接网络失败，请稍后重试", Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, com.tencent.smtt.export.external.interfaces.SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load outright, with no prompt, so a page with
                // a bad certificate stays blank.
                handler.cancel();// 证书错误时取消加载
                Log.e("https", "https=" + handler);
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      android.graphics.Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });

        // A blank paramsJson gives a plain GET of formUrl. Otherwise each entry is form-encoded
        // and POSTed, in the map's key order. For example, {"a":"x y","b":1} becomes "a=x+y&b=1",
        // since URLEncoder turns a space into "+".
        if (StringUtils.isBlank(paramsJson)) {
            webView.loadUrl(formUrl);
        } else {
            try {
                StringBuilder sb = new StringBuilder();
                Map<String, Object> params = JSONUtils.jsonToMap(paramsJson);
                for (String key : params.keySet()) {
                    sb.append(key + "=" + URLEncoder.encode(params.get(key).toString(), "UTF-8") + "&");
                }
                // Drops the trailing "&" left by the loop, so "a=x+y&b=1&" becomes "a=x+y&b=1".
                sb.deleteCharAt(sb.lastIndexOf("&"));
                webView.postUrl(formUrl, sb.toString().getBytes());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Entry point from the page. It expects JSON with xm, zjhm, taskId and method fields. Any
     * method other than "startAuth" is ignored. Any exception, including a missing method field,
     * is caught and reported with a toast instead of reaching the bridge.
     */
    @JavascriptInterface
    public void postMessage(String paramsJSON) {
        String xm, sfzhm;
        try {
            Map<String, Object> params = JSONUtils.jsonToMap(paramsJSON);
            // When jsonToMap yields null, nothing happens and the page gets no callback.
            if (params != null) {
                xm = (String) params.get("xm");
                String type = (String) params.get("type");
                sfzhm = (String) params.get("zjhm");
                // Stored as text by string concatenation and parsed back to an int in every
                // callbackJs call, so it must hold a plain integer by then.
                taskId = params.get("taskId") + "";
                String method = (String) params.get("method");
                // The two branches differ only in that non-"10008" app codes show the "信息认证中..."
                // progress dialog before the request.
                if (AppSettings.getAppCode().startsWith("10008")) {
                    if (method.equals("startAuth")) {
                        requestCertInfo(xm, sfzhm);
                    }
                } else {
                    if (method.equals("startAuth")) {
                        AnimDialogHelper.alertProgressMessage(SmxxcjForNxActivity.this, "信息认证中...");
                        requestCertInfo(xm, sfzhm);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            toast("调用接口出错");
        }
    }


    /***
     * 获取证书认证信息
     */
    private void requestCertInfo(final String certName, final String certNo) {
        // Uses a fresh client for each call and replaces the default User-Agent with "FORESEE",
        // then POSTs certName and certNo as form fields to initUrl.
        AsyncHttpClient client = new AsyncHttpClient();
        client.removeHeader("User-Agent");
        client.addHeader("User-Agent", "FORESEE");

        RequestParams params = new RequestParams();
        params.put("certName", certName);
        params.put("certNo", certNo);
        client.post(initUrl, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                // Closes any progress dialog opened in postMessage before the response is
                // examined.
                AnimDialogHelper.dismiss();
                Map<String, Object> reponse = JSONUtils.jsonToMap(new String(data));
                if (reponse != null) {
                    // Concatenating with "" turns either a number or a string into text, and a
                    // missing key becomes "null", which falls through to the error dialog.
                    String rtnCode = reponse.get("errorcode") + "";
                    if (rtnCode.equals("0")) {
                        // When "data" is missing, the flow stops silently, with no dialog and no
                        // page callback.
                        Map<String, Object> data1 = (Map<String, Object>) reponse.get("data");
                        if (data1 != null) {
                            // 获取到证书对应的key
                            certKey = (String) data1.get("key");
                            // App codes starting with "10007" use local liveness detection; every
                            // other code, "10008" included, goes through startRealNameVerify.
                            if (AppSettings.getAppCode().startsWith("10007")) {
                                startLivenessDetection();
                            } else {
                                startRealNameVerify(certName, certNo);
                            }
                        }
                    } else {
                        // Shown only when errorcode is not "0"; a response body that parses to
                        // null shows nothing at all.
                        AnimDialogHelper.alertErrorMessage(SmxxcjForNxActivity.this,
                                "获取认证信息失败", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                    }
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable arg3) {
                // Covers transport errors and non-2xx statuses; certKey keeps whatever value it
                // had before.
                AnimDialogHelper.alertErrorMessage(SmxxcjForNxActivity.this,
                        "获取认证信息错误", new AnimAlertDialog.OnAnimDialogClickListener() {
                            @Override
                            public void onClick(AnimAlertDialog dialog) {
                                AnimDialogHelper.dismiss();
                            }
                        });
            }
        });

    }


    /**
     * 启动静默活体检测
     */
    private void startLivenessDetection() {
        // Passes the detector its settings: a save path, voice prompts, 3 captures and a 30-second
        // timeout parsed from the string constants. Request code 100 is the one onActivityResult
        // matches.
        Intent intent = new Intent(SmxxcjForNxActivity.this, MPLiveSilentDetectActivity.class);
        intent.putExtra("remotesilent", false);
        intent.putExtra("savepath", SAVE_PATH);
        intent.putExtra("voiceflag", VOICE_FLAG);
        intent.putExtra("numcapture", Integer.parseInt(MIX_NUMCAPTURE));
        // TIMEOUT is the constant "30", so the timeout extra is always set.
        if (!TextUtils.isEmpty(TIMEOUT)) {
            intent.putExtra("timeout", Integer.parseInt(TIMEOUT));
        }
        intent.putExtra("package", "com.zaldavan.nxydbs");
        // Closes the progress dialog before this activity is covered by the detector.
        AnimDialogHelper.dismiss();
        startActivityForResult(intent, 100);
        // Only looks up and logs the detector's layout id in the given package; the flow does not
        // depend on it.
        int layoutId = MPUtils.getIdByName("com.zaldavan.nxydbs", "layout", "mp_silent_livedetect_activity");
        Log.e("sdklayoutid", "sdklayoutid=" + layoutId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent returns early, so a detection that ends without data sends no
        // callback to the page.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 100:
                switch (resultCode) {
                    // Only request 100 with RESULT_OK and a non-null "result" extra reaches
                    // handleLiveResult.
                    case RESULT_OK:
                        String result = data.getStringExtra("result");
                        if (result != null) {
                            handleLiveResult(result);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a javascript: URL that calls the page's global onSuccess and falls back to
     * FXAPP.onSuccess if that throws. The result is inserted raw as code, so it must be a valid JS
     * expression. For id 7 and an error result this gives
     * try{onSuccess(7,{flag:"error",errMsg:"获取人像失败"})}catch(e){FXAPP.onSuccess(7,...)}.
     */
    public void callbackJs(Integer callbackId, String result) {
        final String fullJs = String.format("javascript:try{onSuccess(%d,%s)}catch(e){FXAPP.onSuccess(%d,%s)}", callbackId, result, callbackId, result);

        Log.e("SMSL001", "SMSL001=" + fullJs);

        // Posts loadUrl to the main thread whichever thread calls callbackJs, including network
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(fullJs);

            }
        });

    }

    /**
     * 处理活体检测结果，压缩人像后回调H5
     */
    private void handleLiveResult(String result) {
        // Reads the detector's JSON. A "result" other than 1 sets the shared static
        // LLSmrzRegisterActivity.flag to "N" and sends an error callback. Otherwise it joins
        // imagepath and imagelive01 into a file path, downsamples and Base64-encodes that image,
        // and sends it with certKey.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(result);
            Log.e("objectJson", "object=" + object.toString());
            int liveResult = object.getInt("result");
            if (liveResult != 1) {
                LLSmrzRegisterActivity.flag = "N";
                callbackJs(Integer.parseInt(taskId), buildResultJs("", "error"));
                return;
            }
            String imagePath = object.getString("imagepath");
            String imageresult = object.getString("imagelive01");
            // For imagepath "/x/live" and imagelive01 "a.jpg" this yields "/x/live/a.jpg".
            String showImagePath = imagePath + java.io.File.separator + imageresult;

            if (TextUtils.isEmpty(showImagePath)) {
                return;
            }

            // This local shadows the faceFeature field, which only queryCertifyResult writes.
            String faceFeature = "";
            try {
                if (!TextUtils.isEmpty(showImagePath)) {
                    Bitmap bitmap = getCompressPhoto(showImagePath);
                    faceFeature = BitmapUtils.bitmapToBase64(bitmap);
                    // The flag is set to "Y" as soon as encoding returns, and the page callback is
                    // sent only when the Base64 text is non-empty.
                    LLSmrzRegisterActivity.flag = "Y";

                    if (!TextUtils.isEmpty(faceFeature)) {
                        Log.e("SMSL", "SMSL=" + "000000");
                        callbackJs(Integer.parseInt(taskId), buildResultJs(faceFeature, "ok"));
                    }

                    return;
                }
            } catch (Exception e) {
                // Reached, for example, when decodeFile returns null for an unreadable image and
                // getCompressPhoto's getHeight call throws; the page then receives an error
                // object.
                LLSmrzRegisterActivity.flag = "N";
                Log.e("SMSL", "SMSL=" + e.getMessage());
                Log.e("SMSL", "SMSL=" + "000111");
                callbackJs(Integer.parseInt(taskId), buildResultJs(faceFeature, "error"));
                e.printStackTrace();
            }
        } catch (JSONException e) {
            // A missing "result", "imagepath" or "imagelive01" key lands here, where it is only
            // logged and the page gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * 整理返回h5页面JS参数 类型:{flag:"ok",data:"xxxxxxxx",key:"III"}
     *
     * @param ryxx 人像数据
     * @param ywlx 结果类型 ok/error
     */
    private String buildResultJs(String ryxx, String ywlx) {
        // Produces a JS object literal with unquoted keys, not strict JSON, so it is only meant to
        // be spliced into callbackJs. ywlx must be non-null. With ryxx "QUJD" and certKey "k1",
        // "ok" gives {flag:"ok",data:"QUJD",key:"k1"}; a null certKey is appended as the text
        // null. Any other ywlx gives the fixed error object and ignores ryxx.
        StringBuilder jsonSb = new StringBuilder();
        if (ywlx.equals("ok")) {
            Log.e("SMSL", "SMSL=" + "111111111");
            jsonSb.append("{flag:\"ok\",data:\"");
            jsonSb.append(ryxx);
            jsonSb.append("\",key:\"");
            jsonSb.append(certKey);
            jsonSb.append("\"}");
        } else {
            Log.e("SMSL", "SMSL=" + "22222222");
            jsonSb.append("{flag:\"error\",errMsg:\"获取人像失败\"");
            jsonSb.append("}");
        }
        Log.e("SMSL", "SMSL=" + jsonSb.toString());
        return jsonSb.toString();
    }

    @Override
    protected void onDestroy() {
        // Blanks the page and clears history, then detaches the view from its parent before
        // destroy. Nulling the field lets the view be collected. The cast assumes the view is
        // still attached.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }


    /***
     * 图片压缩算法如下
     */
    public static android.graphics.Bitmap getCompressPhoto(String filepath) {
        // An inSampleSize of 4 divides each dimension by 4, about 1/16 of the pixels, so a
        // 3264x2448 photo decodes to 816x612. decodeFile returns null for a missing or unreadable
        // file, and the getHeight call below then throws.
        int inSampleSize = 4;
        // 2.创建出一个BitmapFactory.Options的对象
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 3.设置属性inJustDecodeBounds为false,表示完整解码图片
        options.inJustDecodeBounds = false;
        // 4.设置缩放比,表示，宽度和高度都为原来的1/inSampleSize
        options.inSampleSize = inSampleSize;
        android.graphics.Bitmap newbit = BitmapFactory.decodeFile(filepath, options);
        int bytecount = newbit.getHeight();
        int width = newbit.getWidth();
        int ww = newbit.getRowBytes();
        return newbit;
    }

    @Override
    protected void onResume() {
        // Whenever the activity resumes while certifyId holds a value other than "" or "null", it
        // runs the result query. This covers the return from the certify page opened by
        // startRealNameVerify.
        if (!certifyId.equals("") && !certifyId.equals("null")) {
            queryCertifyResult();
        }
        super.onResume();
    }

    /**
     * Builds an XML-like request string in "s" with the name, ID number, a generated order id and
     * a return URL, and sends it with a tranId to service "D6666". Values are appended as they
     * are, with no escaping.
     */
    private void startRealNameVerify(String certName, String certNo) {
        AnimDialogHelper.alertProgressMessage(mContext);
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder sb = new StringBuilder();
        sb.append("<certname>").append(certName).append("</certname>");
        sb.append("<certno>").append(certNo).append("</certno>");
        sb.append("<orderid>").append(PbUtils.generateOrderId()).append("</orderid>");
        sb.append("<returnUrl>xizangtaxone://smrz.com/faceReturn?&#38;</returnUrl>");
        params.put("s", sb.toString());
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");
        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(SmxxcjForNxActivity.this) {
            @Override
            public void onSuccess(Object response) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) response;
                if (map == null) {
                    AnimDialogHelper.alertErrorMessage(SmxxcjForNxActivity.this, "支付宝实名初始化失败");
                    return;
                }
                // Fails only when both keys are absent; a response carrying just one of them still
                // proceeds with that one.
                if (!map.containsKey("certifyUrl") &&
                        !map.containsKey("certifyId")) {
                    AnimDialogHelper.alertErrorMessage(SmxxcjForNxActivity.this, "支付宝实名初始化失败");
                    return;
                } else {

                    if (map.containsKey("certifyUrl") && map.get("certifyUrl") != null) {
                        String url = map.get("certifyUrl").toString();
                        FaceUtils faceUtils = FaceUtils.getInstance();
                        // FaceUtils opens the returned certify URL with this activity as context;
                        // the result is read later in onResume.
                        faceUtils.openCertifyWithContext(url, SmxxcjForNxActivity.this);
                    }
                    if (map.containsKey("certifyId") && map.get("certifyId") != null) {
                        // Storing certifyId is what arms the query in onResume.
                        SmxxcjForNxActivity.this.certifyId = map.get("certifyId").toString();
                        if (!TextUtils.isEmpty(SmxxcjForNxActivity.this.certifyId)) {
                            flag1 = true;
                        }
                    }
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String msg) {
                SmxxcjForNxActivity.this.toast("支付宝实名初始化失败");
                super.onError(error, msg);
            }
        });

    }

    /**
     * 查询支付宝认证结果并回调H5
     **/

    private void queryCertifyResult() {
        // Sends the stored certifyId under a query tranId. Only returnCode "10000" together with
        // returnMessage "Success" counts as success. The materialInfo JSON text is then parsed,
        // and its facial_picture_front map supplies FEATURE_FACE, which goes to the page with
        // certKey.
        AnimDialogHelper.alertProgressMessage(mContext, "认证结果查询中...");
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder sb = new StringBuilder();
        sb.append("<certifyId>").append(certifyId).append("</certifyId>");
        params.put("s", sb.toString());
        params.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");

        RemoteServiceInvoker.invoke("D6666", params, new ServiceResponseHandler(mContext) {
            @Override
            public void onSuccess(Object response) {
                AnimDialogHelper.dismiss();
                Map<String, Object> map = (Map<String, Object>) response;
                String returnCode = (String) map.get("returnCode");
                String returnMessage = (String) map.get("returnMessage");
                if ("10000".equals(returnCode) && "Success".equals(returnMessage)) {
                    String materialInfo = (String) map.get("materialInfo");
                    Map<String, Object> materialMap = JSONUtils.jsonToMap(materialInfo);
                    if (materialMap != null) {
                        Map<String, Object> facial_picture_front = (Map<String, Object>) materialMap.get("facial_picture_front");
                        if (facial_picture_front != null) {
                            /***
                             * 保存采集信息
                             */
                            faceFeature = (String) facial_picture_front.get("FEATURE_FACE");
                            if (!TextUtils.isEmpty(faceFeature)) {
                                callbackJs(Integer.parseInt(taskId), buildResultJs(faceFeature, "ok"));
                            } else {
                                // An empty FEATURE_FACE shows a dialog but sends nothing to the
                                // page, so the page's task stays unanswered.
                                AnimDialogHelper.alertConfirmMessage(SmxxcjForNxActivity.this, "获取头像信息失败", new AnimAlertDialog.OnAnimDialogClickListener() {
                                    @Override
                                    public void onClick(AnimAlertDialog dialog) {
                                        AnimDialogHelper.dismiss();
                                    }
                                });
                            }
                        }
                    }
                } else {
                    AnimDialogHelper.alertErrorMessage(SmxxcjForNxActivity.this, "认证失败,请重新认证");
                    // Every other code pair both alerts the user and sends the error object to the
                    // page.
                    callbackJs(Integer.parseInt(taskId), buildResultJs("", "error"));
                }
            }

            @Override
            public void onError(RemoteServiceInvokeError error, String msg) {
                // Delegates to the base handler only; the page receives no callback on a transport
                // error.
                super.onError(error, msg);
            }
        });
    }
}
