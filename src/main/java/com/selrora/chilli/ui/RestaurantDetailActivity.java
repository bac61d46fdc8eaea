/*
 * Shows one restaurant's detail screen and the actions a user can take on it. initView binds the
 * views and registers the share-result receiver; initData then reads the restaurant id from the
 * intent and sends an authorized GET request. Each parsed response goes to mHandler, whose single
 * case fills every section, sets resDetail, mStoreid and sb, and reveals the action bar. The
 * action bar, refund row and share popup all read that state at click time, and every action needs
 * a non-null authorization token or it opens the login screen. The map shown depends on Google
 * Play services: a Google MapFragment when they are available, an osmdroid MapView when they are
 * not.
 */
package com.selrora.chilli.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.ResRecommendGridAda;
import com.selrora.chilli.adapter.ResReviewListAdapter;
import com.selrora.chilli.bean.meta.MetaRoot;
import com.selrora.chilli.bean.restaurantdetail.Business;
import com.selrora.chilli.bean.restaurantdetail.Location;
import com.selrora.chilli.bean.restaurantdetail.RecommendList;
import com.selrora.chilli.bean.restaurantdetail.RestaurantDetail;
import com.selrora.chilli.bean.restaurantdetail.Toggle;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.io.JsonToRestaurant;
import com.selrora.chilli.utils.ImageUtils;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.LogUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.WeiXinUtils;
import com.selrora.chilli.view.MyGridView;
import com.selrora.chilli.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

/**
 * Implements OnClickListener so the five action layouts and the refund row share one onClick,
 * which dispatches on the clicked view's id.
 */
public class RestaurantDetailActivity extends BaseActivity implements OnClickListener {

	private final String TAG = "RestaurantDetail";

	private ImageView backImage;
	private TextView titleText, rightText;
	private ImageView mHeadBg;

	private TextView mNameCN, mNameEN;
	private TextView mReviewNum;
	private ImageView mRating;
	private TextView mPrice;
	private TextView mStatus;
	private MyListView mListview;
	private MyGridView mGridView;

	/**
	 * xiaopiaoLayout is the refund row; the handler and shareBroadcast set its visibility, label
	 * and click listener from the refund status.
	 */
	private LinearLayout xiaopiaoLayout, noReviewLayout , mRecommendMustGoContainer;

	private RelativeLayout attentionLayout, writeLayout, callLayout, recommendLayout, signinLayout;
	private LinearLayout infoLayout, fiveLayout, messageLayout;
	private TextView infoText, priceText, recommendText, locationText;
	private LinearLayout addressLayout;

	/**
	 * Feature labels built from the business YES flags; addMessageViews turns each entry into an
	 * icon-and-text cell.
	 */
	List<String> stringList;

	/**
	 * Restaurant id from the intent extras; initData only sends its request when this is greater
	 * than zero.
	 */
	private long id;
	/**
	 * Null means not logged in. onResume refreshes it, so returning from the login screen enables
	 * the actions without reloading.
	 */
	private String authorization;
	private Handler mHandler;
	private RestaurantDetail resDetail;
	private static final int HANDLER_WHAT_DATA_INIT = 1;
	private ResReviewListAdapter mReviewListAdapter;
	private ResRecommendGridAda mRecommendGridAdapter;
	private Context mContext;
	private String postion;
	/**
	 * Filled from the response toggles and then kept current by the follow, unfollow and sign-in
	 * callbacks; they decide whether a tap follows or unfollows, and whether sign-in is sent at
	 * all.
	 */
	private boolean isFollow, isSignin;

	private TextView time1, time2, time3, time4, time5, time6, time7;
	/**
	 * Holds time1..time7 in order, so the i-th entry of the business hours list is written into
	 * the i-th view.
	 */
	List<TextView> viewList;
	private String name;

	private PopupWindow popupWindow;
	private ImageView shareImage;

	/**
	 * The logo decoded in initView; it is passed to both share calls together with the share text.
	 */
	Bitmap bitmap;

	/**
	 * Share text. It stays null until the handler builds it, and the share button does nothing
	 * while it is null.
	 */
	StringBuilder sb;
	private ScrollView mScrollView;
	private TextView lineText;

	private MapFragment map;
	private ImageView attentionImage, recommendImage, signinImage, writeImage, callImage;
	/**
	 * initView assigns this twice. The last assignment wins, so it refers to the time_container
	 * view that the handler hides when there are no hours.
	 */
	private View timeContainer;

	private TextView totalText;
	private TextView moreText;

	/**
	 * String form of the response id, set in the handler; every store request and the screens
	 * opened from here use it.
	 */
	private String mStoreid;

