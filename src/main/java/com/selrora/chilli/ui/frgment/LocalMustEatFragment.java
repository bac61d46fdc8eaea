/*
 * Shows a paged list of restaurants for the current city, with two list headers: a title row
 * naming the city and a banner pager of recommended topics. onCreateView runs initView, which
 * reads the screen size and wires the list, panels and headers, and then initData, which attaches
 * the adapter and asks for page 1. loadRestaurantTask raises mCurrentPage before each request and
 * lowers it again on failure; a first-page success replaces the rows, fetches the topics and shows
 * the list, while pulling up from the end asks for the next page. A CityChangeEvent from EventBus
 * resets the page count, rebuilds both headers with the new city and loads again.
 */
package com.selrora.chilli.ui.frgment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.LocalMustEatListAdapter;
import com.selrora.chilli.adapter.LocalMustEatPagerAdapter;
import com.selrora.chilli.bean.CityChangeEvent;
import com.selrora.chilli.bean.localphoto.LocalResponseResult;
import com.selrora.chilli.bean.musteat.RecommenTopicResult;
import com.selrora.chilli.bean.musteat.RecommendTopic;
import com.selrora.chilli.bean.restaurant.Restaurant;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.ui.RestaurantDetailActivity;
import com.selrora.chilli.ui.SearchActivity;
import com.selrora.chilli.ui.SelectCityActivity;
import com.selrora.chilli.ui.widget.BannerViewPager;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.utils.UIUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalMustEatFragment extends BaseFragment {

    private Context                     mContext;

    private LinearLayout                mTopHeaderView;
    private PullToRefreshListView       mListView;
    private BannerViewPager             mListViewBannerView;

    /**
     * The defaults of 5 are replaced in onCreate by pixel values converted from dp.
     */
    public int HorizontalScrollViewPADDING     = 5;
    public int HorizontalScrollViewCHILDMARGIN = 5;

    /*CurrentCity*/
    private RelativeLayout              cityLayout;
    private TextView                    mCityView;
    private LocalMustEatPagerAdapter mBannerTopRecommendAdapter;
    public LocalMustEatListAdapter mMustEatAdapter;
    /**
     * Filled by initScreen in pixels and used for the adapter's and the banner's sizes.
     */
    public int mScreenWidth,mScreenHeight;
    /**
     * Number of the last page requested; 0 means nothing loaded yet, and failed requests roll it
     * back.
     */
    public int mCurrentPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so request callbacks and header building can use the context later.
        mContext = getActivity();
        EventBus.getDefault().register(this);

        // 10dp of padding and 5dp between children, converted to pixels for this screen.
        HorizontalScrollViewPADDING = UIUtils.getDpToPx(getActivity(), 10);
        HorizontalScrollViewCHILDMARGIN = UIUtils.getDpToPx(getActivity(), 5);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.localmusteat_fragment_layout, container, false);
        // initView must run before initData, which needs mListView and mScreenWidth.
        initView(layout);
        initData();
        return layout;
    }

    /**
     * Shows the spinner and asks for the page after mCurrentPage; after a first-page failure or a
     * city change that count is 0, so this asks for page 1 again.
     */
    public void reLoadData() {
        reLoadingView();
        loadRestaurantTask();
    }

    public void initView(View container) {
        initScreen();
        mListView = (PullToRefreshListView) container.findViewById(R.id.restaurant_list);
        // Only pulling from the end is handled, so the list loads more but never refreshes from
        // the top.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRestaurantTask();
                // The request is asynchronous, so the pull indicator is closed at once, before the
                // new page arrives.
                mListView.onRefreshComplete();
            }
        });

        RelativeLayout headImg = (RelativeLayout)container.findViewById(R.id.main_head_img);
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.searchIntent(getActivity(),null);
            }
        });

        cityLayout = (RelativeLayout)container.findViewById(R.id.head_city_layout);
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SelectCityActivity.class);
                startActivity(intent);

            }
        });

        mCityView = (TextView)container.findViewById(R.id.head_city_name);
        // The city name is stored under "current_city_cn", with a built-in default when none is
        // stored.
        final String city = PreferenceUtils.getPrefString(getActivity(),"current_city_cn","西雅图");
        mCityView.setText(city);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // three header rows precede the data: pull-to-refresh, topic banner and title; the
                // loading footer follows it
                if (i < 3 || i - 3 >= mMustEatAdapter.getCount()) {
                    return;
                }
                // Subtracting the header rows maps the list position to the adapter index, so
                // position 5 is adapter item 2.
                Restaurant _object = (Restaurant) mMustEatAdapter.getItem(i - 3);
                Intent intent = new Intent(getActivity(),RestaurantDetailActivity.class);
                intent.putExtra("id", _object.getId());
                intent.putExtra("name", _object.getName());
                intent.putExtra("mustgo_reason", _object.must_content);
                startActivity(intent);
            }
        });

        // Runs after the list is found so the panels exist before any request finishes; the
        // headers go in last.
        loadingView(container);
        addListHeaderView();

    }



    public void initData() {
        // The adapter is sized from the screen width that initScreen read in initView.
        mMustEatAdapter = new LocalMustEatListAdapter(mContext,mScreenWidth);
        mListView.setAdapter(mMustEatAdapter);
        loadRestaurantTask();
    }

    public void onEvent(CityChangeEvent event) {
        // Resetting to 0 makes the next request ask for page 1, whose success clears the old
        // city's rows.
        mCurrentPage = 0;
        // The old headers are removed first so the list never holds two sets; addListHeaderView
        // then builds new ones with the new city in the title.
        mListView.getRefreshableView().removeHeaderView(mTopHeaderView);
        mListView.getRefreshableView().removeHeaderView(mListViewBannerView);
        addListHeaderView();
        reLoadData();
        String city = PreferenceUtils.getPrefString(getActivity(), "current_city_cn", "西雅图");
        mCityView.setText(city);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void loadRestaurantTask() {
        // Raised before the request, so the callbacks see the page being loaded, for example 0
        // becomes 1 on a first load.
        mCurrentPage++;
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("Authorization", Constants.getAuthorization(mContext));

        // Asks for ten restaurants of the URL-encoded current city at page mCurrentPage.
        NetUtils.getStringReq(
                URLs.API_URL_LOCAL_RESTAURANTLIST + "?city=" + Uri.encode(NetUtils.CITY) + "&limit=10&page=" + mCurrentPage,
                headParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        LocalResponseResult _result = JsonUtils.fromJson(s, LocalResponseResult.class);
                        // This meta code is compared as the number 200; the topic request compares
                        // its code as a string.
                        if (_result != null && _result.meta.code == 200) {
                            if (mCurrentPage == 1) {
                                // Page 1 replaces whatever the adapter held, such as rows of a
                                // previous city.
                                mMustEatAdapter.removeAll();
                            }
                            if (_result.response.list != null && _result.response.list.size() > 0) {
                                mMustEatAdapter.append(_result.response.list);
                                if (mCurrentPage == 1) {
                                    // Topics are fetched and the list shown only when the first
                                    // page has rows.
                                    loadRecommendCategory();
                                    onLoadSuccess(mListView);
                                }
                            } else {
                                if (mCurrentPage == 1) {
                                    // An empty page beyond the first changes nothing on screen; an
                                    // empty first page shows the empty state.
                                    onContentEmpty(mListView);
                                }
                            }

                        } else {
                            if (mCurrentPage == 1) {
                                onLoadFailure(mListView);
                            }
                            // Rolling back means the next pull asks for the same page again.
                            mCurrentPage--;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The count is lowered first, so 0 means the first page failed: page 1
                        // failing shows the error panel, while page 3 failing drops back to 2
                        // without a message.
                        mCurrentPage--;
                        if (mCurrentPage == 0) {
                            onLoadFailure(mListView);
                        }
                    }
                });
    }

    public void loadRecommendCategory() {
        String s = "?city=" + Uri.encode(NetUtils.CITY);
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("Authorization", Constants.getAuthorization(mContext));

        NetUtils.getStringReq(
                URLs.API_URL_LOCAL_TOPICLIST + s + "&limit=10&page=1",
                headParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        RecommenTopicResult _result = JsonUtils.fromJson(s, RecommenTopicResult.class);
                        // The banner is filled only when at least one topic comes back; failures
                        // and empty results leave it as it was.
                        if (_result != null && _result.meta.getCode().equals("200") && _result.response.list != null && _result.response.list.size() > 0) {
                            // The page count comes from getPageCount, for example 5 topics give 2
                            // pages.
                            mListViewBannerView.setPageCount(getPageCount(_result.response.list));
                            mBannerTopRecommendAdapter.clear();
                            mBannerTopRecommendAdapter.appendData(_result.response.list);

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });
    }

    public void initScreen(){
        Point _point = new Point();
        // Display size in pixels, used for list rows and the banner height.
        getActivity().getWindowManager().getDefaultDisplay().getSize(_point);
        mScreenWidth = _point.x;
        mScreenHeight = _point.y;

    }

    public void addListHeaderView() {
        // Inflated without a parent, so list-row layout params are set by hand with a height of
        // 40dp.
        mTopHeaderView =(LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.local_musteat_banner_headertitleview, null, false);
        TextView textView = (TextView)mTopHeaderView.findViewById(R.id.header_title);
        textView.setText(getString(R.string.label_headerview_musttry, PreferenceUtils.getPrefString(mContext, "current_city_cn", "西雅图")));
        mTopHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.getDpToPx(mContext, 40)));
        mListView.getRefreshableView().addHeaderView(mTopHeaderView);

        mListViewBannerView = new BannerViewPager(mContext);
        mListViewBannerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getHeaderHeight(mScreenWidth)));

        // A new adapter is made on each call, so after a city change the banner stays empty until
        // loadRecommendCategory fills it.
        mBannerTopRecommendAdapter = new LocalMustEatPagerAdapter(mContext,mScreenWidth);
        mListViewBannerView.setAdapter(mBannerTopRecommendAdapter);
        mListView.getRefreshableView().addHeaderView(mListViewBannerView);
    }


    // Pages of three, counting one extra slot beyond the topics
    private int getPageCount(List<RecommendTopic> list) {
        // One is added to the topic count before dividing into threes: 5 topics give 6 slots and 2
        // pages, 7 give 8 slots and 8 / 3 + 1 = 3 pages, and an empty or null list gives 0.
        int _result = 0;
        if(list!=null){
            int len = list.size();
            len++;
            if(len>1){
                if (len % 3 == 0) {
                    _result = len / 3;
                } else {
                    _result = len / 3 + 1;
                }
            }
        }
        return _result;
    }

    public int getHeaderHeight(int screenWidth) {
        // Three children fit across the screen less 40dp, and 41dp is added on top; at density 3
        // on a 1080px screen that is (1080 - 120) / 3 = 320, plus 123, giving 443px.
        int _childWidth = (screenWidth - UIUtils.getDpToPx(mContext, 40))/3;
        return UIUtils.getDpToPx(mContext, 41) + _childWidth ;
    }


}
