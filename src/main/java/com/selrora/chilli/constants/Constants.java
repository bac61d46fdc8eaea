/*
 * Gathers app-wide static state and helpers: mutable flags and filter labels shared between
 * screens, key names, image-loading setup and small converters. Rating strings become star
 * drawables or star text, a single marker overlay is dropped onto an osmdroid MapView, and bitmap
 * decoding runs a bounds-only pass before a sampled decode. A Pager becomes a last-page number.
 * The static fields are set up when the class first loads, and that step already reaches into the
 * application context for cache directories.
 */
package com.selrora.chilli.constants;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.selrora.chilli.AppContext;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.recommend.Pager;
import com.selrora.chilli.bean.restaurantdetail.Location;
import com.selrora.chilli.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.ItemizedOverlayWithFocus;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * A helper class for storing constants.
 */
public class Constants{
	
	
	/**
	 * These are process-wide flags with no owner in this class; any code can set them, and they
	 * keep their value until changed or until the process ends.
	 */
	public static boolean isRecommend  = false;
	
	public static boolean isReview = false;
	
	public static boolean isAddReview = false;
	
	/**
	 * This is the current popup filter state. The three labels start at their default display text
	 * and, being public and mutable, can be overwritten by any caller.
	 */
	public static String popType = "";
	
	public static String popAddress = "全部商圈";
	
	public static String popCategory = "口味(全部)";

	public static String popOrder = "智能排序";
	
	/**
	 * Shared key strings; using these constants instead of literals keeps both ends of a lookup on
	 * the same text.
	 */
	public interface INTENTKEY{
		String LOGINFROM = "login_from";
		String MUSTGOREASON = "mustgo_reason";
		String CATEGORYID = "local_musteat_categoryid";
		String ISBINDMOBILE = "is_bindmobile";
		String REVIEWID = "review_id";
		String CANREST_PSD = "can_resetpassword";
	}
	
	public interface LOGINFROM{
		int ADDRECOMMEND = 1;
	}
	public static boolean fromWhere = false;
	

	/**
	 * sharepreference 存储key
	 */
	public interface SPKEY{
		String CURRENT_CITY = "current_city";
		String CURRENT_CITY_CN = "current_city_cn";
		String USER_ID = "is_login";
		String USER_MOBILE = "user_mobile";
	}
	
