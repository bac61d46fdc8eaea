/*
 * Shows a paged restaurant list whose header holds a banner carousel and a bar of three filters
 * (area, taste category and sort order), and keeps a history of opened restaurants. On creation it
 * asks for the first list page and for the options; the options answer goes through mHandler to
 * fill the area, category and order lists, the banners and the default area filter. Picking a
 * filter in the shared PopupWindow, or a CityChangeEvent from EventBus, resets page and the list,
 * then asks again. The page counter, the mLoading flag, the locale, category and order strings and
 * the "MainTtile" preference (the chosen area index) are shared by the callbacks, popups and
 * request code.
 */
package com.selrora.chilli.ui.frgment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.MainListAdapter;
import com.selrora.chilli.adapter.PopListAdapter;
import com.selrora.chilli.bean.CityChangeEvent;
import com.selrora.chilli.bean.history.HistoryRestaurant;
import com.selrora.chilli.bean.options.Area;
import com.selrora.chilli.bean.options.Banner;
import com.selrora.chilli.bean.options.Category;
import com.selrora.chilli.bean.options.Child;
import com.selrora.chilli.bean.options.Options;
import com.selrora.chilli.bean.options.Order;
import com.selrora.chilli.bean.restaurant.Restaurant;
import com.selrora.chilli.bean.restaurant.RestaurantList;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.io.JsonToRestaurant;
import com.selrora.chilli.ui.RestaurantDetailActivity;
import com.selrora.chilli.ui.SearchActivity;
import com.selrora.chilli.ui.SelectCityActivity;
import com.selrora.chilli.ui.WebViewActivity;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.LogUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.view.AutoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 餐厅主Fragment
 */
public class RestaurantFrgm extends BaseFragment {

	public static final int APP_HANDLER_WHAT_LIST_DATA_RE = 999991;

	/**
	 * Log tag
	 */
	private String TAG = "RestaurantFrgm";
	/**
	 * 上下文对象
	 */
	private Context mContext;
	/**
	 * Handler What
	 */
	private final int HANDLER_WHAT_OPTIONS = 0x01;
	private final int HANDLER_WHAT_RESTAURANT = 0x02;
	/**
	 * ListView
	 */
	private PullToRefreshListView pullListView;

	/**
	 * Handler When network request
	 */
	private Handler mHandler;
	/**
	 * Config in here
	 */
	public Options options;
	/**
	 * Dialogs
	 */
	private ProgressDialog pd;// 进度条
	private AlertDialog.Builder dialog;// 提示
	/**
	 * List adapter
	 */
	private MainListAdapter restaurantAda;
	/**
	 * Restaurant List
	 */
	private List<Restaurant> restaurantList;
	/**
	 * Area data
	 */
	private List<Area> areaData;
	/**
	 * List Title
	 */
	private List<String> titleData, childData;
	/**
	 * Category
	 */
	private List<Category> categoryList;
	/**
	 * order
	 */
	private List<Order> orderList;
	/**
	 * PopupWindow
	 */
	private PopupWindow popupWindow;
	/**
	 * UI
	 */
	private TextView tasteText, addressText, backText;
	/**
	 * Filter-bar tap targets from the banner header; cityLayout instead sits in the page layout
	 * and opens city selection.
	 */
	private RelativeLayout tasteLayout, addressLayout, backLayout,
			cityLayout;
	/**
	 * Anchor under which the filter popup drops down.
	 */
	private LinearLayout popLayout;
	/**
	 * Left popup list over titleData; initPop makes a new one each time the popup opens.
	 */
	PopListAdapter popAdapter;
	/**
	 * Right popup list over childData, used by all three popup types; click handlers refresh it
	 * after childData changes in place.
	 */
	PopListAdapter popchildAdapter;
	/**
	 * Passed to the image loader for each banner image.
	 */
	private Constants.AnimateFirstDisplayListener animateFirstListener = new Constants.AnimateFirstDisplayListener();
	/**
	 * UI
	 */
	private View bannerHead;
	/**
	 * Arrow icons of the three filters: each is set to title_up when its popup opens, and all are
	 * reset to title_bottom on dismiss.
	 */
	private ImageView image1, image2, image3;
	private TextView mCityView;
	/**
	 * History files
	 */
	private List<Restaurant> historyList;
	/**
	 * Wrapper that Gson writes into the "HistoryRestaurant" preference each time a new restaurant
	 * joins historyList.
	 */
	private HistoryRestaurant hr;
	/**
	 * Set while a page of the list is asked for, so the end of the list and a pull ask once.
	 */
	private boolean mLoading;
	/**
	 * Banner files
	 */
	private AutoScrollViewPager mPosterPager;
	/**
	 * Holds one indicator dot per banner, rebuilt by initPoints.
	 */
	private LinearLayout pointsLayout;
	/**
	 * Banner parameter
	 */
	private int index = 0;
	private List<Banner> posterImage = null;// 轮播图数据集合
	private List<ImageView> points = null;// 轮播点数据集合
	/**
	 * Number of banners; used as the modulus that maps the pager's huge page positions onto
	 * posterImage and points.
	 */
	private int count = 0;// 轮播图数量
	/**
	 * Passed to the auto-scroll pager's setInterval.
	 */
	private int interval = 4000;// 间隔时间
	/**
	 * List parameter
	 */
	private String locale = "";// 区域
	/**
	 * These filter values are appended unchanged to the list query, so an empty value is sent as
	 * an empty parameter.
	 */
	private String category = "";// 类型
	private String order = "";// 排序
	/**
	 * Pop parameter
	 */
	private ListView listview = null,listchildview = null;
	/**
	 * Container of the left list; it is visible only in the address popup.
	 */
	private LinearLayout layout = null;// ListView的第一个条目
	private int postion = 0;// 第一个ListView的点击位置
	/**
	 * data parameter
	 */
	private int page = 0;

