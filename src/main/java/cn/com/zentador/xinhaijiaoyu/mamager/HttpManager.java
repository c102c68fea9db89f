/*
 * Sends HTTP requests through Apache HttpClient and reports each outcome to an IDownloadListener,
 * with most methods also returning the response body as a String. Every request method first reads
 * XinHaiApplication.mNetworkState, and a value of 0 triggers onNetworkDisconnect and an early
 * return with no request made. Otherwise it builds a GET with an optional encoded query, a POST
 * with an optional UTF-8 form body, or a multipart POST with text and file parts. It runs that
 * request on a client created for the call and treats only status 200 as success. Success passes
 * the body text to onDownloadSuccessed, while other statuses and caught exceptions call
 * onDownloadFailed and leave the return value null.
 */
package cn.com.zentador.xinhaijiaoyu.mamager;

import android.net.Uri;
import android.net.http.AndroidHttpClient;

import cn.com.zentador.xinhaijiaoyu.Interface.IDownloadListener;
import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Holds only static methods and one log tag; nothing is kept between calls, since each request
 * method creates its own request, client and entity.
 */
public class HttpManager {
    private static final String TAG = "HttpManager";

    /**
     * Creates a new AndroidHttpClient with "xinhai" as its user-agent string on every call; the
     * caller owns it and must close it, which the three callers here do in their finally blocks.
     */
    public static HttpClient getDefaultHttpClient() {
		return AndroidHttpClient.newInstance("xinhai");
		
    }

    /**
     * GET of url exactly as given; returns the body text on status 200 with an entity and null in
     * every other case, telling a non-null listener the same outcome.
     */
    public static String requestJsonWithGet(String url, IDownloadListener listener) {
        String requestResult = null;
        // 0 is the offline state: the listener gets onNetworkDisconnect and null comes back before
        // any client is created, so nothing needs closing on this path.
        if (XinHaiApplication.mNetworkState == 0) {
            if (listener != null)
            {
                listener.onNetworkDisconnect();
            }
            return requestResult;
        }
        HttpClient httpClient = getDefaultHttpClient();
        HttpGet httpRequest = new HttpGet(url);
        LogUtil.d(TAG,"url = " + url);
        try {
            // execute blocks the calling thread until the response arrives, and Android does not
            // allow network calls on the main thread, so this must run on a worker thread.
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            LogUtil.d(TAG, "服务返回的响应码 :" + statusCode);

            // Only exactly 200 is success; a 201 or 204, for example, is reported through
            // onDownloadFailed and null is returned.
            if (HttpStatus.SC_OK == statusCode) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    // EntityUtils.toString uses the charset named in the response Content-Type and
                    // falls back to ISO-8859-1 when there is none; storing the text first means
                    // the return value is the same string the listener receives.
                    requestResult = EntityUtils.toString(httpEntity);
                    if (listener != null) {
                        listener.onDownloadSuccessed(requestResult);
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onDownloadFailed();
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onDownloadFailed();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onDownloadFailed();
            }
        } finally {
            // Always true for the client from getDefaultHttpClient; as part of finally, the close
            // runs after success, after a failed status and after a caught exception alike.
            if (httpClient instanceof AndroidHttpClient) {
                ((AndroidHttpClient) httpClient).close();
            }
        }

        return requestResult;
    }