	/**
	 * 读取SP的key
	 */
	public static String getAuthorization(Context context){
		// Reads the value stored under Authorization with null as the default argument, so a value
		// that was never saved can come back as null.
		String key = PreferenceUtils.getPrefString(context, "Authorization", null);
		return key;
	} 

	
	/**
	 * 加载图片的优化
	 */
	public static final File cacheDir = StorageUtils.getOwnCacheDirectory(AppContext.getAppContext(),"chilli/image");
	/**
	 * cacheDir above and cropDir here are resolved during class loading through
	 * AppContext.getAppContext(), so the app context has to exist before Constants is first
	 * touched.
	 */
	public static final File cropDir = StorageUtils.getOwnCacheDirectory(AppContext.getAppContext(),"chilli/image/crop");
	public static final String cachePath = "chilli/image";
	public static final String cropPath = "chilli/image/crop";

	
	/**
	 * This is the shared ImageLoader singleton. The option sets below differ only in their
	 * placeholder drawable, plus the displayer on the rounded one, and all of them cache in memory
	 * and on disk.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static DisplayImageOptions image_display_localphoto_options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.localphoto_defult)
		.showImageForEmptyUri(R.drawable.localphoto_defult)
		.showImageOnFail(R.drawable.localphoto_defult)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	public static DisplayImageOptions image_display_localdir_options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.photo_thumbnail)
		.showImageForEmptyUri(R.drawable.photo_thumbnail)
		.showImageOnFail(R.drawable.photo_thumbnail)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	public static DisplayImageOptions image_display_options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.quk) //这个用于加载过程中的资源
		.showImageForEmptyUri(R.drawable.quk) //这个用于资源不存在的时候
		.showImageOnFail(R.drawable.quk) //这个用于加载失败的时候
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	public static DisplayImageOptions image_avatar_display_options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.avatar_default)
		.showImageForEmptyUri(R.drawable.avatar_default)
		.showImageOnFail(R.drawable.avatar_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	public static DisplayImageOptions image_display_options_rounded = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.quk) //这个用于加载过程中的资源
		.showImageForEmptyUri(R.drawable.quk) //这个用于资源不存在的时候
		.showImageOnFail(R.drawable.quk) //这个用于加载失败的时候
		.displayer(new RoundedBitmapDisplayer(10)) // 圆角图片
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	/**
	 * Fades an image in over 500 ms only the first time its URI loads in this process; the URI
	 * list is static and synchronized, so all listener instances and threads share it.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener{
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
			if (loadedImage != null){
				// The cast assumes the listener is attached only to ImageView targets; any other
				// View type would throw ClassCastException.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay){
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	
	
	public static final String FIRST_INIT = "first_action"; // 初始化
	
	
	
	/**
	 * 更具评分获取相应的评分星星图标
	 */
	public static Integer getRatingImg(String score){
		// Maps each half-star step, written as a string, to its drawable; the map is built anew on
		// each call.
		HashMap<String, Integer> rating = new HashMap<String, Integer>();
		rating.put("0.0", R.drawable.stars_0);
		rating.put("0.5", R.drawable.stars_0_5);
		rating.put("1.0", R.drawable.stars_1);
		rating.put("1.5", R.drawable.stars_1_5);
		rating.put("2.0", R.drawable.stars_2);
		rating.put("2.5", R.drawable.stars_2_5);
		rating.put("3.0", R.drawable.stars_3);
		rating.put("3.5", R.drawable.statrs_3_5);
		rating.put("4.0", R.drawable.stars_4);
		rating.put("4.5", R.drawable.stars_4_5);
		rating.put("5.0", R.drawable.stars_5);
		Integer res = null;
		// A missing, dash or empty score shows zero stars without any parsing.
		if(score == null || score.equals("-") || score.equals("")){
			res = rating.get("0.0"); 
		}else{
			// Any other non-numeric text makes Double.parseDouble throw NumberFormatException,
			// which propagates to the caller.
			double scoreDouble = Double.parseDouble(score);
			// Each band rounds down to the half step below it: 3.7 falls in 3.5 to 4.0 and picks
			// the 3.5 drawable, while 0.3 picks zero stars.
			if(scoreDouble > 0 && scoreDouble < 0.5){
				res = rating.get("0.0");
			}else if (scoreDouble >= 0.5 && scoreDouble < 1.0){
				res = rating.get("0.5");
			}else if (scoreDouble >= 1.0 && scoreDouble < 1.5){
				res = rating.get("1.0");
			}else if (scoreDouble >= 1.5 && scoreDouble < 2.0){
				res = rating.get("1.5");
			}else if (scoreDouble >= 2.0 && scoreDouble < 2.5){
				res = rating.get("2.0");
			}else if (scoreDouble >= 2.5 && scoreDouble < 3.0){
				res = rating.get("2.5");
			}else if (scoreDouble >= 3.0 && scoreDouble < 3.5){
				res = rating.get("3.0");
			}else if (scoreDouble >= 3.5 && scoreDouble < 4.0){
				res = rating.get("3.5");
			}else if (scoreDouble >= 4.0 && scoreDouble < 4.5){
				res = rating.get("4.0");
			}else if (scoreDouble >= 4.5 && scoreDouble < 5.0){
				res = rating.get("4.5");
			}else if (scoreDouble >= 5.0){
				res = rating.get("5.0");
			}else{
				// Reached only for 0, negative scores or NaN, since for NaN every comparison above
				// is false.
				res = rating.get("0.0"); // 默认为0星
			}
		}
		return res;
	}
	
