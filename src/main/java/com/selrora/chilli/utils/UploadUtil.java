/*
 * Builds a browser-compatible multipart POST of UTF-8 text parts from params and file parts from
 * files. It adds the stored Authorization header when there is one and executes the request
 * synchronously on a fresh DefaultHttpClient with NetUtils' connection and socket timeouts. The
 * status code decides the result: the UTF-8 body for 2xx, null otherwise. Network and I/O failures
 * propagate to the caller as exceptions.
 */
package com.selrora.chilli.utils;

import com.selrora.chilli.AppContext;
import com.selrora.chilli.constants.Constants;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Blocking multipart upload of receipt photos; run it off the main thread.
 */
public class UploadUtil {

	/**
	 * Sends each param as a text part and each file under its map key, with the user's
	 * Authorization. Returns the body on a 2xx answer, otherwise null.
	 */
	public static String upLoadImages(String url, Map<String, Object> params, Map<String, File> files) throws Exception {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, NetUtils.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, NetUtils.SO_TIMEOUT);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		Charset utf8 = Charset.forName("UTF-8");
		// A null boundary lets the library generate one; the UTF-8 charset applies to the part
		// headers.
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, utf8);
		if (params != null) {
			for (Map.Entry<String, Object> param : params.entrySet()) {
				// String.valueOf turns any value into text, so a null value is sent as "null".
				entity.addPart(param.getKey(), new StringBody(String.valueOf(param.getValue()), utf8));
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> file : files.entrySet()) {
				// Each file is sent under its map key as the part name, so callers choose the form
				// field names.
				entity.addPart(file.getKey(), new FileBody(file.getValue()));
			}
		}
		HttpPost post = new HttpPost(url);
		String authorization = Constants.getAuthorization(AppContext.getAppContext());
		// Without a stored token the request goes out with no Authorization header at all.
		if (authorization != null) {
			post.addHeader("Authorization", authorization);
		}
		post.setEntity(entity);
		HttpResponse response = httpClient.execute(post);
		int code = response.getStatusLine().getStatusCode();
		// Example: a 201 returns the body text, while a 401 returns null without reading the body.
		if (code >= 200 && code < 300) {
			return EntityUtils.toString(response.getEntity(), "utf-8");
		}
		return null;
	}
}
