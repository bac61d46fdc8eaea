/*
 * Reads the shared envelope parts of a server reply, the top-level "meta" object and the
 * "response.pager" object, into Metum and Pager beans. Each method returns null for null or empty
 * text, or when the JSON or the required object cannot be read.
 */
package com.selrora.chilli.io;

import com.selrora.chilli.bean.restaurant.Metum;
import com.selrora.chilli.bean.restaurant.Pager;

import org.json.JSONException;
import org.json.JSONObject;

//网络请求后的json数据的公共字段解析类
public class JsonToPublic {
	public static final String FIELD_RESPONSE = "response";
	public static final String FIELD_LIST = "list";
	public static final String FIELD_PAGER = "pager";
	private static final String FIELD_META = "meta";
	
	//解析json自动填充字段类
	public static Metum getMetum(String json) {
		Metum meta = null;
		// Null or "" returns null before any parsing is tried. Text that is not valid JSON makes
		// the JSONObject constructor throw, which also ends in null.
		if (json != null && !json.equals("")) {
			meta= new Metum();
		} else {
			return null;
		}
		try {
			JSONObject result = new JSONObject(json);
			// getJSONObject throws when "meta" is missing or is not an object, so such replies
			// give null rather than an empty Metum. A missing "code", "method" or "stat" key just
			// leaves that field at its default.
			JSONObject metaObject = result.getJSONObject(FIELD_META);
			if (metaObject.has("code")) {
				meta.setCode(metaObject.getInt("code"));
			}
			if (metaObject.has("method")) {
				meta.setMethod(metaObject.getString("method"));
			}
			if (metaObject.has("stat")) {
				meta.setStat(metaObject.getString("stat"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			meta = null;
		}
		return meta;
	}
	
	//解析json自动填充字段类
	public static Pager getPager(String json) {
		Pager pager = null;
		if (json != null && !json.equals("")) {
			pager= new Pager();
		} else {
			return null;
		}
		try {
			JSONObject result = new JSONObject(json);
			// Both levels must exist. For example, {"response":{"pager":{"total":5}}} gives total
			// 5 and leaves limit and offset unset.
			JSONObject pagerObject = result.getJSONObject(FIELD_RESPONSE).getJSONObject(FIELD_PAGER);
			if (pagerObject.has("total")) {
				pager.setTotal(pagerObject.getInt("total"));
			}
			if (pagerObject.has("limit")) {
				pager.setLimit(pagerObject.getInt("limit"));
			}
			if (pagerObject.has("offset")) {
				pager.setOffset(pagerObject.getInt("offset"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			pager = null;
		}
		return pager;
	}
}
