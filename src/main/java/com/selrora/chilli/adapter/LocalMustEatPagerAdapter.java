/*
 * Pages a list of recommended topics three tiles at a time for a BannerViewPager, adding one extra
 * tile after the last topic that opens the add-recommendation flow. getPageCount and
 * getAutoSplitView both count the topics plus that extra tile. So page n holds topics n*3 to
 * n*3+2, and the last page holds the leftover topics followed by the extra tile. instantiateItem
 * builds each page fresh as an AutoSplitGraidView, and getItemPosition makes the pager rebuild
 * every page whenever appendData or clear changes the shared data list. Topic tiles carry their
 * RecommendTopic as a tag and send taps to this adapter's onClick.
 */
package com.selrora.chilli.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.musteat.RecommendTopic;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.ui.LocalEatRecommendActivity;
import com.selrora.chilli.ui.LocalMustEatCategoryActivity;
import com.selrora.chilli.ui.LoginActivity;
import com.selrora.chilli.ui.widget.AutoSplitGraidView;
import com.selrora.chilli.ui.widget.BannerViewPager;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.utils.UIUtils;
import com.selrora.chilli.view.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class LocalMustEatPagerAdapter extends PagerAdapter  implements View.OnClickListener{

	private Context mContext;
	/**
	 * Changing this list directly skips notifyDataSetChanged, so the page count stays stale;
	 * appendData and clear refresh the pager.
	 */
	public List<RecommendTopic> data = new ArrayList<RecommendTopic>();
	/**
	 * Pixel width shared out among the three tiles of a page.
	 */
	private int mScreenWidth;
	public LocalMustEatPagerAdapter(Context context,int screenwidth){
		mContext = context;
		mScreenWidth = screenwidth;
	}

	@Override
	public int getCount() {
		return getPageCount();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Passes topics plus one so the count includes the extra tile; this is at least 1, so the
		// null branch of getAutoSplitView is never taken here.
		View view = getAutoSplitView(data.size()+1, position);
		((BannerViewPager) container).addView((AutoSplitGraidView) view);
		return view;
	}
	
	 /** 
     * 销毁view 
     */  
    @Override  
    public void destroyItem(ViewGroup container, int position, Object object) {  
        ((BannerViewPager)container).removeView((View)object);  
    }
    
	/**
	 * Builds one page from categoryCount (topics plus the extra tile) and the page index. With 4
	 * topics, categoryCount is 5. Page 0 gets topics 0 to 2. Page 1 gets topic 3 and the extra
	 * tile in a grid of 5-3=2. Returns null only when categoryCount is zero or less.
	 */
	public AutoSplitGraidView getAutoSplitView(int categoryCount, int pageindex) {
		AutoSplitGraidView view = null;
		if (categoryCount <= 0)
			return null;
		else {
			view = new AutoSplitGraidView(mContext);
			view.setPadding(0, UIUtils.getDpToPx(mContext, 10), 0,  UIUtils.getDpToPx(mContext, 10));
			int _start = pageindex * 3;
			int _end = _start + 2;
			// categoryCount-2 is the last topic index, so this holds only when all three slots of
			// the page are topics. Otherwise this is the last page, which also carries the extra
			// tile.
			if (_end <= categoryCount -2) {
				view.setGridCount(3);
				for (int i = _start; i <= _end; i++) {
					RecommendTopic bean = data.get(i);
					
					LinearLayout child = (LinearLayout) LayoutInflater.from(
							mContext).inflate(R.layout.gallery_child_layout,
							null);
					child.setOnClickListener(this);
					child.setTag(bean);
					// If getDpToPx gives 120 px for 40 dp on a 1080 px screen, each tile is
					// (1080-120)/3 = 320 px wide.
					int _child_width = (mScreenWidth-UIUtils.getDpToPx(mContext, 40))/3;
					
					// Row height is the square image plus 41 dp.
					ViewGroup.LayoutParams _containerparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, UIUtils.getDpToPx(mContext, 41) + _child_width);
					child.setLayoutParams(_containerparams);
					
					LinearLayout.LayoutParams _layoutparams = new LinearLayout.LayoutParams(_child_width, _child_width);
					SelectableRoundedImageView image_view = (SelectableRoundedImageView) child.findViewById(R.id.recommend_pic);
					image_view.setLayoutParams(_layoutparams);
					ImageLoader.getInstance().displayImage(bean.photo,image_view, Constants.image_display_options);
					TextView nameview = (TextView) child.findViewById(R.id.topic_name);
					if (!TextUtils.isEmpty(bean.name_cn)) {
						nameview.setText(bean.name_cn);
					} else
						nameview.setText("");
					view.addView(child);
				}
			} else {
				// Leftover topics plus the extra tile. With 3 topics, page 1 gets 4-3=1 cell,
				// holding only the extra tile.
				view.setGridCount(categoryCount - pageindex * 3);
				int _child_width = (mScreenWidth-UIUtils.getDpToPx(mContext, 40))/3;
				// Runs zero times when the topic count is a multiple of three, leaving a page with
				// just the extra tile.
				for (int i = _start; i <= categoryCount -2; i++) {
					RecommendTopic bean = data.get(i);
					LinearLayout child = (LinearLayout) LayoutInflater.from(
							mContext).inflate(R.layout.gallery_child_layout,
							null);
					child.setOnClickListener(this);
					child.setTag(bean);
					
					ViewGroup.LayoutParams _containerparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, UIUtils.getDpToPx(mContext, 41) + _child_width);
					child.setLayoutParams(_containerparams);
					
					LinearLayout.LayoutParams _layoutparams = new LinearLayout.LayoutParams(_child_width, _child_width);
					SelectableRoundedImageView image_view = (SelectableRoundedImageView) child.findViewById(R.id.recommend_pic);
					image_view.setLayoutParams(_layoutparams);
					ImageLoader.getInstance().displayImage(bean.photo,image_view, Constants.image_display_options);
					TextView nameview = (TextView) child.findViewById(R.id.topic_name);
					if (!TextUtils.isEmpty(bean.name_cn)) {
						nameview.setText(bean.name_cn);
					} else
						nameview.setText("");
					view.addView(child);
				}
				// trailing tile that opens the recommendation screen
				LinearLayout _childrecommend = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.gallery_child_addrecommend_layout,null);
				
				ViewGroup.LayoutParams _containerparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, UIUtils.getDpToPx(mContext, 41) + _child_width);
				_childrecommend.setLayoutParams(_containerparams);
				
				LinearLayout _container = (LinearLayout)_childrecommend.findViewById(R.id.musteat_container);
				LinearLayout.LayoutParams _layoutparams = new LinearLayout.LayoutParams(_child_width, _child_width);
				_container.setLayoutParams(_layoutparams);
				
				view.addView(_childrecommend,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				                ViewGroup.LayoutParams.WRAP_CONTENT));
				// The extra tile has no tag and uses its own listener, so the adapter's onClick
				// never handles it.
				_childrecommend.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A non-empty stored Authorization value opens the recommend screen.
						// Otherwise the login screen is started, tagged with the ADDRECOMMEND
						// origin.
						if (!TextUtils.isEmpty(PreferenceUtils.getPrefString(mContext, "Authorization", ""))) {
							Intent intent = new Intent(mContext,LocalEatRecommendActivity.class);
							mContext.startActivity(intent);
						} else {
							LoginActivity.LoginIntent(mContext, Constants.LOGINFROM.ADDRECOMMEND);
						}
					}
				});
			}

		}

		return view;
	}
	
	/**
	 * Counts pages of three over topics plus the extra tile, rounding up. 5 topics give 6 tiles
	 * and 2 pages, 1 or 2 topics give 1 page, and no topics give 0 pages, so the extra tile is
	 * never shown alone.
	 */
	private int getPageCount() {
		int pagecount = data.size() + 1;
		if (pagecount > 3) {
			if (pagecount % 3 == 0) {
				return pagecount / 3;
			} else {
				return pagecount / 3 + 1;
			}
		} else if (pagecount > 1)
			return 1;
		else
			return 0;
	}
	
	public void appendData(List<RecommendTopic> items) {
		data.addAll(items);
		notifyDataSetChanged();
	}
	
	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getItemPosition(Object object) {
		// Every page is made anew on a change, so none keeps the topics it showed before.
		return POSITION_NONE;
	}

	@Override
	public void onClick(View v) {
		// Only topic tiles carry a tag. The topic's id is passed to the category screen under
		// local_musteat_categoryid.
		if(v.getTag()!=null){
			 RecommendTopic topic = (RecommendTopic) v.getTag();
		     Intent intent = new Intent(mContext,LocalMustEatCategoryActivity.class);
		     intent.putExtra("local_musteat_categoryid", topic.id);
		     mContext.startActivity(intent);
		}
	}

}