	/**
	 * Fragments need a public no-argument constructor so the platform can recreate them.
	 */
	public RestaurantFrgm() {
	}

	/**
	 * mContext is set before initView and initData because their callbacks use it, and initView
	 * must run first since initData writes to mCityView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();// 赋值上下文对象
		View layout = inflater.inflate(R.layout.tab_restaurant, container,
				false);

		// 初始化UI
		initView(layout);
		// 初始化数据
		initData();

		return layout;
	}

	/**
	 * 重写父类方法
	 */
	@Override
	public void reLoadData() {
		// Callers that want the first page set page to 0 before this, because
		// refreshTaskRestaurant increments it.
		reLoadingView();// 刷新视图线程
		refreshTaskRestaurant();// 刷新列表数据
	}

	/**
	 * 创建城市切换的EventBus对象
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering in onCreate and unregistering in onDestroy limits onEvent delivery to that
		// span; EventBus picks the onEvent method by the event's type.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus事件的回调函数
	 * 
	 * @param event
	 */
	public void onEvent(CityChangeEvent event) {
		// Resets the screen for a new city: the list is cleared, page goes back to 0 and the
		// filters are emptied before reloading. The first page is asked for before the new options
		// arrive, so it goes out with an empty locale; when the options come back, initHeader sets
		// locale to the first sub-area of the first area for later pages.
		String city = PreferenceUtils.getPrefString(getActivity(),
				"current_city_cn", "西雅图");
		mCityView.setText(city);
		restaurantAda.removeAll();// 清空列表
		page = 0;// 第一页数据
		// The new city's list starts unfiltered; its own areas come with its options.
		locale = "";
		category = "";
		order = "";
		// Area index 0 is saved so the area popup and getAreaData start from the first area of the
		// new options.
		PreferenceUtils.setPrefString(getActivity(), "MainTtile", "0");
		// Global popup labels are reset together with the bar texts shown under them.
		Constants.popCategory = "口味(全部)";
		Constants.popOrder = "智能排序";
		tasteText.setText(Constants.popCategory);
		backText.setText(Constants.popOrder);
		// 刷新数据
		reLoadData();
		// Same options request as in initData; a parsed answer reaches mHandler as
		// HANDLER_WHAT_OPTIONS.
		NetUtils.getStringReq(URLs.API_URL_RESTAURANT_OPTIONS,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Options optionsTmp = JsonToRestaurant.getOptions(s);
						Message msg = new Message();
						// An answer that does not parse sends no message, so the earlier options
						// stay in place.
						if (optionsTmp != null) {
							msg.what = HANDLER_WHAT_OPTIONS;
							msg.obj = optionsTmp;
							mHandler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A failed options request only shows a toast and logs; no retry is made.
						T.showShort(mContext, "网络请求失败..请稍后在试");
						LogUtils.e(TAG, volleyError.toString());
					}
				});
	}

	/**
	 * 初始化UI
	 * 
	 * @param layout
	 */
	private void initView(View layout) {
		historyList = new ArrayList<Restaurant>();
		hr = new HistoryRestaurant();
		// The history goes on from what earlier sessions saved.
		HistoryRestaurant saved = JsonUtils.fromJson(PreferenceUtils.getPrefString(getActivity(), "HistoryRestaurant", null), HistoryRestaurant.class);
		if (saved != null && saved.getList() != null) {
			historyList.addAll(saved.getList());
		}

		// One PopupWindow is reused for all three filters; initPop swaps in new content each time
		// it opens.
		popupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		// The adapters keep these list objects, so later code changes them in place with clear and
		// addAll and never replaces them.
		restaurantList = new ArrayList<Restaurant>();
		areaData = new ArrayList<Area>();
		titleData = new ArrayList<String>();
		childData = new ArrayList<String>();
		categoryList = new ArrayList<Category>();
		orderList = new ArrayList<Order>();
		
		dialog = new AlertDialog.Builder(getActivity());
		dialog.setMessage("其他城市,敬请期待");
		dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		pd = new ProgressDialog(getActivity());
		pd.setMessage("正在加载,请稍后...");

		// Inflated without a parent because it becomes a list header below and so scrolls with the
		// restaurants.
		bannerHead = LayoutInflater.from(getActivity()).inflate(
				R.layout.tab_banner, null);
		popLayout = (LinearLayout) bannerHead
				.findViewById(R.id.tab_tanner_option);
		addressLayout = (RelativeLayout) bannerHead
				.findViewById(R.id.tab_address_layout);
		tasteLayout = (RelativeLayout) bannerHead
				.findViewById(R.id.tab_tastet_layout);
		backLayout = (RelativeLayout) bannerHead
				.findViewById(R.id.tab_back_layout);

		addressText = (TextView) bannerHead
				.findViewById(R.id.tab_tanner_address);
		tasteText = (TextView) bannerHead.findViewById(R.id.tab_tanner_tastet);
		backText = (TextView) bannerHead.findViewById(R.id.tab_tanner_back);

		image1 = (ImageView) bannerHead.findViewById(R.id.tab_tanner_img1);
		image2 = (ImageView) bannerHead.findViewById(R.id.tab_tanner_img2);
		image3 = (ImageView) bannerHead.findViewById(R.id.tab_tanner_img3);

		// With the popup closed it rebuilds the area titles and the sub-areas of the saved area
		// and opens it; with it open it only refreshes the data in place.
		addressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!popupWindow.isShowing()) {
					initAreaTitle();
					getAreaData();
					initPop("address");
					image1.setImageResource(R.drawable.title_up);
				} else {
					getAreaData();
					popAdapter.notifyDataSetChanged();
					popchildAdapter.notifyDataSetChanged();
				}
			}
		});
		// popType is set before initPop so the popup is built for categories.
		tasteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!popupWindow.isShowing()) {
					Constants.popType = "category";
					getData(Constants.popType);
					initPop(Constants.popType);
					image2.setImageResource(R.drawable.title_up);
				} else {
					getData("category");
					popchildAdapter.notifyDataSetChanged();
				}
			}
		});
		// Same flow as the taste filter, but for sort orders.
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!popupWindow.isShowing()) {
					Constants.popType = "order";
					getData(Constants.popType);
					initPop(Constants.popType);
					image3.setImageResource(R.drawable.title_up);
				} else {
					getData("order");
					popchildAdapter.notifyDataSetChanged();
				}
			}
		});
		mPosterPager = (AutoScrollViewPager) bannerHead
				.findViewById(R.id.tab_head_pager);
		pointsLayout = (LinearLayout) bannerHead
				.findViewById(R.id.tab_head_points);
		pullListView = (PullToRefreshListView) layout
				.findViewById(R.id.tab_restaurant_pull_list);
		cityLayout = (RelativeLayout) layout.findViewById(R.id.head_city_layout);
		// Opens the city list in its own activity.
		cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SelectCityActivity.class);
				startActivity(intent);
            }
        });
		// 设置上拉加载
		ListView mListView = pullListView.getRefreshableView();
		// The banner is added as a header before setAdapter, as older ListView versions require;
		// the item click handler counts it among the leading header positions.
		mListView.addHeaderView(bannerHead);// 设置Banner
		// Only pulling up past the end loads more, so onPullDownToRefresh stays empty.
		pullListView.setMode(Mode.PULL_FROM_END);// 设置加载方式：注意刷新是PULL_FROM_START
		restaurantAda = new MainListAdapter(getActivity(), restaurantList);
		pullListView.setAdapter(restaurantAda);
		pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up and the last-item listener can both fire for one page; mLoading lets
				// only the first ask, since each call also advances page.
				if (!mLoading) {
					refreshTaskRestaurant();
				}
			}
		});

		/**
		 * 设置监听事件
		 */
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				// Positions 0 and 1 are headers, so the first restaurant is at position 2 and maps
				// to adapter item 0; the upper check skips positions past the data, such as a
				// footer.
				if (i > 1 && restaurantAda != null && i - 2 < restaurantAda.getCount()) {
					Restaurant item = (Restaurant) restaurantAda
							.getItem(i - 2);
					Intent intent = new Intent(getActivity(),
							RestaurantDetailActivity.class);
					intent.putExtra("id", item.getId());
					intent.putExtra("name", item.getName());
					// The raw list position is sent, not the adapter index.
					intent.putExtra("index", i);
					getActivity().startActivity(intent);
					// contains relies on Restaurant's equals; a new item is appended and the whole
					// history is written again as JSON.
					if (!historyList.contains(item)) {
						historyList.add(item);
						hr.setList(historyList);
						String s = new Gson().toJson(hr);
						PreferenceUtils.setPrefString(getActivity(),
								"HistoryRestaurant", s);
					}
				}
			}
		});
		pullListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						if (!mLoading) {
							refreshTaskRestaurant();
						}
					}
				});

		// Search gets the suggested words from the options, or null if the options have not
		// arrived yet.
		RelativeLayout headImg = (RelativeLayout) layout
				.findViewById(R.id.main_head_img);
		headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (options != null) {
					List<String> data = options.getResponse().getSearchWords();
					SearchActivity.searchIntent(getActivity(), data);
				} else {
					SearchActivity.searchIntent(getActivity(), null);
				}
			}
		});
		
		mCityView = (TextView) layout.findViewById(R.id.head_city_name);
		// 初始化Loading View
		loadingView(layout);
	}

	/**
	 * Shows the saved city, creates the handler, then starts both requests; the handler must exist
	 * before any answer can post to it.
	 */
	private void initData() {
		String city = PreferenceUtils.getPrefString(
				getActivity(), "current_city_cn", "西雅图");
		mCityView.setText(city);
		// Created on the main thread during onCreateView, so messages are handled on that thread's
		// looper.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// An answer that comes after the fragment left its screen is ignored.
				if (!isAdded()) {
					return;
				}
				switch (msg.what) {
				case HANDLER_WHAT_OPTIONS:// 初始化
					options = (Options) msg.obj;
					// Clearing before addAll makes a second options answer, such as after a city
					// change, replace the lists instead of appending to them.
					areaData.clear();
					categoryList.clear();
					orderList.clear();
					areaData.addAll(options.getResponse().getAreas());
					categoryList
							.addAll(options.getResponse().getCategories());
					orderList.addAll(options.getResponse().getOrders());
					// initHeader needs at least one area with at least one child.
					initPager(options);
					initHeader();
					break;
				}
			}
		};

		// 刷新其他餐厅
		refreshTaskRestaurant();
		// Asked after the first list page, so that page uses whatever locale is current, empty at
		// startup.
		NetUtils.getStringReq(URLs.API_URL_RESTAURANT_OPTIONS,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Options optionsTmp = JsonToRestaurant.getOptions(s);
						Message msg = new Message();
						if (optionsTmp != null) {
							msg.what = HANDLER_WHAT_OPTIONS;
							msg.obj = optionsTmp;
							mHandler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						T.showShort(mContext, "网络请求失败..请稍后在试");
						LogUtils.e(TAG, volleyError.toString());
					}
				});
	}

	/**
	 * The default area filter is the first child of the first area: its value becomes locale for
	 * the following requests and its title the bar text.
	 */
	public void initHeader() {
		String title = areaData.get(0).getChildren().get(0).getTitle();
		locale = areaData.get(0).getChildren().get(0).getValue();
		addressText.setText(title);
		Constants.popAddress = title;
	}

	/**
	 * 刷新餐厅列表数据
	 */
	private void refreshTaskRestaurant() {
		// page counts the page being asked for. Example: from 0 the request asks page=1; success
		// keeps 1 and the next call asks 2; if page 2 fails, page drops back to 1, so the retry
		// asks 2 again.
		mLoading = true;
		page++;
		// Example with locale "a" and empty category and order on page 1:
		// ?locale=a&category=&order=&page=1.
		String url_locale = "?locale=" + locale;
		String url_category = "&category=" + category;
		String url_order = "&order=" + order;
		String url_page = "&page=" + page;
		NetUtils.getStringReq(URLs.API_URL_RESTAURANT_LIST + url_locale
				+ url_category + url_order + url_page,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						// Cleared first so either loading trigger can ask again after this answer.
						mLoading = false;
						// This local list shadows the field, so the field is reached through
						// RestaurantFrgm.this below.
						RestaurantList restaurantList = JsonToRestaurant
								.getRestaurantList(s);
						// Only a parsed answer with meta code 200 counts; anything else rolls page
						// back so the same page is asked next time.
						if (restaurantList != null
								&& restaurantList.getMeta().getCode() == 200) {
							// The first page also reports success to the base fragment's loading
							// view.
							if (page == 1) {
								onLoadSuccess(pullListView);
							}
							// Rows are appended; callers that change filters clear the list
							// beforehand.
							RestaurantFrgm.this.restaurantList
									.addAll(restaurantList.getResponse()
											.getList());
							restaurantAda.notifyDataSetChanged();
						} else {
							page -= 1;
						}
						// Ends the pull-up indicator in both branches.
						pullListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mLoading = false;
						// Only a failure on the first page switches to the base fragment's failure
						// view; later failures just toast.
						if (page == 1) {
							onLoadFailure(pullListView);
						}
						T.showShort(mContext, "网络请求失败..请稍后在试");
						pullListView.onRefreshComplete();
						page -= 1;
					}
				});
	}

	/**
	 * 初始化弹出框的数据
	 * @param type
	 */
	private void initPop(final String type) {

		// Builds new popup content on each open, with new adapters over the shared titleData and
		// childData. type decides whether the left area list is shown and which filter a tap in
		// the right list sets.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.main_address_pop, null);
		// 设置背景，实现监听点击事件
		
		popupWindow.setFocusable(true);
        popupWindow.setContentView(view);
        // The background drawable, together with focus, lets the popup close on outside touch or
        // back; a tap on pop_root also closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

		listview = (ListView) view.findViewById(R.id.main_address_pop_list1);
		listchildview = (ListView) view.findViewById(R.id.main_address_pop_list2);
		layout = (LinearLayout) view.findViewById(R.id.main_address_pop_layout);
		
		// 设置背景
		View popRoot = view.findViewById(R.id.pop_root);
		popRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});

		popAdapter = new PopListAdapter(getActivity(), titleData, type, true);
		popchildAdapter = new PopListAdapter(getActivity(), childData, type);
		if ("address".equals(type))// 第一个餐厅地址框
		{
			layout.setVisibility(View.VISIBLE);
			listview.setAdapter(popAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Marks the tapped row white and the others gray by comparing each visible
					// child's index with the tapped position.
					int size = parent.getChildCount();
					for (int i = 0; i < size; i++) {
						if (position == i) {
							parent.getChildAt(i).setBackgroundResource(
									R.color.white);
						} else {
							parent.getChildAt(i).setBackgroundResource(
									R.color.gray);
						}
					}
					// The area index is saved so getAreaData and the right list's click handler
					// read the same area; the sub-area list is then rebuilt.
					PreferenceUtils.setPrefString(getActivity(), "MainTtile",
							position + "");
					getAreaData();
                    postion = position;
					popchildAdapter.notifyDataSetChanged();
				}
			});
		} else {
			layout.setVisibility(View.GONE);
		}
        // 第二个餐厅地址框
		listchildview.setAdapter(popchildAdapter);
		listchildview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {

				// For areas, the sub-area comes from the saved index: with MainTtile "1" and i =
				// 0, locale becomes the value of the first child of areaData[1].
				String title = null;
				if ("address".equals(type)) {
					// The sub-areas shown are those of the area saved as MainTtile (getAreaData).
					Area area = areaData.get(Integer.parseInt(PreferenceUtils.getPrefString(mContext, "MainTtile", "0")));
					title = area.getChildren().get(i).getTitle();
					locale = area.getChildren().get(i).getValue();
					addressText.setText(title);
					Constants.popAddress = title;
				} else if("category".equals(type)){
					Constants.popType = "category";
					title = categoryList.get(i).getTitle() + "";
					category = categoryList.get(i).getValue() + "";
					tasteText.setText(title);
					Constants.popCategory = title;
				}else {
					Constants.popType = "order";
					title = orderList.get(i).getTitle() + "";
					order = orderList.get(i).getValue() + "";
					backText.setText(title);
					Constants.popOrder = title;
				}
				// With page at 0, refreshTaskRestaurant asks page 1 with the new filter over an
				// emptied list.
				page = 0;// 第一页数据
				restaurantList.clear();
				restaurantAda.notifyDataSetChanged();
				popupWindow.dismiss();
				refreshTaskRestaurant();

			}
		});
		// Any dismissal resets all three arrows, whichever filter was open.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				image1.setImageResource(R.drawable.title_bottom);
				image2.setImageResource(R.drawable.title_bottom);
				image3.setImageResource(R.drawable.title_bottom);
			}
		});
		// 显示的控制
		popupWindow.showAsDropDown(popLayout);

	}

	/**
	 * 更新ListView删除其他选项
	 */
	private void initAreaTitle() {
		// Left titles are filled here; the right list is filled separately by getAreaData for the
		// chosen area.
		titleData.clear();
		childData.clear();
		if (areaData == null || areaData.size() == 0)
			return;
		for (int i = 0; i < areaData.size(); i++) {
			titleData.add(areaData.get(i).getTitle());
		}
	}

	/**
	 * Reads the saved area index and lists that area's sub-area titles; the index must fall inside
	 * areaData. Example: "2" lists the children of areaData[2].
	 */
	private void getAreaData() {
		childData.clear();
		String postion = PreferenceUtils.getPrefString(mContext, "MainTtile",
				"0");

		if (areaData == null || areaData.size() == 0)
			return;
		Area area = areaData.get(Integer.parseInt(postion));
		for (int i = 0; i < area.getChildren().size(); i++) {
			childData.add(area.getChildren().get(i).getTitle());
		}
	}

	/**
	 * Fills the right list with order titles for "order" and with category titles otherwise;
	 * before options arrive areaData is empty and it leaves childData empty, as the handler fills
	 * all three lists together.
	 */
	private void getData(String type) {
		childData.clear();
		if (areaData == null || areaData.size() == 0)
			return;
        if ("order".equals(type))
        {
			for (int i = 0; i < orderList.size(); i++)
			{
				childData.add(orderList.get(i).getTitle());
			}
		}else
		{
			for (int i = 0; i < categoryList.size(); i++)
			{
				childData.add(categoryList.get(i).getTitle());
			}
		}
	}

	/**
	 * 初始化起始图的轮播数据
	 * @param options
	 */
	private void initPager(Options options) {
		// Runs only with at least one banner, so count is above zero wherever it is used as a
		// modulus.
		if (options.getResponse().getBanners() != null
				&& options.getResponse().getBanners().size() >= 1) {
			// banner data
			count = options.getResponse().getBanners().size();
			points = new LinkedList<ImageView>();
			posterImage = new LinkedList<Banner>();
			points.clear();
			posterImage.clear();

			for (Banner banner : options.getResponse().getBanners()) {
				posterImage.add(banner);
			}
			initPoints();
			initPoster();
		}
	}

	/**
	 * 初始化轮播点的数据
	 */
	private void initPoints() {
		// Old dots are removed first so a later options answer does not add a second set; margins
		// are in pixels.
		pointsLayout.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(8, 15, 8, 15);
		// 设置轮播点的内容
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(getActivity());
			// The dot for the current pager index is marked, so a rebuild keeps the carousel's
			// position. Example: index 1501 with 3 banners marks dot 1.
			if (i == (index % count)) {
				point.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				point.setBackgroundResource(R.drawable.feature_point);
			}
			point.setLayoutParams(lp);
			points.add(point);
			pointsLayout.addView(point);
		}

	}

	/**
	 * 初始化轮播图数据
	 */
	private void initPoster() {
		// 设置图片的高度
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				getScreen(getActivity()).widthPixels / 3);
		// Banner height is a third of the screen width, e.g. 1080 pixels wide gives 360 pixels
		// high.
		mPosterPager.setLayoutParams(params);
		mPosterPager.setAdapter(new PosterPagerAdapter());
		// Starts far into the endless adapter so swiping backwards works; count * 500 is a
		// multiple of count, so banner 0 is shown first (3 banners start at page 1500).
		mPosterPager.setCurrentItem(count * 500);
		mPosterPager.setInterval(interval);// 游动的时间间隔
		mPosterPager.setOnPageChangeListener(new PosterPageChange());
		mPosterPager
				.setSlideBorderMode(1);
		// A press stops auto-scroll and a move or release restarts it; returning false lets the
		// pager still handle the swipe.
		mPosterPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mPosterPager.stopAutoScroll();
					break;

				case MotionEvent.ACTION_UP:
					mPosterPager.startAutoScroll();
					break;

				case MotionEvent.ACTION_MOVE:
					mPosterPager.startAutoScroll();
					break;
				}
				return false;
			}
		});

	}

	/*************************************************************** Pos Page的数据和事件 *****************************************************************/

	/**
	 * Poster Page Change listener
	 */
	class PosterPageChange implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Stores the position for initPoints, clears every dot, then marks position % count.
			index = position;
			// 清除上一个轮播点的状态
			for (int i = 0; i < count; i++) {
				points.get(i).setBackgroundResource(R.drawable.feature_point);
			}
			points.get(position % count).setBackgroundResource(
					R.drawable.feature_point_cur);// 设置当前点状态
		}

	}

	/**
	 * Poster Page Adapter
	 */
	class PosterPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A very large count makes the carousel look endless; pages are mapped back onto
			// banners by modulo.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			// 设置图片
			final Banner banner = posterImage.get(position % count);
			Constants.imageLoader.displayImage(banner.getImgsrc(), imageView,
					Constants.image_display_options, animateFirstListener);
			((ViewPager) container).addView(imageView);

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A banner with a restaurant id opens that restaurant's detail; otherwise its
					// website opens in the web view with the saved "Authorization" value.
					if (banner.getRestaurantId() != 0) {
						Intent intent = new Intent(getActivity(),
								RestaurantDetailActivity.class);
						intent.putExtra("id",
								Long.parseLong(banner.getRestaurantId() + ""));
						intent.putExtra("name", banner.getTitle());
						startActivity(intent);
					} else {
						WebViewActivity.goToWebViewActivity(mContext, banner
								.getTitle(), banner.getWebsiteUrl(),
								PreferenceUtils.getPrefString(getActivity(),
										"Authorization", null));
					}

				}
			});

			return imageView;
		}

		/**
		 * Each page is a new ImageView, so leaving pages are removed from the pager.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Auto-scroll runs only while the fragment is resumed and is stopped again in onPause.
		mPosterPager.startAutoScroll();
		// 统计start
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		mPosterPager.stopAutoScroll();
		
		// 统计end
		MobclickAgent.onPageEnd("MainScreen");
	}

	/**
	 * Metrics of the activity's default display; the width sets the banner height in initPoster.
	 */
	public DisplayMetrics getScreen(Activity activity) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics;
	}

	class PosterClickListener implements View.OnClickListener {
		private int position = 0;

		public PosterClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			mPosterPager.stopAutoScroll();
			// 跳转
			Toast.makeText(getActivity(), "position---->" + position,
					Toast.LENGTH_SHORT).show();
		}
	}

}
