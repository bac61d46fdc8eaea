/*
 * Main screen with four bottom tabs, each backed by a fragment shown in tab_act_content.
 * setTabSelection first recolours the tab bar through initTab and hides every fragment created so
 * far. It then adds the chosen fragment on first use, or shows it again later. Fragments are
 * created lazily and kept for the life of the activity. A CityChangeEvent resets mTabIndex to 0,
 * so the next onResume returns to the restaurant tab. Back presses go through a two-press exit.
 */
package com.selrora.chilli.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrora.chilli.R;
import com.selrora.chilli.bean.CityChangeEvent;
import com.selrora.chilli.ui.frgment.LocalActivityFragment;
import com.selrora.chilli.ui.frgment.LocalMustEatFragment;
import com.selrora.chilli.ui.frgment.RestaurantFrgm;
import com.selrora.chilli.ui.frgment.UserFragment;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class TabActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Static, so other screens can read the restaurant fragment's options; cleared in onDestroy,
	 * so a later launch adds a fragment of its own.
	 */
	public static RestaurantFrgm restaurantFrgm;
	private UserFragment userFragment;
	private LocalActivityFragment localActivityFrgm;
	private LocalMustEatFragment  mustEatFragment;
	private FragmentManager fragmentManager;

	/**
	 * Static, so it is shared with the timer thread, which clears it; it is true only during the
	 * two-second window after a first back press.
	 */
	private static Boolean isExit = false;
	private View mContent;
	private View restaurantContainer;
	private View userContainer;
	private View activityContainer;
	private View mustEatContainer;
	/**
	 * Holds the tab that onResume selects again; onEvent sets it to 0.
	 */
	public int mTabIndex = 0;

	private ImageView mTabRestaurantIV, mTabMustgoIV, mTabActivityIV,
			mTabMineIV;
	private TextView mTabRestaurantTV, mTabMustgoTV, mTabActivityTV,
			mTabMineTV;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_act);
		initView();
		// fragmentManager must be set before setTabSelection uses it, and initView must already
		// have found the tab views that initTab recolours.
		fragmentManager = getSupportFragmentManager();
		// onResume also selects the tab right after this; that second call finds the fragment
		// already created and only shows it.
		setTabSelection(0);
		initData();
	}

	private void initData()
	{
		// Registration is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		setTabSelection(mTabIndex);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		restaurantFrgm = null;
	}

	/**
	 * EventBus finds this handler by its onEvent name. It only changes the index, and the visible
	 * tab switches when onResume runs again.
	 */
	public void onEvent(CityChangeEvent event)
	{
		mTabIndex=0;
	}

	private void initView()
	{
		initTabView();
		mContent = findViewById(R.id.tab_act_content);
		restaurantContainer = findViewById(R.id.tab_btn_restaurant);
		restaurantContainer.setOnClickListener(this);

		userContainer = findViewById(R.id.tab_btn_user);
		userContainer.setOnClickListener(this);

		activityContainer = findViewById(R.id.tab_btn_activity);
		activityContainer.setOnClickListener(this);
		
		userContainer = findViewById(R.id.tab_btn_user);
		userContainer.setOnClickListener(this);
		
		mustEatContainer = findViewById(R.id.tab_mustgo);
		mustEatContainer.setOnClickListener(this);
	}

	/**
	 * 切换到指定的tab
	 * @param index tab序号
	 */
	private void setTabSelection(int index)
	{
		// Hiding every fragment before the add or show leaves only the chosen fragment visible.
		mTabIndex = index;
		initTab(index);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFrgms(transaction);
		switch (index)
		{
			case 0:
				// The first visit adds the fragment and later visits only show it, so its state is
				// kept; pressing tab 0, then 1, then 0 adds two fragments and shows the first one
				// again.
				if (restaurantFrgm == null)
				{
					restaurantFrgm = new RestaurantFrgm();
					transaction.add(R.id.tab_act_content, restaurantFrgm);
				} else
				{
					transaction.show(restaurantFrgm);
				}
				break;
			case 1:
				if (mustEatFragment == null)
				{
					mustEatFragment = new LocalMustEatFragment();
					transaction.add(R.id.tab_act_content, mustEatFragment);
				} else
				{
					transaction.show(mustEatFragment);
				}
				break;
			case 2:
				if (localActivityFrgm == null)
				{
					localActivityFrgm = new LocalActivityFragment();
					transaction.add(R.id.tab_act_content, localActivityFrgm);
				} else
				{
					transaction.show(localActivityFrgm);
				}
				break;

			case 3:
				if (userFragment == null)
				{
					userFragment = new UserFragment();
					transaction.add(R.id.tab_act_content, userFragment);
				} else
				{
					transaction.show(userFragment);
				}
				break;
			default:
				break;
		}
		// commitAllowingStateLoss does not throw if the activity state has already been saved; the
		// transaction state can then be lost.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏所有fragment
	 * 
	 * @param transaction
	 */
	private void hideFrgms(FragmentTransaction transaction)
	{
		if (restaurantFrgm != null)
		{
			transaction.hide(restaurantFrgm);
		}
		if (userFragment != null)
		{
			transaction.hide(userFragment);
		}
		if (localActivityFrgm != null)
		{
			transaction.hide(localActivityFrgm);
		}
		if(mustEatFragment!=null)
		{
			transaction.hide(mustEatFragment);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tab_btn_restaurant:
				setTabSelection(0);
				break;
			case R.id.tab_mustgo:
				setTabSelection(1);
				break;	
			case R.id.tab_btn_activity:
				setTabSelection(2);
				break;
			case R.id.tab_btn_user:
				setTabSelection(3);
				break;
			default:
				break;
		}
	}

	public void initTab(int index)
	{
		// Every tab is reset to the grey, unselected look before the chosen one is turned red.
		mTabRestaurantIV.setImageResource(R.drawable.tab1);
		mTabMustgoIV.setImageResource(R.drawable.tab2);
		mTabActivityIV.setImageResource(R.drawable.tab3);
		mTabMineIV.setImageResource(R.drawable.tab4);

		mTabRestaurantTV.setTextColor(getResources().getColor(
				R.color.gray_font_color));
		mTabMustgoTV.setTextColor(getResources().getColor(R.color.gray_font_color));
		mTabActivityTV.setTextColor(getResources().getColor(R.color.gray_font_color));
		mTabMineTV.setTextColor(getResources().getColor(R.color.gray_font_color));
		switch (index)
		{
		case 0:
			mTabRestaurantIV.setImageResource(R.drawable.tab1_selected);
			mTabRestaurantTV.setTextColor(getResources().getColor(
					R.color.red));
			break;
		case 1:
			mTabMustgoIV.setImageResource(R.drawable.tab2_selected);
			mTabMustgoTV.setTextColor(getResources().getColor(R.color.red));
			break;
		case 2:
			mTabActivityIV.setImageResource(R.drawable.tab3_selected);
			mTabActivityTV.setTextColor(getResources().getColor(R.color.red));
			break;
		case 3:
			mTabMineIV.setImageResource(R.drawable.tab4_selected);
			mTabMineTV.setTextColor(getResources().getColor(R.color.red));
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	         exitBy2Click();      //调用双击退出函数
	      }
		return false;
	}
	
	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		
	      Timer tExit = null;
	      // A first press shows the toast and opens a 2000 ms window, and a second press inside it
	      // finishes. For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and
	      // 2500 ms only show the toast again.
	      if (!isExit) {
	         isExit = true; // 准备退出
	         Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
	         tExit = new Timer(); 
	         final Timer timer = tExit;
	         // The timer thread clears isExit after 2000 ms, ending the window for the second
	         // press, and then ends.
	         tExit.schedule(new TimerTask() {
	            @Override
	            public void run() {
	               isExit = false; 
	               timer.cancel();
	            }
	         }, 2000);

	      } else {
	         finish();
	      }
	}
	/**
	 * These views must be found before initTab runs, since it sets their images and colours on
	 * every tab switch.
	 */
	private void initTabView()
	{
		mTabRestaurantIV = (ImageView) findViewById(R.id.tab_restaurant_iv);
		mTabMustgoIV = (ImageView) findViewById(R.id.tab_mustgo_iv);
		mTabActivityIV = (ImageView) findViewById(R.id.tab_activity_iv);
		mTabMineIV = (ImageView) findViewById(R.id.tab_mine_iv);

		mTabRestaurantTV = (TextView) findViewById(R.id.tab_restaurant_tv);
		mTabMustgoTV = (TextView) findViewById(R.id.tab_mustgo_tv);
		mTabActivityTV = (TextView) findViewById(R.id.tab_activity_tv);
		mTabMineTV = (TextView) findViewById(R.id.tab_mine_tv);
	}
}
