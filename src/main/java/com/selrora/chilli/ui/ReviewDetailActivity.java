/*
 * Shows the paged reviews of one store, using the storeId and name extras that reviewDetailIntent
 * puts in. refreshTask loads page 1 with ten rows, replaces the list and sets count to the last
 * page number. Each pull from the bottom calls loadMoreTask, which appends the next page until
 * mPage reaches count. mPage and count are the paging state that both requests and the pull
 * listener read and change. The add button opens the add-review screen for logged-in users, and
 * onResume reloads from page 1 when Constants.isAddReview is set.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.ReviewListAdapter;
import com.selrora.chilli.bean.review.Review;
import com.selrora.chilli.bean.review.ReviewRoot;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.WeiXinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewDetailActivity extends BaseActivity {
	
	private ImageView backImage;
	private TextView titleText;
	private TextView rightText;
	private PullToRefreshListView mListView;
	/**
	 * Backs reviewAdapter directly, so it is changed in place and then announced with
	 * notifyDataSetChanged rather than replaced.
	 */
	private List<Review> reviewData;
	private ReviewListAdapter reviewAdapter;
	private ImageView addImage;
	
	private String id;
	private String name;

	/**
	 * Last page loaded so far, starting at 1; loadMoreTask raises it before its request and lowers
	 * it again when the request fails.
	 */
	private int mPage = 1;
	
	/**
	 * Last page number from the server pager, 0 until the first good refresh; paging stops once
	 * mPage equals it.
	 */
	private int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.review_detail_activity);
		// getExtras is expected to be non-null, which holds when the screen is opened through
		// reviewDetailIntent.
		id = getIntent().getExtras().getString("storeId");
		name = getIntent().getExtras().getString("name");
		WeiXinUtils.getIWXAPI(baseContext);
		initView();
	}
	
	private void initView()
	{
		loadingView();
		reviewData = new ArrayList<Review>();
		backImage = (ImageView)findViewById(R.id.common_back);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		titleText = (TextView)findViewById(R.id.common_title);
		titleText.setText("网友评论");
		
		rightText = (TextView)findViewById(R.id.common_right);
		rightText.setVisibility(View.GONE);
		
		mListView = (PullToRefreshListView)findViewById(R.id.review_detail_listview);
		// Only the bottom pull is enabled, so the listener below handles loading more and never a
		// top refresh.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView) {
				// Example: with count 3, pulls at mPage 1 and 2 fetch pages 2 and 3, and at mPage
				// 3 the last-page toast is shown instead.
				if (count != mPage) {
					loadMoreTask();
				}else{
					// onRefreshComplete is posted so it runs after this callback returns, ending
					// the pull indicator without any request.
					mListView.post(new Runnable() {
						
						@Override
						public void run() {
							mListView.onRefreshComplete();
						}
					});
					
					T.showShort(baseContext, "已经是最后一页了!");
				}
			}
		});
		reviewAdapter =  new ReviewListAdapter(baseContext,
				reviewData);
		mListView.setAdapter(reviewAdapter);
		
		addImage = (ImageView)findViewById(R.id.review_detail_add);
		addImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A non-null authorization value is taken as logged in, and Constants.fromWhere is
				// set before the add-review screen opens.
				if (Constants.getAuthorization(baseContext)!=null) {
					Constants.fromWhere =true;
					AddReviewActivity.addReviewIntent(baseContext,id,name,false);
				}else{
					T.showShort(baseContext, "请先登录");
					LoginActivity.LoginIntent(baseContext);
				}
			}
		});
		refreshTask();
	}
	
	private void refreshTask() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("page", "1");
		params.put("limit", "10");
		NetUtils.postStringReq(
				URLs.API_URL_REVIEW_DETAIL, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						final ReviewRoot rr = JsonUtils.fromJson(s, ReviewRoot.class);
						if (rr!=null&&rr.getMeta().getCode().equals("200")) {
							onLoadSuccess(mListView);
							// count is set from the pager of page 1 only, so loading later pages
							// does not change it.
							count = Constants.getLastPage(rr.getResponse().getPager());
							titleText.post(new Runnable() {
								
								@Override
								public void run() {
									titleText.setText("网友评论("+rr.getResponse().getPager().getTotal()+")");
								}
							});
							
							// The list and its page are reset only after a good response, so a
							// failed refresh keeps the rows already shown and the page they reach.
							mPage=1;
							reviewData.clear();
							reviewData.addAll(rr.getResponse().getReviews().getReviews());
							reviewAdapter.notifyDataSetChanged();
						}else{
							onLoadFailure(mListView);
						}
						mListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						onLoadFailure(mListView);
						T.showShort(baseContext, "网络请求失败..请稍后在试");
					}
				});
	}
	
	private void loadMoreTask() {
		// The page is raised before the request so its number goes into the params, and a failure
		// rolls it back so the next pull asks for the same page; e.g. mPage 2 asks for page 3 and
		// returns to 2 on error.
		mPage++;
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("page", mPage+"");
		params.put("limit", "10");
		NetUtils.postStringReq(
				URLs.API_URL_REVIEW_DETAIL, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						ReviewRoot rr = JsonUtils.fromJson(s, ReviewRoot.class);
						if (rr!=null&&rr.getMeta().getCode().equals("200")) {
							// New rows are appended after those already shown, unlike refreshTask,
							// which replaces them.
							reviewData.addAll(rr.getResponse().getReviews().getReviews());
							reviewAdapter.notifyDataSetChanged();
						}else{
							mPage--;
						}
						mListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mPage--;
						Log.v("TAG",String.valueOf(volleyError.getMessage()));
						T.showShort(baseContext, "网络请求失败..请稍后在试");
						mListView.onRefreshComplete();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads once when the flag is set, so a review just added shows up, and clears the flag.
		if (Constants.isAddReview) {
			Constants.isAddReview = false;
			refreshTask();
		}
	}
	
	public static void reviewDetailIntent(Context c,String storeId,String name)
	{
		Intent intent = new Intent(c,ReviewDetailActivity.class);
		intent.putExtra("storeId", storeId);
		intent.putExtra("name", name);
		c.startActivity(intent);
	}
	
	@Override
	public void reLoadData()
	{
		reLoadingView();
		refreshTask();
	}
}