	private ImageView mExpandView;
	/**
	 * false shows the reason clipped to 4 lines; true lets it use as many lines as it needs.
	 */
	private boolean mIsMustgoExpanded = false;
	private TextView mMustgoContentView;
	/**
	 * Comes from the "mustgo_reason" extra; the container is only shown when this is non-empty.
	 */
	private String mMustGoReason;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.restaurant_detail_act);
		// initView must run before initData, because the handler and request callbacks that
		// initData creates write into the views that initView looks up.
		mContext = this;
		name = getIntent().getExtras().getString("name");

		WeiXinUtils.getIWXAPI(baseContext);

		initView();
		initData();
		// 0 is the Play services success code. Any other result shows the osmdroid map and hides
		// the Google map fragment; the handler repeats the same check to decide which map to fill.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (status != 0) {
			open_map.setVisibility(View.VISIBLE);
			getFragmentManager().beginTransaction().hide(map).commit();
		}
		
		// Starts the screen scrolled to the top.
		mScrollView.smoothScrollTo(0, 0);
	}

	private MapView open_map;

	/**
	 * Blurs with a 3x3 kernel whose weights sum to 16 but are divided by 22, so the result is also
	 * darkened to about 73%. Example: a uniform area of value 220 gives 220*16 = 3520, and 3520/22
	 * = 160.
	 */
	public static Bitmap convertToBlur(Bitmap bmp) {
		int[] gauss = new int[] { 1, 2, 1, 2, 4, 2, 1, 2, 1 };
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// The output is RGB_565, so the source's alpha is not kept; every written pixel is fully
		// opaque anyway.
		Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		int newR = 0;
		int newG = 0;
		int newB = 0;
		int delta = 22;
		int idx = 0;
		// Pixels are row-major: the pixel at row r, column c is at index r*width + c.
		int[] pixels = new int[width * height];
		bmp.getPixels(pixels, 0, width, 0, 0, width, height);
		// Skipping the outer row and column on each side keeps every 3x3 neighbour index in range;
		// those border pixels keep their original values. An image under 3 pixels in either
		// dimension passes through unchanged.
		for (int i = 1, length = height - 1; i < length; i++) {
			for (int k = 1, len = width - 1; k < len; k++) {
				idx = 0;
				for (int m = -1; m <= 1; m++) {
					for (int n = -1; n <= 1; n++) {
						// The m offset moves between rows and the n offset moves between columns;
						// idx walks gauss in the same row-major order.
						int pixColor = pixels[(i + m) * width + k + n];
						int pixR = Color.red(pixColor);
						int pixG = Color.green(pixColor);
						int pixB = Color.blue(pixColor);

						newR = newR + pixR * gauss[idx];
						newG = newG + pixG * gauss[idx];
						newB = newB + pixB * gauss[idx];
						idx++;
					}
				}

				// For colour components in 0..255, the sum is at most 255*16 = 4080, and 4080/22 =
				// 185. So the clamps below never change the value.
				newR /= delta;
				newG /= delta;
				newB /= delta;

				newR = Math.min(255, Math.max(0, newR));
				newG = Math.min(255, Math.max(0, newG));
				newB = Math.min(255, Math.max(0, newB));

				// The result is written back into the array being read. Later pixels therefore sum
				// over neighbours above and to the left that are already blurred.
				pixels[i * width + k] = Color.argb(255, newR, newG, newB);

				// Clears the accumulators before the next pixel, since they are only zeroed here
				// and at declaration.
				newR = 0;
				newG = 0;
				newB = 0;
			}
		}

		newBmp.setPixels(pixels, 0, width, 0, 0, width, height);

		return newBmp;
	}

	private void initView() {
		map = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		open_map = (MapView) findViewById(R.id.openmap);
		IntentFilter intentFilter = new IntentFilter("com.onion.share");
		// A LocalBroadcastManager receiver only sees broadcasts sent inside this process;
		// onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(shareBroadcast, intentFilter);
		ImageView headBackground = (ImageView) findViewById(R.id.restaurant_detail_head_bg2);
		// Placeholder image for the second header view.
		headBackground.setImageResource(R.drawable.tm_mh);

		viewList = new ArrayList<TextView>();
		stringList = new ArrayList<String>();

		backImage = (ImageView) findViewById(R.id.common_back);
		backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText = (TextView) findViewById(R.id.common_title);
		titleText.setText("");
		rightText = (TextView) findViewById(R.id.common_right);
		rightText.setVisibility(View.GONE);

		shareImage = (ImageView) findViewById(R.id.common_share);
		shareImage.setVisibility(View.VISIBLE);
		shareImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share text is built when the detail arrives.
				if (sb != null) {
					initPop();
				}
			}
		});

		mScrollView = (ScrollView) findViewById(R.id.restaurant_detail_scrollview);
		mHeadBg = (ImageView) findViewById(R.id.restaurant_detail_head_bg);
		mNameCN = (TextView) findViewById(R.id.restaurant_detail_name_cn);
		mNameEN = (TextView) findViewById(R.id.restaurant_detail_name_en);
		mReviewNum = (TextView) findViewById(R.id.restaurant_detail_reviewnum);
		mRating = (ImageView) findViewById(R.id.restaurant_detail_rating);
		mPrice = (TextView) findViewById(R.id.restaurant_detail_store_price);
		mStatus = (TextView) findViewById(R.id.restaurant_detail_status);
		mListview = (MyListView) findViewById(R.id.restaurant_detail_review_list);
		// Stops the embedded list from taking focus, which would make the enclosing ScrollView
		// jump to it.
		mListview.setFocusable(false);
		mGridView = (MyGridView) findViewById(R.id.restaurant_detail_grid);

		infoLayout = (LinearLayout) findViewById(R.id.restaurant_detail_jianjie);
		infoText = (TextView) findViewById(R.id.restaurant_detail_det_info);
		messageLayout = (LinearLayout) findViewById(R.id.restaurant_detail_info);
		locationText = (TextView) findViewById(R.id.restaurant_detail_location);
		addressLayout = (LinearLayout) findViewById(R.id.restaurant_detail_address);
		priceText = (TextView) findViewById(R.id.restaurant_detail_price);
		recommendText = (TextView) findViewById(R.id.restaurant_detail_recommend);

		xiaopiaoLayout = (LinearLayout) findViewById(R.id.restaurant_detail_xiaopiao);
		noReviewLayout = (LinearLayout) findViewById(R.id.restaurant_detail_no_review);
		lineText = (TextView) findViewById(R.id.restaurant_detail_line);
		timeContainer = findViewById(R.id.price_container);
		
		mRecommendMustGoContainer = (LinearLayout) findViewById(R.id.restaurant_mustgo_container);
		mMustgoContentView = (TextView) findViewById(R.id.restaurant_recommend_reason);
		mExpandView = (ImageView) findViewById(R.id.expandview);
		
		time1 = (TextView) findViewById(R.id.tiem1);
		time2 = (TextView) findViewById(R.id.tiem2);
		time3 = (TextView) findViewById(R.id.tiem3);
		time4 = (TextView) findViewById(R.id.tiem4);
		time5 = (TextView) findViewById(R.id.tiem5);
		time6 = (TextView) findViewById(R.id.tiem6);
		time7 = (TextView) findViewById(R.id.tiem7);


		viewList.add(time1);
		viewList.add(time2);
		viewList.add(time3);
		viewList.add(time4);
		viewList.add(time5);
		viewList.add(time6);
		viewList.add(time7);
		
		// Every grid item opens the same recommendation screen for the store; the tapped position
		// is not used.
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RecommendActivity.recommendIntent(baseContext, mStoreid);
			}
		});

		totalText = (TextView) findViewById(R.id.restaurant_detail_total);
		moreText = (TextView) findViewById(R.id.restaurant_detail_more);
		moreText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads resDetail at click time. This text is only made visible by the handler's
				// branch for restaurants that have reviews.
				ReviewDetailActivity.reviewDetailIntent(RestaurantDetailActivity.this, mStoreid, resDetail.getResponse()
						.getName());
			}
		});

		fiveLayout = (LinearLayout) findViewById(R.id.restaurant_detail_layout_five);
		// The action bar stays hidden until the handler runs, so the action clicks in onClick only
		// happen after resDetail is set.
		fiveLayout.setVisibility(View.GONE);

		callLayout = (RelativeLayout) findViewById(R.id.restaurant_detail_layout_call);
		attentionLayout = (RelativeLayout) findViewById(R.id.restaurant_detail_layout_attention);
		recommendLayout = (RelativeLayout) findViewById(R.id.restaurant_detail_layout_recommend);
		signinLayout = (RelativeLayout) findViewById(R.id.restaurant_detail_layout_signin);
		writeLayout = (RelativeLayout) findViewById(R.id.restaurant_detail_layout_write);

		callImage = (ImageView) findViewById(R.id.restaurant_detail_img_call);
		attentionImage = (ImageView) findViewById(R.id.restaurant_detail_img_attention);
		recommendImage = (ImageView) findViewById(R.id.restaurant_detail_img_recommend);
		signinImage = (ImageView) findViewById(R.id.restaurant_detail_img_signin);
		writeImage = (ImageView) findViewById(R.id.restaurant_detail_img_write);

		// All five action layouts go to this class's onClick, which tells them apart by view id.
		callLayout.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);
		signinLayout.setOnClickListener(this);
		writeLayout.setOnClickListener(this);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
		timeContainer = findViewById(R.id.time_container);
		loadingView();
	}

	private void initData() {
		authorization = Constants.getAuthorization(baseContext);
		id = getIntent().getExtras().getLong("id");
		postion = getIntent().getExtras().getString("postion");
		mMustGoReason = getIntent().getExtras().getString("mustgo_reason");

		// Created on the UI thread during onCreate, so the handler runs on that thread's looper
		// and may update views; the network callbacks reach it through sendMessage.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HANDLER_WHAT_DATA_INIT:
					// Reveals the action bar; from now on its click handlers can rely on resDetail
					// and mStoreid.
					fiveLayout.setVisibility(View.VISIBLE);
					resDetail = (RestaurantDetail) msg.obj;
					mStoreid = resDetail.getResponse().getId() + "";
					// Loads the photo asynchronously and shows a box-blurred copy in the header.
					// Any exception from the blur is only printed, and the header keeps its
					// current image.
					Constants.imageLoader.loadImage(resDetail.getResponse().getPhoto(),
							new SimpleImageLoadingListener() {

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									super.onLoadingComplete(imageUri, view, loadedImage);
									try {
										Drawable drawable = ImageUtils.BoxBlurFilter(loadedImage);
										mHeadBg.setImageDrawable(drawable);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							});

					String namecn = resDetail.getResponse().getNameCn();
					// A null or empty Chinese name hides its view rather than leaving a blank
					// line.
					if (namecn != null && !namecn.equals("")) {
						mNameCN.setText(resDetail.getResponse().getNameCn());
					} else {
						mNameCN.setVisibility(View.GONE);
					}
					mNameEN.setText(resDetail.getResponse().getName());
					
					if(!TextUtils.isEmpty(mMustGoReason)){
						mRecommendMustGoContainer.setVisibility(View.VISIBLE);
						mMustgoContentView.setText(mMustGoReason);
						mExpandView.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Each tap flips between the 4-line clamp and unlimited lines, and
								// swaps the arrow to match.
								if(mIsMustgoExpanded){
									mIsMustgoExpanded = false;
									mMustgoContentView.setMaxLines(4);
									mExpandView.setImageResource(R.drawable.textview_arrow_down);
								}else{
									mIsMustgoExpanded = true;
									mMustgoContentView.setMaxLines(Integer.MAX_VALUE);
									mExpandView.setImageResource(R.drawable.textview_arrow_up);
								}
							}
						});
						// Posted so the line count is read after the text has been laid out.
						// Example: a reason that wraps to 6 lines is clamped to 4 and shows the
						// arrow; one that takes 3 lines hides the arrow.
						mMustgoContentView.post(new Runnable() {
							
							@Override
							public void run() {
								int linecount = mMustgoContentView.getLineCount();
								if(linecount > 4){
									mExpandView.setVisibility(View.VISIBLE);
									mMustgoContentView.setMaxLines(4);
								}else{
									mExpandView.setVisibility(View.GONE);
								}
							}
						});
					}
					
					int reviewCount = resDetail.getResponse().getReviewsTotal();
					// With zero reviews, the empty-state layout replaces the list. Tapping it
					// opens the add-review screen if there is a token, or the login screen if
					// there is not.
					if (reviewCount == 0) {
						mReviewNum.setText("");
						lineText.setVisibility(View.GONE);
						totalText.setText("网友评论");
						noReviewLayout.setVisibility(View.VISIBLE);
						moreText.setVisibility(View.GONE);
						noReviewLayout.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Checks the stored token at tap time instead of the authorization
								// field.
								if (Constants.getAuthorization(baseContext) != null) {
									AddReviewActivity.addReviewIntent(baseContext, resDetail.getResponse().getId() + "",
											resDetail.getResponse().getName(), false);
								} else {
									LoginActivity.LoginIntent(baseContext);
								}
							}
						});
					} else {
						// Example: 12 reviews gives the count text "12条评论" and the link
						// "查看更多评论(12)".
						mReviewNum.setText(resDetail.getResponse().getReviewsTotal() + "条评论");
						lineText.setVisibility(View.VISIBLE);
						mReviewNum.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ReviewDetailActivity.reviewDetailIntent(baseContext, mStoreid, resDetail.getResponse()
										.getName());
							}
						});
						noReviewLayout.setVisibility(View.GONE);
						mReviewListAdapter = new ResReviewListAdapter(mContext, resDetail.getResponse().getReview().getLists());
						mListview.setAdapter(mReviewListAdapter);
						// Run after setting the adapter, so the list is sized to show all of its
						// rows inside the ScrollView.
						setListViewHeightBasedOnChildren(mListview);
						totalText.setText("网友评论");
						moreText.setText("查看更多评论(" + reviewCount + ")");
					}

					// 返现
					String status = resDetail.getResponse().getRefund().getStatus();
					// available and need_review make the row clickable, handled in onClick.
					// refunded and wait_audit show the label without a listener, and not_available
					// hides the row. Any other status leaves the row as it was.
					String label_text = resDetail.getResponse().getRefund().label_text;
					if ("available".equals(status)) {
						xiaopiaoLayout.setVisibility(View.VISIBLE);
						priceText.setText(label_text);
						xiaopiaoLayout.setOnClickListener(RestaurantDetailActivity.this);
					} else if (status.equals("refunded")) {
						xiaopiaoLayout.setVisibility(View.VISIBLE);
						priceText.setText(label_text);
						xiaopiaoLayout.setOnClickListener(null);
					} else if ("not_available".equals(status)) {
						xiaopiaoLayout.setVisibility(View.GONE);
					} else if ("need_review".equals(status)) {
						xiaopiaoLayout.setVisibility(View.VISIBLE);
						priceText.setText(label_text);
						xiaopiaoLayout.setOnClickListener(RestaurantDetailActivity.this);
					} else if ("wait_audit".equals(status)) {
						xiaopiaoLayout.setVisibility(View.VISIBLE);
						priceText.setText(label_text);
						xiaopiaoLayout.setOnClickListener(null);
					}

					mRating.setImageResource(Constants.getRatingImg(resDetail.getResponse().getRating() + ""));
					// Example: currency "$" and a price of 20 give "$20/人".
					mPrice.setText(resDetail.getResponse().getCurrency() + resDetail.getResponse().getPresonPrice() + "/人");
					mStatus.setText(resDetail.getResponse().getStatus());
					// A total of 0 leaves the grid without an adapter. Otherwise the adapter is
					// given the total and then each listed item is added.
					int total = resDetail.getResponse().getRecommend().getTotal();
					if (total == 0) {
						recommendText.setText("");
					} else {
						mRecommendGridAdapter = new ResRecommendGridAda(mContext, resDetail.getResponse().getRecommend().getTotal());
						recommendText.setText("网友推荐(" + resDetail.getResponse().getRecommend().getTotal() + ")");
						List<RecommendList> lists = resDetail.getResponse().getRecommend().getLists();
						for (int i = 0; i < lists.size(); i++) {
							mRecommendGridAdapter.add(lists.get(i));
						}
						mGridView.setAdapter(mRecommendGridAdapter);
					}

					Business b = resDetail.getResponse().getBusiness();
					List<String> hours = b.getHours();
					// Hour i goes into the i-th time view, and only those views are made visible;
					// a null or empty list hides the whole hours container.
					if (hours != null && hours.size() > 0) {
						for (int i = 0; i < hours.size(); i++) {
							viewList.get(i).setText(hours.get(i));
							viewList.get(i).setVisibility(View.VISIBLE);
						}
					} else {
						timeContainer.setVisibility(View.GONE);
					}
					// final so the click listeners and map callback below can capture it.
					final Location location = resDetail.getResponse().getLocation();

					// Opens the full map screen with coordinates, title and address passed as
					// strings.
					addressLayout.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(baseContext, MapActivity.class);
							intent.putExtra("lat", location.getLat() + "");
							intent.putExtra("lng", location.getLng() + "");
							intent.putExtra("title", resDetail.getResponse().getName() + "");
							intent.putExtra("address", location.getAddress() + "");
							startActivity(intent);
						}
					});
					int playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(RestaurantDetailActivity.this);
					if (playServicesStatus != 0) {
						// osmdroid path: MAPNIK tiles, multi-touch off, zoom 15. The latitude is
						// used as a double, while the longitude is a string and is parsed first.
						open_map.setTileSource(TileSourceFactory.MAPNIK);
						open_map.setMultiTouchControls(false);
						IMapController controller = open_map.getController();
						controller.setZoom(15);

						LogUtils.v("TAG", location.getLat() + " " + location.getLng());
						double lat = location.getLat();
						double lng = Double.parseDouble(location.getLng());
						GeoPoint point2 = new GeoPoint(lat, lng);
						controller.setCenter(point2);
						// The marker is added through a shared helper that receives the location
						// and context.
						Constants.addCurrentMarker(open_map, point2, location, mContext);

						open_map.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(baseContext, MapActivity.class);
								intent.putExtra("lat", location.getLat() + "");
								intent.putExtra("lng", location.getLng() + "");
								intent.putExtra("title", resDetail.getResponse().getName() + "");
								intent.putExtra("address", location.getAddress() + "");
								startActivity(intent);
							}
						});
					} else {
						// Google Maps path: the map arrives asynchronously. In the callback the
						// camera goes to zoom 13, gestures and my-location are turned off, and a
						// map tap opens the same full map screen.
						map.getMapAsync(new OnMapReadyCallback() {

							@Override
							public void onMapReady(GoogleMap googleMap) {
								LatLng sydney = new LatLng(location.getLat(), Double.parseDouble(location.getLng()));
								googleMap.getUiSettings().setAllGesturesEnabled(false);
								googleMap.getUiSettings().setScrollGesturesEnabled(false);
								googleMap.setMyLocationEnabled(false);
								googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 13));
								googleMap.addMarker(new MarkerOptions().title(resDetail.getResponse().getName())
										.snippet(location.getAddress()).position(sydney));
								googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

									@Override
									public void onMapClick(LatLng point) {
										Intent intent = new Intent(baseContext, MapActivity.class);
										intent.putExtra("lat", location.getLat() + "");
										intent.putExtra("lng", location.getLng() + "");
										intent.putExtra("title", resDetail.getResponse().getName() + "");
										intent.putExtra("address", location.getAddress() + "");
										startActivity(intent);
									}
								});
							}
						});
					}
					if (b.getIntroduce() != null && !b.getIntroduce().equals("")) {
						infoLayout.setVisibility(View.VISIBLE);
						infoText.setText(b.getIntroduce());
					}
					// Only the exact string "YES" counts. The order of these checks sets the order
					// of the cells, and each label must match a case in getImageResource to get
					// its icon.
					if ("YES".equals(b.getDelivery())) {
						stringList.add("供外卖送餐");
					}
					if ("YES".equals(b.getCreditcard())) {
						stringList.add("接受信用卡");
					}
					if ("YES".equals(b.getTakeout())) {
						stringList.add("带走吃 :)");
					}
					if ("YES".equals(b.getAppointment())) {
						stringList.add("必须预约");
					}
					if ("YES".equals(b.getTicketreservation())) {
						stringList.add("接受订座");
					}
					locationText.setText(resDetail.getResponse().getLocation().getAddress());

					addMessageViews(stringList);

					Toggle t = resDetail.getResponse().getToggle();
					if ("YES".equals(t.getFavorite())) {
						isFollow = true;
						attentionImage.setImageResource(R.drawable.eye_o);
					}
					if ("YES".equals(t.getRecommend())) {
						recommendImage.setImageResource(R.drawable.like_o);
					}
					if ("YES".equals(t.getSignin())) {
						isSignin = true;
						signinImage.setImageResource(R.drawable.location_o);
					}
					if ("YES".equals(t.getReview())) {
						// Constants.isReview is static and shared with other screens; onResume
						// reads it and onDestroy clears it.
						Constants.isReview = true;
						writeImage.setImageResource(R.drawable.edit_o);
					}

					// Share text is the rating text, then "$", the price and "/人" followed by four
					// spaces, then the address. Assigning sb is what enables the share button.
					sb = new StringBuilder(Constants.getRating(resDetail.getResponse().getRating() + ""));
					sb.append("$" + resDetail.getResponse().getPresonPrice() + "/人    ");
					sb.append(resDetail.getResponse().getLocation().getAddress() + "");
					dissProgressDialog();
					break;
				}
			}

		};

		// With an id of 0 or less no request is sent, so the screen stays in its loading state.
		if (id > 0) {
			Map<String, String> headParams = new HashMap<String, String>();
			headParams.put("Authorization", authorization);
			NetUtils.getStringReq(URLs.API_URL_RESTAURANT_DETAIL + id, headParams,
					new Listener<String>() {

						@Override
						public void onResponse(String s) {
							RestaurantDetail restaurantDetail = JsonToRestaurant.getRestaurantDetail(s);
							// Treated as a failure when parsing returns null or the meta code is
							// anything other than 200.
							if(restaurantDetail == null || restaurantDetail.getMetum().getCode() != 200){
								onLoadFailure(mScrollView);
							}else {
								// The success state is shown first; the views are filled once the
								// handler processes the message.
								onLoadSuccess(mScrollView);
								Message msg = new Message();
								msg.obj = restaurantDetail;
								msg.what = HANDLER_WHAT_DATA_INIT;
								mHandler.sendMessage(msg);
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							LogUtils.e(TAG, volleyError.toString());
							onLoadFailure(mScrollView);
						}
					});
		}
	}

	// 计算listview高度
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Example: 3 rows of 100 px with a 2 px divider give 300 + 2*2 = 304 px.
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
			// natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Builds one horizontal row of equal-width cells, each an icon above-or-beside its label, and
	 * appends it to messageLayout. Every call adds a new row, even when the list is empty.
	 */
	private void addMessageViews(List<String> viewData) {
		LinearLayout root = new LinearLayout(baseContext);
		root.setGravity(Gravity.LEFT);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(lp);

		for (int i = 0; i < viewData.size(); i++) {
			String data = viewData.get(i);
			LinearLayout child = new LinearLayout(baseContext);
			// Width MATCH_PARENT with weight 1 on every cell splits the row evenly; the height is
			// a fixed 50 px.
			LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 50);
			childLp.weight = 1;
			childLp.leftMargin = 3;
			childLp.rightMargin = 3;
			child.setGravity(Gravity.CENTER);
			child.setLayoutParams(childLp);

			ImageView iv = new ImageView(baseContext);
			RelativeLayout.LayoutParams ivLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The icon is chosen by the label text itself.
			iv.setImageResource(getImageResource(data));
			iv.setLayoutParams(ivLp);

			TextView tv = new TextView(baseContext);
			// setTextSize(float) uses sp units, so this is 10 sp.
			tv.setTextSize(10);
			RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(tvLp);
			tv.setText(viewData.get(i));
			tv.setGravity(Gravity.CENTER);

			child.addView(iv);
			child.addView(tv);
			root.addView(child);
		}
		messageLayout.addView(root);
	}

	/**
	 * Maps the five labels added in the handler to their icons, and returns 0 for any other label.
	 */
	private int getImageResource(String name) {
		if ("供外卖送餐".equals(name)) {
			return R.drawable.tr_2;
		} else if ("接受信用卡".equals(name)) {
			return R.drawable.tr_3;
		} else if ("带走吃 :)".equals(name)) {
			return R.drawable.tr_4;
		} else if ("必须预约".equals(name)) {
			return R.drawable.tr_1;
		} else if ("接受订座".equals(name)) {
			return R.drawable.tr_5;
		}
		return 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(shareBroadcast);
		// Clears the static flags so the next detail screen does not start with another
		// restaurant's review or recommend icon.
		Constants.isReview = false;
		Constants.isRecommend = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.restaurant_detail_layout_call:
			// An empty formatted number shows a toast. Otherwise ACTION_DIAL opens the dialer with
			// the number filled in, without placing the call.
			if (resDetail.getResponse().getTelephone().getFormat().equals("")) {
				T.showShort(baseContext, "这个餐厅暂无电话");
			} else {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ resDetail.getResponse().getTelephone().getFormat()));
				startActivity(intent);
			}
			break;
		case R.id.restaurant_detail_layout_attention:
			// Uses the field that onResume refreshes, so a login finished on another screen takes
			// effect here.
			if (authorization != null) {
				if (!isFollow) {
					follow();
				} else {
					unFollow();
				}
			} else {
				LoginActivity.LoginIntent(baseContext);
			}
			break;
		case R.id.restaurant_detail_layout_write:
			if (authorization != null) {
				AddReviewActivity.addReviewIntent(baseContext, mStoreid, resDetail.getResponse().getName(), false);
			} else {
				LoginActivity.LoginIntent(baseContext);
			}
			break;
		case R.id.restaurant_detail_layout_recommend:
			if (authorization != null) {
				PraiseRecommendActivity.PraiseRecommendIntent(baseContext, mStoreid);
			} else {
				LoginActivity.LoginIntent(baseContext);
			}
			break;
		case R.id.restaurant_detail_layout_signin:
			if (authorization != null) {
				// Sign-in is sent only once; after it succeeds, or when the response toggle says
				// the user already signed in, taps do nothing.
				if (!isSignin) {
					signin();
				}
			} else {
				LoginActivity.LoginIntent(baseContext);
			}
			break;
		case R.id.restaurant_detail_xiaopiao:
			if (authorization != null) {
				// Re-reads the status from the response. Only available (camera screen, if the
				// device has a camera) and need_review (add-review screen) act, since the other
				// statuses get no listener from the handler.
				String status = resDetail.getResponse().getRefund().getStatus();
				if (status.equals("available")) {
					if (checkCameraHardWare(baseContext)) {
						Intent intent = new Intent(baseContext, TicketCamearActivity.class);
						intent.putExtra("StoreId", mStoreid);
						baseContext.startActivity(intent);
					}
				} else if ("need_review".equals(status)) {
					AddReviewActivity.addReviewIntent(baseContext, mStoreid, resDetail.getResponse().getName(), false);
				}
			} else {
				LoginActivity.LoginIntent(baseContext);
			}
			break;

		default:
			break;
		}
	}

	private boolean checkCameraHardWare(Context context) {
		// Returns whether the device reports the camera feature.
		PackageManager pm = context.getPackageManager();
		// 利用PackageManager对象的hasSystemFeature方法判断是否有摄像头的存在。
		// 如果有则返回真
		if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up flags that other screens set, so the icons reflect a recommend or review made
		// elsewhere.
		if (Constants.isRecommend) {
			recommendImage.setImageResource(R.drawable.like_o);
		}
		if (Constants.isReview) {
			writeImage.setImageResource(R.drawable.edit_o);
		}
		authorization = Constants.getAuthorization(baseContext);
	}

	@Override
	public void reLoadData() {
		reLoadingView();
		Map<String, String> headParams = new HashMap<String, String>();
		headParams.put("Authorization", authorization);
		NetUtils.getStringReq(URLs.API_URL_RESTAURANT_DETAIL + id, headParams,
				new Listener<String>() {

					@Override
					public void onResponse(String s) {
						RestaurantDetail restaurantDetail = JsonToRestaurant.getRestaurantDetail(s);
						if(restaurantDetail != null && restaurantDetail.getMetum().getCode() == 200){
							Message msg = new Message();
							msg.obj = restaurantDetail;
							msg.what = HANDLER_WHAT_DATA_INIT;
							mHandler.sendMessage(msg);
							onLoadSuccess(mScrollView);
						} else {
							onLoadFailure(mScrollView);
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						LogUtils.e(TAG, volleyError.toString());
						onLoadFailure(mScrollView);
					}
				});
	}

	// 签到
	private void signin() {
		// Posts the store id. Success needs meta code "200" and stat "ok", both compared as
		// strings; the progress dialog is dismissed on both paths.
		if (authorization != null) {
			showProgressDialog("正在签到...");
			Map<String, String> headParams = new HashMap<String, String>();
			headParams.put("Authorization", authorization);
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", mStoreid);
			NetUtils.postStringReq(URLs.API_URL_SIGNIN, params, headParams,
					new Listener<String>() {

						@Override
						public void onResponse(String s) {
							MetaRoot mr = JsonUtils.fromJson(s, MetaRoot.class);
							if (mr.getMeta().getCode().equals("200") && mr.getMeta().getStat().equals("ok")) {
								T.showShort(baseContext, "签到成功");
								signinImage.setImageResource(R.drawable.location_o);
								isSignin = true;
							} else {
								T.showShort(baseContext, "签到失败");
							}
							dissProgressDialog();
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							T.showShort(baseContext, "签到失败");
							dissProgressDialog();
						}
					});
		}
	}

	// 关注
	private void follow() {
		// Success marks the store as followed and shows the filled eye icon; a failed response or
		// network error sets it back to not followed.
		if (authorization != null) {
			showProgressDialog("正在关注...");
			Map<String, String> headParams = new HashMap<String, String>();
			headParams.put("Authorization", authorization);
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", mStoreid);
			NetUtils.postStringReq(URLs.API_URL_FOLLOW, params, headParams,
					new Listener<String>() {

						@Override
						public void onResponse(String s) {
							MetaRoot mr = JsonUtils.fromJson(s, MetaRoot.class);
							if (mr.getMeta().getCode().equals("200") && mr.getMeta().getStat().equals("ok")) {
								T.showShort(baseContext, "关注成功");
								isFollow = true;
								attentionImage.setImageResource(R.drawable.eye_o);
							} else {
								T.showShort(baseContext, "关注失败");
								isFollow = false;
								attentionImage.setImageResource(R.drawable.eye_n);
							}
							dissProgressDialog();
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							isFollow = false;
							T.showShort(baseContext, "关注失败");
							attentionImage.setImageResource(R.drawable.eye_n);
							dissProgressDialog();
						}
					});
		}
	}

	// 取消关注
	private void unFollow() {
		if (authorization != null) {
			showProgressDialog("正在取消关注...");
			Map<String, String> headParams = new HashMap<String, String>();
			headParams.put("Authorization", authorization);
			Map<String, String> params = new HashMap<String, String>();
			// Unlike follow, the id is sent under the array-style key "id[]".
			params.put("id[]", mStoreid);
			NetUtils.postStringReq(URLs.API_URL_UNFOLLOW, params, headParams,
					new Listener<String>() {

						@Override
						public void onResponse(String s) {
							MetaRoot mr = JsonUtils.fromJson(s, MetaRoot.class);
							// On any failure the state returns to followed, since the unfollow did
							// not take effect.
							if (mr.getMeta().getCode().equals("200") && mr.getMeta().getStat().equals("ok")) {
								T.showShort(baseContext, "取消关注成功");
								isFollow = false;
								attentionImage.setImageResource(R.drawable.eye_n);
							} else {
								T.showShort(baseContext, "取消关注失败");
								isFollow = true;
								attentionImage.setImageResource(R.drawable.eye_o);
							}
							dissProgressDialog();
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							isFollow = true;
							T.showShort(baseContext, "取消关注失败");
							dissProgressDialog();
							attentionImage.setImageResource(R.drawable.eye_o);
						}
					});
		}
	}

	private BroadcastReceiver shareBroadcast = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Share results arrive as a local broadcast. Without a true "IsSucces" extra only a
			// failure toast is shown.
			String url = intent.getStringExtra("html");
			String content = intent.getStringExtra("content");
			boolean success = intent.getBooleanExtra("IsSucces", false);
			if (!success) {
				T.showShort(baseContext, "分享失败...");
				return;
			}
			// After a successful share the refund row shows a fixed notice and stops responding to
			// taps.
			xiaopiaoLayout.setVisibility(View.VISIBLE);
			priceText.setText("本餐厅每月只支持一次返现");
			xiaopiaoLayout.setOnClickListener(null);
		}
	};

	/**
	 * A new popup is inflated on every tap. Both buttons dismiss it after trying to share, and if
	 * the share app is missing they show a toast instead.
	 */
	private void initPop() {
		View view = LayoutInflater.from(baseContext).inflate(R.layout.pop_share, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ImageView weixin = (ImageView) view.findViewById(R.id.pop_share_img_weixin);
		ImageView pengyouquan = (ImageView) view.findViewById(R.id.pop_share_img_pengyouquan);
		weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isInstalled = WeiXinUtils.isInstalledWeixin(baseContext);
				if (isInstalled) {
					T.showShort(baseContext, "正在分享");
					// Same call as the other button except for the first argument, which is 0 here
					// and 1 there.
					WeiXinUtils.wechatShareWithIcon(0, bitmap, sb.toString(), resDetail.getResponse().getName(), resDetail.getResponse()
							.getShare_url(), resDetail.getResponse().getShare_icon());
				} else {
					T.showLong(baseContext, "手机未安装微信,分享失败");
				}
				popupWindow.dismiss();
			}
		});
		pengyouquan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isInstalled = WeiXinUtils.isInstalledWeixin(baseContext);
				if (isInstalled) {
					T.showShort(baseContext, "正在分享");
					WeiXinUtils.wechatShareWithIcon(1, bitmap, sb.toString(), resDetail.getResponse().getName(), resDetail.getResponse()
							.getShare_url(), resDetail.getResponse().getShare_icon());
				} else {
					T.showLong(baseContext, "手机未安装微信,分享失败");
				}

				popupWindow.dismiss();
			}
		});
		// Tapping the area outside the panel dismisses the popup.
		view.findViewById(R.id.pop_share_root).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		// Swallows clicks so taps inside the panel don't reach the dismissing root
		view.findViewById(R.id.pop_share_opiont).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Anchored to the scroll view and shown at the bottom of the window.
		popupWindow.showAtLocation((View) findViewById(R.id.restaurant_detail_scrollview), Gravity.BOTTOM, 0, 0);
	}
}
