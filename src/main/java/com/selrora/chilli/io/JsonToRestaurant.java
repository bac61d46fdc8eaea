/*
 * Maps restaurant reply text onto beans through JsonUtils.fromJson, returning null for null or
 * empty input. List and detail results are also turned into null unless their meta code is 200,
 * while options are returned after a parse attempt alone.
 */
package com.selrora.chilli.io;

import com.selrora.chilli.bean.options.Options;
import com.selrora.chilli.bean.restaurant.RestaurantList;
import com.selrora.chilli.bean.restaurantdetail.RestaurantDetail;
import com.selrora.chilli.utils.JsonUtils;

public class JsonToRestaurant {
	private final static String TAG = "JsonToRestaurant";
	
	//解析美食list数据
	public static RestaurantList getRestaurantList(String json) {
		RestaurantList list = null;
		if (json != null && !json.equals("")) {
			list = JsonUtils.fromJson(json, RestaurantList.class);
			// Any code other than 200 counts as failure. Callers therefore get the same null for a
			// failed parse as for a server-side error code.
			if(list == null || list.getMeta().getCode() != 200)
			{
				return null;
			}
		} else {
			return null;
		}
		return list;
	}
	
	//解析美食Options数据
	public static Options getOptions(String json) {
		Options detail = null;
		if (json != null && !json.equals("")) {
			// Unlike the list and detail readers, this one catches exceptions from fromJson and
			// checks no meta code. A parsed error reply is returned as it is.
			try {
				detail = JsonUtils.fromJson(json, Options.class);
			} catch (Exception e) {
				e.printStackTrace();
				detail = null;
			}
		} else {
			return null;
		}
		return detail;
	}
	
	//解析美食detail数据
	public static RestaurantDetail getRestaurantDetail(String json) {
		RestaurantDetail detail = null;
		if (json != null && !json.equals("")) {
			detail = JsonUtils.fromJson(json, RestaurantDetail.class);
			if(detail == null || detail.getMetum().getCode() != 200)
			{
				return null;
			}
		} else {
			return null;
		}
		return detail;
	}
	
}
