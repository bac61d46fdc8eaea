/*
 * Lists restaurants matching a query passed in the Title extra, which is also shown as the screen
 * title. refreshTaskRestaurant fetches the next page with the query and an Authorization header,
 * and appends the results to mData. Each bottom pull calls it again until page equals count. No
 * matches, a non-200 code or a network error close the screen with a toast.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.MainListAdapter;
import com.selrora.chilli.bean.restaurant.Restaurant;
import com.selrora.chilli.bean.restaurant.RestaurantList;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.io.JsonToRestaurant;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchDetailActivity extends BaseActivity {
	
	private ImageView backImage;
	private TextView titleText;
	private TextView rightText;
	private PullToRefreshListView mListView;
	private List<Restaurant> mData;
	private MainListAdapter mAdapter;
	
	private String title;
	/**
	 * Last page requested; it starts at 0 and is raised before each request, so the first load
	 * asks for page 1. It is not rolled back on failure, because failures close the screen.
	 */
	private int page = 0;
	/**
	 * Total page count from the latest pager, 0 until the first good response.
	 */
	private int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_detail_activity);
		title = getIntent().getExtras().getString("Title");
		initView();
	}
	
	private void initView()
	{
		mData = new ArrayList<Restaurant>();
		backImage = (ImageView)findViewById(R.id.common_back);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		titleText = (TextView)findViewById(R.id.common_title);
		titleText.setText(title);
		
		rightText = (TextView)findViewById(R.id.common_right);
		rightText.setVisibility(View.INVISIBLE);
		
		mListView = (PullToRefreshListView)findViewById(R.id.search_detail_listview);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
				// With count 3, pulls at page 1 and 2 load pages 2 and 3; at page 3 the last-page
				// toast is shown and the pull indicator is reset.
				if (count != page) {
					refreshTaskRestaurant();
				}else{
					T.showShort(baseContext, "已经是最后一页了!");
					mListView.post(new Runnable() {
						
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					});
				}
			}
		});
		mAdapter = new MainListAdapter(baseContext,mData);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(
					AdapterView<?> adapterView,
					View view, int i,
					long l)
			{
				// The clicked position is one above the data index, so position 1 opens
				// mData.get(0).
				Restaurant item = mData.get(i-1);
				// 跳转到详情
				Intent intent = new Intent(baseContext,
						RestaurantDetailActivity.class);
				intent.putExtra("id",
						item.getId());
                intent.putExtra("name",item.getName());
				startActivity(intent);
			}
		});
		refreshTaskRestaurant();
	}
	
	private void refreshTaskRestaurant() {
		// A progress dialog covers each load, including pulls for later pages, and both callbacks
		// dismiss it.
		showProgressDialog("正在加载,请稍后...");
		page++;
		Map<String, String> headParam = new HashMap<String, String>();
		headParam.put("Authorization",
                Constants.getAuthorization(baseContext));
        Map<String, String> param = new HashMap<String, String>();
        param.put("page", page+"");
        param.put("query",title);
		NetUtils.postStringReq(URLs.API_URL_RESTAURANT_LIST, param,
				headParam, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				mListView.onRefreshComplete();
				dissProgressDialog();
				RestaurantList restaurantList = JsonToRestaurant.getRestaurantList(s);
				if (restaurantList != null
                        && restaurantList.getMeta()
                        .getCode() == 200) {
					int total = restaurantList.getResponse().getPager().getTotal();
                    int limit = restaurantList.getResponse().getPager().getLimit();
                    // A zero total on any page is treated as no match and closes the screen.
                    if (total>0) {
						
                    // Ceiling division: total 23 with limit 10 gives 2 plus 1 for the remainder,
                    // so 3 pages; total 20 gives exactly 2.
                    count = (total%limit)==0?(total / limit):(total/limit+1);
                    
					mData.addAll(restaurantList.getResponse().getList());
					mAdapter.notifyDataSetChanged();						
					}else{
						T.showShort(baseContext, "尚未匹配到结果");
						finish();
					}
				}else{
					T.showShort(baseContext, "尚未匹配到结果");
					finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(
					VolleyError volleyError) {
				T.showShort(baseContext, "网络异常,请检查您的网络链接");
				dissProgressDialog();
				// The screen closes on any request error, so rows already loaded are not kept.
				finish();
				mListView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * Starts the screen with t as both the search query and the title.
	 */
	public static void searchDetailIntent(Context c,String t) {
		Intent intent = new Intent(c,SearchDetailActivity.class);
		intent.putExtra("Title", t);
		c.startActivity(intent);
	}
}
