/*
 * Runs a search screen whose terms come from four places: recommended tiles from the
 * RecommendOption extra, a saved history list, suggestions fetched while typing, and the
 * keyboard's search key. Every choice goes through searchDataToShow, which records new terms in
 * historyData, saves that list as JSON in preferences and opens SearchDetailActivity. Typing feeds
 * mRefreshHandler, which waits 500 ms after the last change before asking the server for
 * suggestions. It then swaps the option container for the suggestion list, or swaps back when the
 * text is blank.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.AssociateListAdapter;
import com.selrora.chilli.adapter.SearchListAdapter;
import com.selrora.chilli.bean.restaurant.AssociateSearchList;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.constants.URLs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SearchActivity extends BaseActivity {
    private TextView cancelText;

    private LinearLayout recommendLayout;
    private LinearLayout headLayout;
    private ListView historyList;
    private EditText contentEdit;

    /**
     * Saved search terms, newest first, with the clear-history label kept as the last entry once
     * any term exists; the same list backs historyAdapter.
     */
    private List<String> historyData;
    private List<String> recommendData = null;
    private SearchListAdapter historyAdapter;

    /**
     * First three recommended terms, shown as the top tile row; inList holds the rest for a second
     * row.
     */
    private List<String> onList;
    private List<String> inList;
    private PopupWindow popupWindow;

    private ListView mAssociateListView;
    private View mOptionContainer;

    private AssociateListAdapter mAssociateAdapter;

    private static final int SEARCH_ASSOCIATE_MSG = 1;
    private String json;


    /**
     * Created without a Looper, so it is bound to the thread that builds the activity and
     * handleMessage may update views there.
     */
    private Handler mRefreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH_ASSOCIATE_MSG:

                    // Blank or whitespace-only text shows the option container again and hides
                    // suggestions; otherwise the untrimmed text is sent.
                    if (!msg.obj.toString().trim().isEmpty()) {
                        final String query = msg.obj.toString();
                        // Uri.encode percent-escapes the text, so spaces and non-ASCII characters
                        // survive in the query string.
                        String s = "?query=" + Uri.encode(query);
                        NetUtils.getStringReq(URLs.API_URL_SEARCH_ASSOCIATE + s, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {
                                AssociateSearchList searchlist = JsonUtils.fromJson(result, AssociateSearchList.class);
                                // Request errors, non-200 codes and answers for text no longer in
                                // the box leave the current panel as it is.
                                if (searchlist != null && searchlist.meta.getCode() == 200 && query.equals(contentEdit.getText().toString())) {
                                    mOptionContainer.setVisibility(View.GONE);
                                    mAssociateListView.setVisibility(View.VISIBLE);
                                    mAssociateAdapter.refreshData(searchlist.response);
                                }
                            }
                        }, new Response.ErrorListener() {
                            // Network failures are ignored, leaving whichever panel is currently
                            // visible.
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }
                        });
                    } else {
                        mOptionContainer.setVisibility(View.VISIBLE);
                        mAssociateListView.setVisibility(View.GONE);
                    }

                    break;
                default:
                    break;
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        recommendData = getIntent().getStringArrayListExtra("RecommendOption");
        onList = new ArrayList<>();
        inList = new ArrayList<>();
        // Splits by position: with five recommended terms, indices 0 to 2 go to onList and 3 to 4
        // go to inList.
        if (recommendData != null && recommendData.size() > 0) {
            for (int i = 0; i < recommendData.size(); i++) {
                if (i < 3) {
                    onList.add(recommendData.get(i));
                } else {
                    inList.add(recommendData.get(i));
                }
            }

        }
        initView();
    }

    private void initView() {
        mAssociateAdapter = new AssociateListAdapter(baseContext);
        mAssociateListView = (ListView) findViewById(R.id.associate_list);
        mAssociateListView.setAdapter(mAssociateAdapter);
        mAssociateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyword = (String) mAssociateAdapter.getItem(position);
                searchDataToShow(keyword);
            }
        });
        mOptionContainer = findViewById(R.id.option_container);

        historyData = new ArrayList<>();
        // History is stored as a JSON array string under HistoryData; null means nothing was saved
        // or the history was cleared.
        json = PreferenceUtils.getPrefString(baseContext, "HistoryData", null);
        if (json != null) {
            // A malformed value is ignored, and entries read before the failure stay in
            // historyData.
            try {
                JSONArray j = new JSONArray(json);
                for (int i = 0; i < j.length(); i++) {
                    historyData.add(j.getString(i));
                }
            } catch (Exception e) {

            }

        }


        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        recommendLayout = (LinearLayout) findViewById(R.id.search_recommend);
        // Only a missing extra hides the tile area; an empty list keeps it visible with rows that
        // hold no tiles.
        if (recommendData == null) {
            recommendLayout.setVisibility(View.GONE);
        }
        headLayout = (LinearLayout) findViewById(R.id.search_head);
        historyList = (ListView) findViewById(R.id.search_history_list);



        historyAdapter = new SearchListAdapter(baseContext, historyData);
        historyList.setAdapter(historyAdapter);

        cancelText = (TextView) findViewById(R.id.search_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        contentEdit = (EditText) findViewById(R.id.search_content);
        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action starts a search; the keyboard is hidden first and the
                // text trimmed, and returning false leaves the event unconsumed.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    searchDataToShow(contentEdit.getText().toString().trim());

                }
                return false;
            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the last entry is the "clear history" item
                if (i == historyData.size() - 1) {
                    historyData.clear();
                    historyAdapter.notifyDataSetChanged();
                    // Writing null erases the saved value, so the next launch finds no history.
                    PreferenceUtils.setPrefString(baseContext, "HistoryData", null);
                } else {
                    searchDataToShow(historyData.get(i));
                }
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("TextWatcher", "onTextChanged");
                // debounce the suggestion request while typing
                Message msg = mRefreshHandler.obtainMessage(SEARCH_ASSOCIATE_MSG);
                // set data to msg
                msg.obj = s.toString();
                // Example: three letters typed 200 ms apart leave one queued message, which fires
                // 500 ms after the third letter.
                mRefreshHandler.removeMessages(SEARCH_ASSOCIATE_MSG);
                // send msg
                mRefreshHandler.sendMessageDelayed(msg, 500);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("TextWatcher", "afterTextChanged");
            }
        });


        addView(onList);
        addView(inList);
    }

    private void searchDataToShow(String data) {
        // Empty input only shows a toast; text from the keyboard is already trimmed, so spaces
        // alone count as empty there.
        if (!TextUtils.isEmpty(data)) {
            // A repeated term keeps its place and the saved list is not rewritten, but the results
            // screen still opens.
            if (!historyData.contains(data)) {
                historyData.add(0, data);
                // The label is appended only once, after the first new term, and later terms go in
                // at index 0, so it stays last.
                if (!historyData.contains("清空历史记录")) {
                    historyData.add("清空历史记录");
                }
                json = JsonUtils.toJson(historyData);
                PreferenceUtils.setPrefString(baseContext, "HistoryData", json);
                historyAdapter.notifyDataSetChanged();
            }
            SearchDetailActivity.searchDetailIntent(baseContext, data);
        } else {
            T.showLong(baseContext, "搜索内容不能为空...");
        }
    }

    /**
     * Builds one row for the given terms: a horizontal LinearLayout with one tile per term, each
     * weighted 1 so the tiles share the row width, then adds it to recommendLayout. An empty list
     * still adds an empty row.
     */
    private void addView(List<String> data) {
        LinearLayout root = new LinearLayout(baseContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(lp);
        for (int i = 0; i < data.size(); i++) {

            // Copied to a final local so each click listener searches its own tile's term.
            final String data1 = data.get(i);
            RelativeLayout child = new RelativeLayout(baseContext);
            // Height 90 and the margins of 10 below are pixels, since these LayoutParams take px
            // values.
            LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 90
            );
            childLp.weight = 1;

            childLp.leftMargin = 10;
            childLp.rightMargin = 10;
            childLp.topMargin = 10;
            childLp.bottomMargin = 10;
            child.setLayoutParams(childLp);

            child.setBackgroundResource(R.color.white);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    searchDataToShow(data1);
                }
            });


            TextView tv = new TextView(baseContext);
            RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            tv.setLayoutParams(tvLp);
            tv.setText(data.get(i));
            tv.setTextSize(15f);
            tv.setGravity(Gravity.CENTER);
            child.addView(tv);

            root.addView(child);

        }
        recommendLayout.addView(root);
    }

    public static void searchIntent(Context c, List<String> data) {
        Intent intent = new Intent(c, SearchActivity.class);
        // The cast requires callers to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        intent.putStringArrayListExtra("RecommendOption", (ArrayList<String>) data);
        c.startActivity(intent);
    }
}
