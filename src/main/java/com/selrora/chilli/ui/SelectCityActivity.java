/*
 * Shows a list of cities fetched from the server and lets the user pick one. Picking a city other
 * than the stored one saves its names to preferences, sets NetUtils.CITY and posts a
 * CityChangeEvent before the screen closes. onCreate calls initView, initdata and initEvent in
 * that order. initdata needs the title and back views found by initView, and it loads mCity, which
 * the item click listener compares against. The list request sends an Authorization header, and a
 * progress dialog stays up until the request succeeds or fails.
 */
package com.selrora.chilli.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.CityListAda;
import com.selrora.chilli.bean.City;
import com.selrora.chilli.bean.CityChangeEvent;
import com.selrora.chilli.bean.CityResponse;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SelectCityActivity extends BaseActivity
{
	public CityListAda			mAdapter;
	public ListView				mListView;
	private ImageView		   	mBackView;
	private TextView			mTitleView;
	//当前城市的中文名
	private String				mCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_citylayout);
		// initView must run first because initdata writes to mTitleView and mBackView, which are
		// null until found there.
		initView();
		initdata();
		initEvent();
	}

	public void initView()
	{
		mListView=(ListView)findViewById(R.id.city_frmg_list);
		mAdapter=new CityListAda(baseContext);
		// The footer is added before setAdapter, the order older Android versions require for list
		// footers.
		View footer= LayoutInflater.from(baseContext).inflate(R.layout.city_list_footer_layout,null);
		mListView.addFooterView(footer);
		mListView.setAdapter(mAdapter);
		mBackView = (ImageView)findViewById(R.id.common_back);
		mTitleView = (TextView)findViewById(R.id.common_title);
	}
	
	public void initEvent()
	{
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The footer row sits one past the adapter's items, so this check skips it; with 5
				// cities, positions 0 to 4 are cities and position 5 is the footer.
				if(position < mAdapter.getCount() && mAdapter.getItem(position) != null)
				{
					// The match is on the Chinese name; tapping the current city just closes the
					// screen without posting an event.
					if(!mCity.equals(mAdapter.getItem(position).city_cn))
					{
						// Both names are stored; initdata reads current_city_cn back as the title
						// the next time this screen opens.
						PreferenceUtils.setPrefString(baseContext, "current_city",mAdapter.getItem(position).city);
						PreferenceUtils.setPrefString(baseContext, "current_city_cn",mAdapter.getItem(position).city_cn);
						NetUtils.CITY=mAdapter.getItem(position).city;
						//发出一个更新event
						EventBus.getDefault().post(new CityChangeEvent());
					}
					finish();
				}
			}
		});
	}
	
	public void initdata()
	{
		// The fallback name is used when no city has been saved yet.
		mCity=PreferenceUtils.getPrefString(baseContext,"current_city_cn","西雅图");
		mTitleView.setText(getString(R.string.current_city,mCity));
		mBackView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		//获取城市列表
		showProgressDialog(getResources().getString(R.string.show_message));
		Map<String,String> headParams=new HashMap<String,String>();
		headParams.put("Authorization", Constants.getAuthorization(baseContext));
		NetUtils.getStringReq(URLs.API_URL_CITY_LIST,headParams,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String obj) {
						CityResponse response=JsonUtils.fromJson(obj,CityResponse.class);
						// Cities are added only when the stat is "ok" and the list is non-empty;
						// the dialog is dismissed in every case.
						if(response.meta.getStat().equals("ok") && response.response!=null)
						{
							if(response.response.size()>0)
							{
								mAdapter.addAll(response.response);
							}
						}
						dissProgressDialog();
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError volleyError)
					{
						// On failure only the dialog closes, so the list shows just the footer.
						dissProgressDialog();
					}
				});
	}
}
