/*
 * Backs a grid or list of local photo files, each cell showing the picture with a checkbox that
 * mirrors the photo's isSelected flag. setDatas supplies the data by adopting the given list, and
 * addDatas appends to whichever list is held. getView reuses cells through a ViewHolder kept in
 * the view tag.
 */
package com.selrora.chilli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.localphoto.LocalPhotoBean;
import com.selrora.chilli.constants.Constants;

import java.util.ArrayList;
import java.util.List;

public class LocalPhotosAdapter extends BaseAdapter {

	private List<LocalPhotoBean> mPhotos;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Stored but not read anywhere in this adapter.
	 */
	public int mScreenWidth;
	
	public LocalPhotosAdapter(Context mContext,int screenWidth) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		mPhotos = new ArrayList<LocalPhotoBean>();
		
		this.mScreenWidth = screenWidth;
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the caller must refresh. After setDatas, items are
	 * appended to the caller's own list.
	 */
	public void addDatas(List<LocalPhotoBean> photos) {
		mPhotos.addAll(photos);
	}
	
	public void setDatas(List<LocalPhotoBean> photos){
		
		// Keeps the caller's list itself, so later changes on either side appear in both.
		this.mPhotos=photos;
		
		
	}
	@Override
	public int getCount() {
		return mPhotos.size();
	}

	@Override
	public Object getItem(int position) {
		return mPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final LocalPhotoBean mLocalPhoto = mPhotos.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_local_photo, null);
			holder = new ViewHolder();
			holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_selecter);
			holder.mPhoto = (ImageView) convertView.findViewById(R.id.iv_local_photo);
			              
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind because a recycled cell still shows the previous photo's check state.
		holder.mCheckBox.setChecked(mLocalPhoto.isSelected);
		
		ImageLoader.getInstance().displayImage("file://"+mLocalPhoto.photoPath, holder.mPhoto, Constants.image_display_localphoto_options);
		return convertView;
	}

	static class ViewHolder {
		public CheckBox mCheckBox;
		public ImageView mPhoto;
	}
}