	/**
	 * 根据返回的评分，返回相应的星星个数（0-5个）
	 */
	public static String getRating(String score){
		String result = "";
		if(score == null || score.equals("-") || score.equals("")){
			result = "☆☆☆☆☆";
		}else{
			double scoreDouble = Double.parseDouble(score);
			// Floors to whole stars: 4.0 up to 5.0 shows four, 5.0 shows five. Scores above 5 or
			// below 0 show none.
			if(scoreDouble >= 0.0 && scoreDouble < 1.0){ 
				result = "☆☆☆☆☆"; 
			}else if(scoreDouble >= 1.0 && scoreDouble < 2.0){
				result = "★☆☆☆☆"; 
			}else if(scoreDouble >= 2.0 && scoreDouble < 3.0){
				result = "★★☆☆☆"; 
			}else if(scoreDouble >= 3.0 && scoreDouble < 4.0){
				result = "★★★☆☆"; 
			}else if(scoreDouble >= 4.0 && scoreDouble < 5.0){
				result = "★★★★☆"; 
			}else if(scoreDouble == 5.0){
				result = "★★★★★"; 
			}else{
				result = "☆☆☆☆☆"; 
			}
		}
		return result;
	}
	
	
	/**
	 * 在地图上打一个点标记该饭店的位置
	 */
	public static void addCurrentMarker(MapView map,GeoPoint currentLocation,Location mLocation,Context context){
		OverlayItem myLocationOverlayItem = null;
		// The item takes the location's address as its snippet and currentLocation as its point,
		// so the pin sits wherever the caller's GeoPoint says.
		myLocationOverlayItem = new OverlayItem("餐厅位置", mLocation.getAddress(), currentLocation);
		myLocationOverlayItem.setMarker(context.getResources().getDrawable(R.drawable.icon_map));
		ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
		items.add(myLocationOverlayItem);
		ItemizedOverlayWithFocus<OverlayItem> currentLocationOverlay;
		// A single tap returns true, which consumes it; a long press returns false and passes on.
		currentLocationOverlay = new ItemizedOverlayWithFocus<OverlayItem>(items, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
            @Override  
            public boolean onItemSingleTapUp(int index, OverlayItem item) {  
                return true;  
            }  
  
            @Override  
            public boolean onItemLongPress(int index, OverlayItem item) {  
                return false;  
            }  
        }, new DefaultResourceProxyImpl(context));
        currentLocationOverlay.setFocusItemsOnTap(true); 
        // Each call appends one more overlay, earlier markers stay until the caller removes them,
        // and no redraw is requested here.
        map.getOverlays().add(currentLocationOverlay);
	}
	
	
	
	/**
	 * 缩小图片
	 */
	public static Bitmap decodeSampledBitmapFromResource(
			String path, int reqWidth, int reqHeight) {

		// 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// In this bounds-only pass, decodeFile allocates no pixels and fills only outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;
		// inJustDecodeBounds has to be switched off first, or this decode would again return no
		// bitmap; the reused options object carries the computed sample size.
		Bitmap bitmap = BitmapFactory.decodeFile(path,options);

		return bitmap;
	}
	public static int calculateInSampleSize(
			BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// The image is shrunk only when at least one side exceeds its target; otherwise the size
		// stays 1, which means full resolution.
		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			/**
			 * 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			 * 一定都会大于等于目标的宽和高。
			 */
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		// Example: a 1000 high by 800 wide image with a 200x200 target gives ratios 5 and 4, so 4
		// is used and the decode comes out about 250x200.
		return inSampleSize;
	}
	
	/**
	 * 获取最后一页的页码
	 */
	public static int  getLastPage(Pager pager){
		int lastPage = 1;
		// total and limit arrive as strings; non-numeric text throws NumberFormatException, and a
		// limit of 0 makes the modulo below throw ArithmeticException.
		int total = Integer.parseInt(pager.getTotal());
		int limit = Integer.parseInt(pager.getLimit());
		// This is ceiling division: total 25 with limit 10 leaves remainder 5, so 2 + 1 = 3 pages,
		// total 20 gives exactly 2, and total 0 gives 0.
		if (total % limit == 0) {
			lastPage = total / limit;		
		} else {
			lastPage = total / limit + 1;
		}
		return lastPage;
	}
}
