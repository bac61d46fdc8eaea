/*
 * Shows the recently viewed restaurants, which are stored as a JSON string under the preference
 * key "HistoryRestaurant". onCreate builds the views and turns on the loading view. It then calls
 * initData, which parses the stored string with Gson into mData, the same list the adapter was
 * given, and switches to the content view or the empty view. Tapping a row opens
 * RestaurantDetailActivity for that restaurant, and reLoadData runs initData again after resetting
 * the loading view.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.MainListAdapter;
import com.selrora.chilli.bean.history.HistoryRestaurant;
import com.selrora.chilli.bean.restaurant.Restaurant;
import com.selrora.chilli.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryRestaurantActivity extends BaseActivity {

    private ImageView backImage;
    private TextView titleText;
    private TextView rightText;
    private PullToRefreshListView listView;
    private MainListAdapter mainListAdapter;
    /**
     * Shared with mainListAdapter by reference, so rows are filled by adding to this list rather
     * than replacing it.
     */
    private List<Restaurant> mData;
    private int count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_restaurant_activity);
        initView();
    }

    private void initView() {
        mData = new ArrayList<>();
        backImage = (ImageView) findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText("最近浏览");

        rightText = (TextView) findViewById(R.id.common_right);
        rightText.setText("");

        listView = (PullToRefreshListView) findViewById(R.id.history_restaurant_listview);
        // Only pulling up from the end of the list is allowed.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mainListAdapter = new MainListAdapter(baseContext,mData);
        listView.setAdapter(mainListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view counts its pull-to-refresh header as position 0, so data row n
                // sits at position n+1. Tapping the first restaurant gives position 1 and index 0.
                Restaurant restaurant = mData.get(position-1);
                Intent intent = new Intent(baseContext,RestaurantDetailActivity.class);
                intent.putExtra("id",restaurant.getId());
                intent.putExtra("name",restaurant.getName());
                intent.putExtra("index",position-1);
                startActivity(intent);
            }
        });

        loadingView();

        initData();
    }

    private void initData(){

        // The null default sends an absent key straight to the empty state.
        String param = PreferenceUtils.getPrefString(baseContext, "HistoryRestaurant", null);
        if (param != null) {
            Gson gson = new Gson();
            HistoryRestaurant history = gson.fromJson(param,HistoryRestaurant.class);
            // A stored history whose list is empty shows the empty state.
            if (history != null && history.getList().size() > 0){
                onLoadSuccess(listView);
                mData.addAll(history.getList());

            } else {
                onContentEmpty(listView);
            }
        }else{
            onContentEmpty(listView);
        }

    }

    /**
     * Static entry point, so callers can open this screen with only a Context.
     */
    public static void historyRestaurant(Context context) {
        Intent intent = new Intent(context, HistoryRestaurantActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void reLoadData() {
        super.reLoadData();
        // Puts the loading view back before reading the preferences again.
        reLoadingView();
        initData();
    }
}
