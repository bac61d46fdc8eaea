/*
 * Sends HTTP requests for the app in two ways: non-blocking Volley StringRequests handed to the
 * shared queue held by AppContext, and blocking Apache HttpClient calls that return the body or a
 * Bitmap on the caller's thread. Several Volley variants add Latitude, Longitude and City headers
 * built from the public static CITY, LATITUDE and LONGITUDE fields. When those coordinates are
 * unset, these variants use the location held by AppContext instead. Other variants add POST form
 * params or GET query params and a 10-second retry policy. WeiXinUtils calls the blocking
 * getBitmap from a background task, and isNetworkConnected reports whether an active network is
 * up.
 */
package com.selrora.chilli.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.selrora.chilli.AppContext;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetUtils {
	/**
	 * Connect timeout in milliseconds, applied only by uploadImage, together with SO_TIMEOUT, a 20
	 * s read timeout.
	 */
	public static final int CONNECTION_TIMEOUT= 5000;
	public static final int SO_TIMEOUT = 20000;
	/**
	 * Sent as the City header by every variant that builds headers. It is public and mutable, so
	 * other code can replace it before requests go out.
	 */
	public static String CITY = "Seattle";
	/**
	 * 1000 is outside any real latitude or longitude, so the header code treats a value below 1000
	 * as set. Both LATITUDE and LONGITUDE must be below 1000, or the location from AppContext is
	 * used instead.
	 */
	public static double LATITUDE = 1000;
	public static double LONGITUDE = 1000;

	/**
	 * Plain GET on the shared queue with location and city headers. Volley builds the headers when
	 * it asks for them, so the static fields are read at send time, not when the request is
	 * queued.
	 */
	public static void getStringReq(String url ,Listener<String> listener,
			ErrorListener errorListener) {
		StringRequest req = new StringRequest(Method.GET, url, listener,
				errorListener) {
			@Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headParams = new HashMap<String, String>();
                // Example: LATITUDE 47.6 and LONGITUDE -122.3 give headers "47.6" and "-122.3". If
                // either is still 1000, the AppContext location is used. If that is also absent,
                // only City is sent.
                if (LATITUDE<1000&&LONGITUDE<1000) {
					headParams.put("Latitude", LATITUDE+"");
					headParams.put("Longitude", LONGITUDE+"");
				}else if (AppContext.getAppContext()!=null&&AppContext.getAppContext().mLocation!=null) {
					headParams.put("Latitude", AppContext.getAppContext().mLocation.getLat()+"");
					headParams.put("Longitude",  AppContext.getAppContext().mLocation.getLng());
				}
                headParams.put("City", CITY);
                return headParams;
            }

		};
		AppContext.getAppContext().addToRequestQueue(req);
	}

	/**
	 * Tagged GET with no custom headers or retry policy, so Volley's defaults apply.
	 */
	public static void getStringReq(String tag,String url ,Listener<String> listener,
			ErrorListener errorListener) {
		StringRequest req = new StringRequest(Method.GET, url, listener,
				errorListener);
		AppContext.getAppContext().addToRequestQueue(req, tag);
	}
	
	/**
	 * GET that merges the location and city headers into a caller-supplied header map and uses the
	 * 10-second retry policy.
	 */
	public static void getStringReq(String url,
			final Map<String, String> headParams,
			Listener<String> listener,
			ErrorListener errorListener) {
		StringRequest req = new StringRequest(Method.GET, url, listener,
				errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
            	  Map<String,String> map = null;
                  // With no caller map, a fresh map is built. Otherwise the caller's own map gets
                  // the Latitude, Longitude and City entries written into it, overwriting keys of
                  // the same name. That same map is returned, so the caller sees these changes.
                  if (headParams == null) {
                	  map = new HashMap<String, String>();
                      if (LATITUDE<1000&&LONGITUDE<1000) {
        					map.put("Latitude", LATITUDE+"");
        					map.put("Longitude", LONGITUDE+"");
        				}else if (AppContext.getAppContext()!=null&&AppContext.getAppContext().mLocation!=null) {
        					map.put("Latitude", AppContext.getAppContext().mLocation.getLat()+"");
        					map.put("Longitude",  AppContext.getAppContext().mLocation.getLng());
        				}
                      map.put("City", CITY);
                  }else{
                	  if (LATITUDE<1000&&LONGITUDE<1000) {
     					headParams.put("Latitude", LATITUDE+"");
     					headParams.put("Longitude", LONGITUDE+"");
     				}else if (AppContext.getAppContext()!=null&&AppContext.getAppContext().mLocation!=null) {
     					headParams.put("Latitude", AppContext.getAppContext().mLocation.getLat()+"");
     					headParams.put("Longitude",  AppContext.getAppContext().mLocation.getLng());
     				}
                	  headParams.put("City", CITY);
                	  map = headParams;
                  }
                return map;
            }
            
            @Override
            public RetryPolicy getRetryPolicy() {
            	// First timeout is 10 s, with one retry and a multiplier of 1.0. The retry's
            	// timeout grows by 10000 × 1.0 to 20 s, so an unresponsive server takes about 30 s
            	// before the error listener runs.
            	return new DefaultRetryPolicy(10000, 1, 1.0f);
            }

		};
		AppContext.getAppContext().addToRequestQueue(req);
	}

	/**
	 * A GET has no body, so the params are sent in the URL's query.
	 */
	public static void getStringReq(String tag,String url,
			final Map<String, String> params,
			Listener<String> listener,
			ErrorListener errorListener) {
		// Example: a URL ending in "?a=1" with params {b="x y"} ends in "?a=1&b=x%20y". Values are
		// encoded and added in the map's iteration order, and a null map leaves the URL unchanged.
		Uri.Builder query = Uri.parse(url).buildUpon();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				query.appendQueryParameter(param.getKey(), param.getValue());
			}
		}
		StringRequest req = new StringRequest(Method.GET, query.toString(), listener,
				errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
			
			@Override
            public RetryPolicy getRetryPolicy() {
            	return new DefaultRetryPolicy(10000, 1, 1.0f);
            }
			
		};
		AppContext.getAppContext().addToRequestQueue(req, tag);
	}
	
	/**
	 * POST with no params or headers. StringRequest's default getParams gives null, so the body is
	 * empty.
	 */
	public static void postStringReq(String url,
			Listener<String> listener,
			ErrorListener errorListener) {
		StringRequest req = new StringRequest(Method.POST, url, listener,
				errorListener);
		AppContext.getAppContext().addToRequestQueue(req);
	}
	
	public static void postStringReq(String tag,String url,
			Listener<String> listener,
			ErrorListener errorListener) {
		StringRequest req = new StringRequest(Method.POST, url, listener,
				errorListener);
		AppContext.getAppContext().addToRequestQueue(req, tag);
	}
	
	/**
	 * POST whose form body Volley builds from params. It carries the same location and city
	 * headers as the plain GET and uses the 10-second retry policy.
	 */
	public static void postStringReq(String url, final Map<String, String> params,
			Listener<String> listener,
			ErrorListener errorListener) {
		StringRequest req = new StringRequest(Method.POST, url, listener,
				errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
			
			@Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String, String>();
                if (LATITUDE<1000&&LONGITUDE<1000) {
					headers.put("Latitude", LATITUDE+"");
					headers.put("Longitude", LONGITUDE+"");
				}else if (AppContext.getAppContext()!=null&&AppContext.getAppContext().mLocation!=null) {
					headers.put("Latitude", AppContext.getAppContext().mLocation.getLat()+"");
					headers.put("Longitude",  AppContext.getAppContext().mLocation.getLng());
				}
                headers.put("City", CITY);
                return headers;
            }
			
			@Override
            public RetryPolicy getRetryPolicy() {
            	return new DefaultRetryPolicy(10000, 1, 1.0f);
            }
			
		};
		AppContext.getAppContext().addToRequestQueue(req);
	}
	
	/**
	 * Same as the POST above, except that a non-null headParams is filled in and returned, as in
	 * the GET header variant.
	 */
	public static void postStringReq(String url, final Map<String, String> params,
			final Map<String, String> headParams,
			Listener<String> listener,
			ErrorListener errorListener) {
		StringRequest req = new StringRequest(Method.POST, url, listener,
				errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
			
			@Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> map = null;
                if (headParams == null) {
                	map = new HashMap<String, String>();
                	if (LATITUDE<1000&&LONGITUDE<1000) {
    					map.put("Latitude", LATITUDE+"");
    					map.put("Longitude", LONGITUDE+"");
    				}else if (AppContext.getAppContext()!=null&&AppContext.getAppContext().mLocation!=null) {
    					map.put("Latitude", AppContext.getAppContext().mLocation.getLat()+"");
    					map.put("Longitude",  AppContext.getAppContext().mLocation.getLng());
    				}
                    map.put("City", CITY);
                }else{
                	if (LATITUDE<1000&&LONGITUDE<1000) {
    					headParams.put("Latitude", LATITUDE+"");
    					headParams.put("Longitude", LONGITUDE+"");
    				}else if (AppContext.getAppContext()!=null&&AppContext.getAppContext().mLocation!=null) {
    					headParams.put("Latitude", AppContext.getAppContext().mLocation.getLat()+"");
    					headParams.put("Longitude",  AppContext.getAppContext().mLocation.getLng());
    				}
                    headParams.put("City", CITY);
                    headParams.put("City", CITY);
                    map = headParams;
                }
                return map;
            }
			
			@Override
            public RetryPolicy getRetryPolicy() {
            	return new DefaultRetryPolicy(10000, 1, 1.0f);
            }
			
		};
		AppContext.getAppContext().addToRequestQueue(req);
	}

	/**
	 * Tagged POST with form params and the 10-second retry policy, but no extra headers.
	 */
	public static void postStringReq(String tag,String url,
			 final Map<String, String> params,
			Listener<String> listener,
			ErrorListener errorListener) {
		StringRequest req = new StringRequest(Method.POST, url, listener,
				errorListener){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return params;
				}
				
				@Override
	            public RetryPolicy getRetryPolicy() {
	            	return new DefaultRetryPolicy(10000, 1, 1.0f);
	            }
				
		};
		AppContext.getAppContext().addToRequestQueue(req, tag);
	}
	
	/**
	 * Blocking call that returns the body only on status 200, and null on any other status or an
	 * I/O failure. The client is shut down after each call.
	 */
	public static String doPost(String url, List<NameValuePair> nameValuePairs) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try {
			// The pairs are sent as an application/x-www-form-urlencoded body.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			// Only exactly 200 counts as success; 201 or 204 also give null.
			if (response.getStatusLine().getStatusCode() == 200) {
				String s = EntityUtils.toString(response.getEntity());
				LogUtils.e("WXEntryActivity", s);
				// The body is read fully into a string before the finally block shuts the client
				// down, so closing the connection does not cut the read short.
				return s;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	//通过Get方式获取HTTP服务器数据
    public static Bitmap getBitmap(String url){  
       // Blocking GET that decodes the response body into a Bitmap. It returns null for any
       // non-200 status, any exception, or a body BitmapFactory cannot decode, and must run off
       // the main thread.
       DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(url);  //对api接口发起get请求
        try {
            //客户端使用GET方法执行请求
            HttpResponse resp = httpclient.execute(httpget);
            if(HttpStatus.SC_OK != resp.getStatusLine().getStatusCode()){
                return null;
            }
            HttpEntity entity = resp.getEntity();
            InputStream in = entity.getContent();
            // Decoding finishes before the finally block shuts down the connection manager, so the
            // stream is still open while it is read.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            httpclient.getConnectionManager().shutdown();    
        } 

        return null;
    }
    
    /**
     * Blocking multipart upload of one file, sent as a part named "avatar", with the caller's
     * headers added. It returns "" rather than null when the file is missing or not a regular
     * file, when the status is outside 200–299, or on I/O failure, so callers test for an empty
     * string.
     */
    public static String uploadImage(String url,String filepath
    		,Map<String , String> headers){
    	String result = "";
    	File file = new File(filepath);
    	if (!file.exists()||!file.isFile()) {
			return result;
		}
    	HttpParams params = new BasicHttpParams();
        // Allows 5 s to connect and 20 s of silence while reading. doPost and getBitmap use the
        // client defaults instead.
        HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
        DefaultHttpClient httpClient = new DefaultHttpClient(params);
        MultipartEntity entity = new MultipartEntity();
        FileBody fileBody = new FileBody(file);
        entity.addPart("avatar", fileBody);
        HttpPost post = new HttpPost(url);
        // Each map entry becomes one request header; a null map adds none.
        if (headers!=null) {
        	 Set<String> keysets = headers.keySet();
        	 Iterator<String> iterator = keysets.iterator();
        	 while (iterator.hasNext()) {
				String key = iterator.next();
				post.addHeader(key, headers.get(key));
			}
		}
        post.setEntity(entity);
        try {
	        HttpResponse response = httpClient.execute(post);
        	int code = response.getStatusLine().getStatusCode();
			// Example: a 201 body is read as UTF-8 text, while 302 or 500 leaves result as "".
			if (code<300&&code>=200) {
				result = EntityUtils.toString(response.getEntity(), "utf-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return result;
    }
    
    
    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager _manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo _networkInfo = _manager.getActiveNetworkInfo();
        return (_networkInfo != null && _networkInfo.isConnected());
    }
}
