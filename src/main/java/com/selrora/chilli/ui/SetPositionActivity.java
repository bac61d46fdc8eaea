/*
 * Lets the user type a longitude and latitude, with both fields prefilled from NetUtils.LONGITUDE
 * and NetUtils.LATITUDE. The right-hand title button reads both fields through isEmpty and parses
 * them as floats. On success it stores the values in NetUtils, posts a CityChangeEvent and closes.
 * Empty or unparsable input only shows a toast and leaves NetUtils unchanged. Other screens open
 * this one through SettingPositionIntent.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.bean.CityChangeEvent;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.T;

import de.greenrobot.event.EventBus;

public class SetPositionActivity extends BaseActivity{

	/*标题*/
	private TextView titleText;
	/*返回*/
	private ImageView backImage;
	/*右侧按钮*/
	private TextView rightText;

	/*经度值*/
	private EditText longitude;
	/*纬度值*/
	private EditText latitude;

	/**
	 * isEmpty fills these on each press of the right button, and the click handler then parses
	 * them.
	 */
	private String longitude_value;
	private String latitude_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.setting_position_activity);
		initView();
	}

	private void initView(){
		backImage = (ImageView) findViewById(R.id.common_back);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SetPositionActivity.this.finish();
			}
		});
		titleText = (TextView) findViewById(R.id.common_title);
		titleText.setText("设置坐标");
		
		rightText = (TextView) findViewById(R.id.common_right);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("设置");
		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isEmpty returns true only when both fields hold text, so this branch handles
				// filled input.
				if(isEmpty()){
					// Both values are parsed only after the empty check passes; the new
					// coordinates go into NetUtils before the event is posted, so listeners read
					// the updated values. A value that is not a number changes neither.
					float lng, lat;
					try {
						// A field with only spaces passes the empty check, but Float.parseFloat
						// trims it to "" and throws, so the format toast appears.
						lng = Float.parseFloat(longitude_value);
						lat = Float.parseFloat(latitude_value);
					} catch (NumberFormatException e) {
						T.showShort(baseContext, "坐标格式错误!");
						return;
					}
					NetUtils.LONGITUDE = lng;
					NetUtils.LATITUDE = lat;
					//发出一个更新event
					EventBus.getDefault().post(new CityChangeEvent());
					SetPositionActivity.this.finish();
				}else{
					T.showShort(baseContext, "坐标不能为空!");
				}
			}
		});
		
		longitude = (EditText) findViewById(R.id.longitude);
		latitude = (EditText) findViewById(R.id.latitude);
		
		// The current floats are shown as text, so a stored 47.6f appears as "47.6".
		latitude.setText(String.valueOf(NetUtils.LATITUDE));
		longitude.setText(String.valueOf(NetUtils.LONGITUDE));
		
		
	}
	// 读取输入，经纬度都不为空时返回true
	private boolean isEmpty() {
		// Reading the fields here also stores their text in the two value fields that the click
		// handler parses.
		longitude_value = longitude
				.getText().toString();
		latitude_value = latitude.getText()
				.toString();
		if ("".equals(longitude_value) || longitude_value == null
				|| "".equals(latitude_value) || latitude_value == null) {
			return false;
		}
		return true;
	}

	/**
	 * The caller's Context starts this screen, with no extras.
	 */
	public static void SettingPositionIntent(Context c){
		Intent intent = new Intent(c, SetPositionActivity.class);
		c.startActivity(intent);
	}
	
}
