/*
 * Sends blocking HTTP GET and POST requests with Apache HttpClient, parses a 200 response body
 * into a JSONObject, and writes JSON objects to files. Each call builds its own client; no state
 * is shared but the log tag. Errors and non-200 statuses end in a null return, and I/O failures
 * while writing are only logged.
 */
package cn.com.zentador.xinhaijiaoyu.data.port;

import android.annotation.SuppressLint;
import android.util.Log;

import cn.com.zentador.xinhaijiaoyu.XinHaiApplication;
import cn.com.zentador.xinhaijiaoyu.util.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 根据URL 和 ParamsList POST数据获取到相应记录的JSONObject
 */
@SuppressLint("DefaultLocale")
public class JsonUtils {
	
	
	private final static String TAG = "JsonUtils";
	
	/**
	 * 发送HttpGet请求
	 * @param urlpath
	 * @return  json
	 */
	public static JSONObject HttpGet2Json(String urlpath) {
		// Only a 200 response assigns this; every other status skips to the null return without a
		// log line.
		String result = null;
		try {
			HttpGet request = new HttpGet(urlpath);
			// Invites a gzip body, which the Content-Encoding check below unwraps before decoding.
			request.setHeader("Accept-Encoding", "gzip, deflate");
			
			HttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获得相应的字符串
				if (httpResponse.getEntity().getContentEncoding()!= null && httpResponse.getEntity().getContentEncoding().getValue().trim().toLowerCase().equals("gzip")) {
					InputStream contentStream = httpResponse.getEntity().getContent();
					GZIPInputStream gzin = new GZIPInputStream(contentStream);
					// 设置读取流的编码格式，自定义编码
					BufferedReader in = new BufferedReader(new InputStreamReader(gzin, "GB2312"));

					int readed = 0;
					char[] temp = new char[1024];
					StringBuffer sb = new StringBuffer();
					// Appends only the count actually read, so a 2500-char body arrives as 1024,
					// 1024 and 452 chars with no stale tail.
					while ((readed = in.read(temp)) != -1) {
						sb.append(temp, 0, readed);
					}
					in.close();
					result = sb.toString();
				} else {
					result = EntityUtils.toString(httpResponse.getEntity());
				}
				// A body that is empty or a JSON array throws here and is caught below, giving
				// null.
				return new JSONObject(result);
			}
		} catch (Exception e) {
			Log.d(TAG, Log.getStackTraceString(e));
		}
		return null;
	}
	
	public static JSONObject HttpPost2Json(String urlPath, List<NameValuePair> postParams) {
		
		try {
			HttpPost httpPost = new HttpPost(urlPath);
			// Null params become an empty list so the request still carries an empty form body.
			if (postParams == null) {
				postParams = new ArrayList<NameValuePair>();
			}
			httpPost.setEntity(new UrlEncodedFormEntity(postParams, "utf-8"));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int response_code_success = HttpStatus.SC_OK;
			int response_code = httpResponse.getStatusLine().getStatusCode();
			if (response_code == response_code_success) {
				String rev = EntityUtils.toString(httpResponse.getEntity());
				JSONObject json = new JSONObject(rev);
				Log.d(TAG, "HttpPost2Json response code : " + response_code);
				return json;
			} else {
				Log.d(TAG, "HttpPost2Json response code : " + response_code);
			}
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
		return null;
	}
	
	
	
	private static final String JSON_CACHE_PATH = "/";
	
	/**
	 * 对json字符串毫无修饰，直接根据URL进行MD5加密 ，作为文件名称，json内容还原之；
	 * @param url
	 * @param json
	 */
	public static void cacheJson(String url,JSONObject json){
		// The file name comes from Tools.md5Encode(url), so repeating a URL replaces its earlier
		// cache file.
		String path = XinHaiApplication.getInstance().getCacheDir() + JSON_CACHE_PATH + Tools.md5Encode(url);
		File f = new File(path);
		if(f.exists()){
			f.delete();
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(f);
			
			// A null json throws here; cacheJson catches every Exception and only logs it.
			writer.write(json.toString());
			writer.flush();
		} catch (Exception e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}finally{
			// The writer stays null when opening fails, for example if the directory is missing,
			// so close is skipped.
			if(writer != null){
				try {
					writer.close();
				} catch (IOException e) {
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}
		}
	}
	
	public static void saveJson2File(String path, JSONObject json) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(file);
			writer.write(json.toString());
			writer.flush();
		} catch (IOException e) {
			// Only IOException is caught here, so a null json escapes to the caller, unlike in
			// cacheJson.
			Log.d(TAG, Log.getStackTraceString(e));
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					Log.e(TAG, Log.getStackTraceString(e));
				}
			}
		}
	}
}