    /**
     * GET with a query string built by NameValuePair2String, each name and value URL-encoded as
     * UTF-8.
     */
    public static String requestJsonWithGet(String url, List<NameValuePair> params, IDownloadListener listener) {
        String requestResult = null;
        if (XinHaiApplication.mNetworkState == 0) {
            if (listener != null) {
                listener.onNetworkDisconnect();
            }
            return requestResult;
        }

        // The query is appended after a literal '?', so url is expected to carry none of its own;
        // for a base url with [a=1, b=x y] the request goes to base?a=1&b=x%20y, an empty list
        // leaves a bare trailing '?', and a null list throws NullPointerException here, outside
        // the try, to the caller.
        url = url + "?" + NameValuePair2String(params);
        LogUtil.d(TAG, "带参数的Get请求(从网络)= " + url);
        // A fresh AndroidHttpClient per call, closed in finally like the plain GET.
        HttpClient httpClient = getDefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Same outcome rules as the plain GET: body on 200 with an entity, onDownloadFailed
            // otherwise.
            if (HttpStatus.SC_OK == statusCode) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    requestResult = EntityUtils.toString(httpEntity);
                    if (listener != null) {
                        listener.onDownloadSuccessed(requestResult);
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                }

            } else {
                if (listener != null) {
                    listener.onDownloadFailed();

                }

            }
        } catch (ClientProtocolException e) {
            if (listener != null) {
                listener.onDownloadFailed();

            }
            e.printStackTrace();
        } catch (IOException e) {
            if (listener != null) {
                listener.onDownloadFailed();
            }
            e.printStackTrace();
        } finally {
            if (httpClient instanceof AndroidHttpClient) {
                ((AndroidHttpClient) httpClient).close();
            }
        }
        return requestResult;
    }

    /**
     * POST to url with no request body; the client lifecycle, offline check and 200-only success
     * rule match the GET methods, and the return is the body text or null.
     */
    public static String requestJsonWithPost(String url, IDownloadListener listener) {
        String requestResult = null;
        if (XinHaiApplication.mNetworkState == 0) {
            if (listener != null)
            {
                listener.onNetworkDisconnect();
            }
            return requestResult;
        }

        // getDefaultHttpClient supplies an AndroidHttpClient, so the finally block below closes
        // it.
        HttpClient httpClient = getDefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    requestResult = EntityUtils.toString(httpEntity);
                    if (listener != null) {
                        listener.onDownloadSuccessed(requestResult);
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                }
            } else {
                if (listener != null) {
                    listener.onDownloadFailed();

                }
            }
        } catch (ClientProtocolException e) {
            if (listener != null) {
                listener.onDownloadFailed();
            }
            e.printStackTrace();
        } catch (IOException e) {
            if (listener != null) {
                listener.onDownloadFailed();
            }
            e.printStackTrace();
        } finally {
            if (httpClient instanceof AndroidHttpClient) {
                ((AndroidHttpClient) httpClient).close();
            }
        }
        return requestResult;
    }

    /**
     * Form POST: params go out as an application/x-www-form-urlencoded body in UTF-8, while a null
     * or empty list sends the POST with no body.
     */
    public static String requestJsonWithPost(String url, List<NameValuePair> params, IDownloadListener listener) {
        LogUtil.d(TAG,"requestJsonWithPost");
        String requestResult = null;
        if (XinHaiApplication.mNetworkState == 0) {
            if (listener != null)
            {
                listener.onNetworkDisconnect();
            }
            return requestResult;
        }
        // The request is built before the client, so a form-encoding failure can return without
        // creating a client.
        HttpPost httpPost = new HttpPost(url);
        if (params != null && params.size() > 0) {

            try {
                HttpEntity formEntity = new UrlEncodedFormEntity(params, "utf-8");
                httpPost.setEntity(formEntity);
            } catch (UnsupportedEncodingException e) {
                if (listener != null) {
                	LogUtil.d(TAG,"UserLogin UnsupportedEncodingException， e = " + e);
                    listener.onDownloadFailed();

                }
                return null;
            }

        }
        // Unlike the GET methods this uses a DefaultHttpClient with a 30000 ms limit for opening
        // the connection; only that connection timeout is set, so reading the response keeps the
        // library default.
        HttpParams mHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(mHttpParams, 30000);
        HttpClient httpClient = new DefaultHttpClient(mHttpParams);
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode) {
                HttpEntity httpEntity = httpResponse.getEntity();
                // The entity is not null-checked here: a missing one makes EntityUtils.toString
                // throw IllegalArgumentException, which the catch-all below turns into
                // onDownloadFailed and a null return.
                requestResult = EntityUtils.toString(httpEntity);
                if (listener != null) {
                	LogUtil.d(TAG,"UserLogin onDownloadSuccessed");
                    listener.onDownloadSuccessed(requestResult);
                }
            } else {
                if (listener != null) {
                	LogUtil.d(TAG,"UserLogin HttpStatus.SC_OK ！= statusCode");
                	LogUtil.d(TAG,"状态码 = " + statusCode);
                    listener.onDownloadFailed();
                }
            }
        } catch (Exception e) {
            if (listener != null) {
            	LogUtil.d(TAG,"UserLogin HttpStatus.SC_OK ！= statusCode");
                listener.onDownloadFailed();
            }
            e.printStackTrace();
        } finally {
            if (httpClient instanceof AndroidHttpClient) {
                ((AndroidHttpClient) httpClient).close();
            }
        }
        return requestResult;
    }

    /**
     * Multipart POST that returns nothing: the reply text reaches the caller only through
     * onDownloadSuccessed, and a non-200 status or a caught exception through onDownloadFailed.
     */
    public static void uploadUserAvartar(String url, List<NameValuePair> params, File file, IDownloadListener listener) {

        LogUtil.d(TAG, "" + params);

        if (XinHaiApplication.mNetworkState == 0) {
            if (listener != null) {
                listener.onNetworkDisconnect();
            }
            return;
        }
        // httpRequest是请求，httpResponse为响应。
        HttpPost httpRequest = new HttpPost(url);

        // No timeout params are given, so the library defaults apply; this client is not closed,
        // and the request is aborted after use instead.
        HttpClient httpclient = new DefaultHttpClient();
        MultipartEntity entity = new MultipartEntity();
        // Each param becomes a text part whose value is encoded as UTF-8, in list order; null or
        // empty params add no text parts.
        if (params != null && params.size() > 0) {
            try {
                for (NameValuePair item : params) {
                    entity.addPart(item.getName(), new StringBody(item.getValue(), Charset.forName("utf-8")));
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onDownloadFailed();
                }
            }
        }
        // The picture is optional: a null or non-existent file is left out and the request still
        // goes with only the text parts; otherwise the file is sent as the part named "pic".
        if (file != null && file.exists()) {
            LogUtil.d("上传", "add avartarFile");
            entity.addPart("pic", new FileBody(file));
        }

        httpRequest.setEntity(entity);

        try {
            // 请求HttpClient，取得HttpResponse
            HttpResponse httpResponse = httpclient.execute(httpRequest);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode) {
                // 取得返回的字符串
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity!= null) {
                    String requestResult = EntityUtils.toString(httpEntity);
                    if (listener != null) {
                        listener.onDownloadSuccessed(requestResult);
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                }

            } else {

                if (listener != null) {
                    listener.onDownloadFailed();
                }

            }
            // abort releases the connection whether or not the body was read, as on a non-200
            // status; each catch below aborts too.
            httpRequest.abort();
        } catch (ClientProtocolException e) {
            httpRequest.abort();
            if (listener != null) {
                listener.onDownloadFailed();
            }
            e.printStackTrace();
        } catch (IllegalStateException e) {
            httpRequest.abort();
            if (listener != null) {
                listener.onDownloadFailed();
            }
            e.printStackTrace();
        } catch (IOException e) {
            httpRequest.abort();
            if (listener != null) {
                listener.onDownloadFailed();
            }
            e.printStackTrace();
        }

    }

    /**
     * Like uploadUserAvartar, but every path in picsList is added as a repeated "pic[]" part.
     */
    public static void uploadMultiPics(String url, List<NameValuePair> params, List<String> picsList,
                                       IDownloadListener listener) {
        if (XinHaiApplication.mNetworkState == 0) {
            if (listener != null) {
                listener.onNetworkDisconnect();
            }
            return;
        }
        // httpRequest是请求，httpResponse为响应。
        HttpPost httpRequest = new HttpPost(url);

        // As in uploadUserAvartar, the client gets no timeout params and is not closed; the
        // request is aborted after the exchange instead.
        HttpClient httpclient = new DefaultHttpClient();
        MultipartEntity entity = new MultipartEntity();
        if (params != null && params.size() > 0) {
            try {
                for (NameValuePair item : params) {
                    entity.addPart(item.getName(), new StringBody(item.getValue(), Charset.forName("utf-8")));
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onDownloadFailed();
                }
            }
        }
        // Every path is sent in list order as its own part, all under the same name "pic[]"; paths
        // are not checked for existence, so a missing file shows up only when execute writes the
        // body, as an IOException reported through onDownloadFailed.
        if (picsList != null && picsList.size() > 0) {
            for (int i = 0; i < picsList.size(); i++) {
                File file = new File(picsList.get(i));
                LogUtil.d("XXX", "picsList, i = " + i);
                entity.addPart("pic[]", new FileBody(file));
            }
        }
        httpRequest.setEntity(entity);

        try {
            // 请求HttpClient，取得HttpResponse
            HttpResponse httpResponse = httpclient.execute(httpRequest);

            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // Only 200 with an entity counts as success, as in the single-file upload.
            if (HttpStatus.SC_OK == statusCode) {
                // 取得返回的字符串
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    String requestResult = EntityUtils.toString(httpEntity);
                    if (listener != null) {
                        listener.onDownloadSuccessed(requestResult);
                    }
                } else {
                    if (listener != null) {
                        listener.onDownloadFailed();
                    }
                }

            } else {

                if (listener != null) {
                    listener.onDownloadFailed();
                }

            }
            httpRequest.abort();
        } catch (ClientProtocolException e) {
            httpRequest.abort();
            if (listener != null) {
                listener.onDownloadFailed();
            }
            e.printStackTrace();
        } catch (IllegalStateException e) {
            httpRequest.abort();
            if (listener != null) {
                listener.onDownloadFailed();
            }
            e.printStackTrace();
        } catch (IOException e) {
            httpRequest.abort();
            if (listener != null) {
                listener.onDownloadFailed();
            }
            e.printStackTrace();
        }

    }



    /**
     * Sends a POST with no request body, like requestJsonWithPost(url, listener), but on a
     * DefaultHttpClient with a 30000 ms connection timeout, and it aborts the request when a
     * protocol or I/O exception is caught.
     */
    public static String requestJsonWithPostjson(String url, IDownloadListener listener) {
        String requestResult = null;
        if (XinHaiApplication.mNetworkState == 0) {
            if (listener != null)
            {
                listener.onNetworkDisconnect();
            }
            return requestResult;
        }
        HttpPost httpPost = new HttpPost(url);
        LogUtil.d(TAG,"post请求url = " + url);

        HttpParams mHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(mHttpParams, 30000);
        HttpClient httpClient = new DefaultHttpClient(mHttpParams);

        try {

            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode) {
                HttpEntity httpEntity = httpResponse.getEntity();
                requestResult = EntityUtils.toString(httpEntity);
                if (listener != null) {
                    LogUtil.d(TAG,"UserLogin onDownloadSuccessed");
                    listener.onDownloadSuccessed(requestResult);
                }
            } else {
                if (listener != null) {
                	LogUtil.d(TAG,"UserLogin HttpStatus.SC_OK ！= statusCode");
                    listener.onDownloadFailed();

                }
            }
        } catch (ClientProtocolException e) {
            // abort drops the connection so a failed exchange is not left open; the listener then
            // hears onDownloadFailed and null is returned.
            httpPost.abort();
            if (listener != null) {
            	LogUtil.d(TAG,"UserLogin ClientProtocolException， e = " + e);
                listener.onDownloadFailed();

            }
        } catch (IOException e) {
            httpPost.abort();
            if (listener != null) {
            	LogUtil.d(TAG,"UserLogin IOException， e = " + e);
                listener.onDownloadFailed();

            }
        } finally {
            if (httpClient instanceof AndroidHttpClient) {
                ((AndroidHttpClient) httpClient).close();
            }
        }
        return requestResult;
    }

    /**
     * Builds and sends the same UTF-8 form POST as requestJsonWithPost(url, params, listener),
     * with the same 30000 ms connection timeout and 200-only success, but catches only protocol
     * and I/O exceptions and aborts the request on them.
     */
    public static String discountissue(String url, List<NameValuePair> params, IDownloadListener listener) {
        LogUtil.d(TAG,"requestJsonWithPost");
        String requestResult = null;
        if (XinHaiApplication.mNetworkState == 0) {
            if (listener != null)
            {
                listener.onNetworkDisconnect();
            }
            return requestResult;
        }
        HttpPost httpPost = new HttpPost(url);
        // Null or empty params leave the POST without a body.
        if (params != null && params.size() > 0) {

            try {
                HttpEntity formEntity = new UrlEncodedFormEntity(params, "utf-8");
                httpPost.setEntity(formEntity);
            } catch (UnsupportedEncodingException e) {
                if (listener != null) {
                	LogUtil.d(TAG,"yyUserLogin UnsupportedEncodingException， e = " + e);
                    listener.onDownloadFailed();

                }
                return null;
            }

        }
        HttpParams mHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(mHttpParams, 30000);
        HttpClient httpClient = new DefaultHttpClient(mHttpParams);
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode) {
                HttpEntity httpEntity = httpResponse.getEntity();
                requestResult = EntityUtils.toString(httpEntity);
                if (listener != null) {
                	LogUtil.d(TAG,"UserLogin onDownloadSuccessed");
                    listener.onDownloadSuccessed(requestResult);
                }
            } else {
                if (listener != null) {
                	LogUtil.d(TAG,"UserLogin HttpStatus.SC_OK ！= statusCode");
                    listener.onDownloadFailed();
                }
            }
        } catch (ClientProtocolException e) {
            httpPost.abort();
            if (listener != null) {
            	LogUtil.d(TAG,"UserLogin ClientProtocolException， e = " + e);
                listener.onDownloadFailed();
            }
        } catch (IOException e) {
            httpPost.abort();
            if (listener != null) {
            	LogUtil.d(TAG,"UserLogin IOException， e = " + e);
                listener.onDownloadFailed();
            }
        } finally {
            if (httpClient instanceof AndroidHttpClient) {
                ((AndroidHttpClient) httpClient).close();
            }
        }
        return requestResult;
    }

    /**
     * Same request shape and outcome rules as discountissue, with the parameter list as the first
     * argument and the url second.
     */
    public static String cenceldis(List<NameValuePair> params, String url, IDownloadListener listener) {
        LogUtil.d(TAG,"requestJsonWithPost");
        String requestResult = null;
        if (XinHaiApplication.mNetworkState == 0) {
            if (listener != null)
            {
                listener.onNetworkDisconnect();
            }
            return requestResult;
        }
        HttpPost httpPost = new HttpPost(url);
        if (params != null && params.size() > 0) {

            try {
                HttpEntity formEntity = new UrlEncodedFormEntity(params, "utf-8");
                httpPost.setEntity(formEntity);
            } catch (UnsupportedEncodingException e) {
                if (listener != null) {
                	LogUtil.d(TAG,"UserLogin UnsupportedEncodingException， e = " + e);
                    listener.onDownloadFailed();

                }
                return null;
            }

        }
        HttpParams mHttpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(mHttpParams, 30000);
        HttpClient httpClient = new DefaultHttpClient(mHttpParams);
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK == statusCode) {
                HttpEntity httpEntity = httpResponse.getEntity();
                requestResult = EntityUtils.toString(httpEntity);
                if (listener != null) {
                	LogUtil.d(TAG,"UserLogin onDownloadSuccessed");
                    listener.onDownloadSuccessed(requestResult);
                }
            } else {
                if (listener != null) {
                	LogUtil.d(TAG,"UserLogin HttpStatus.SC_OK ！= statusCode");
                    listener.onDownloadFailed();
                }
            }
        } catch (ClientProtocolException e) {
            httpPost.abort();
            if (listener != null) {
            	LogUtil.d(TAG,"UserLogin ClientProtocolException， e = " + e);
                listener.onDownloadFailed();
            }
        } catch (IOException e) {
            httpPost.abort();
            if (listener != null) {
            	LogUtil.d(TAG,"UserLogin IOException， e = " + e);
                listener.onDownloadFailed();
            }
        } finally {
            if (httpClient instanceof AndroidHttpClient) {
                ((AndroidHttpClient) httpClient).close();
            }
        }
        return requestResult;
    }

    /**
     * Joins the pairs as name=value&name=value, each name and value %-encoded as UTF-8. For example
     * [a=1, b=x y] gives "a=1&b=x%20y", and an empty list gives "". A null value is appended as the
     * text "null".
     */
    private static String NameValuePair2String(List<NameValuePair> params) {
        // params must not be null, since the for-each below would throw NullPointerException.
        StringBuilder param = new StringBuilder();
        for (NameValuePair item : params) {
            param.append(Uri.encode(item.getName()));
            param.append("=");
            param.append(Uri.encode(item.getValue()));
            // Every pair ends with '&', which keeps the loop free of a first-item check; the one
            // extra '&' is removed after the loop.
            param.append("&");
        }
        // drop the trailing '&'
        if (param.length() > 0) {
            // Runs only when at least one pair was appended; for an empty list the builder stays
            // empty, and deleteCharAt(-1) would otherwise throw StringIndexOutOfBoundsException.
            param.deleteCharAt(param.length() - 1);
        }
        return param.toString();
    }

}
