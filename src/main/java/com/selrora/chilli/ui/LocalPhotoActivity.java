/*
 * Lets the user pick a photo from the device's image store, filter the photos by folder, and crop
 * one, returning the crop result to the caller. onCreate reads the screen size, then starts a
 * background task. That task queries MediaStore for all images, newest first, and groups them by
 * parent folder name in mGroupMap. Back on the main thread it fills the photo grid and a folder
 * list that includes an all-photos entry. Tapping the current-folder label or the dim backdrop
 * slides the folder list in or out, and choosing a folder swaps the grid's data. Tapping a photo
 * starts cropping, and a successful crop result is passed back with setResult before the activity
 * finishes.
 */
package com.selrora.chilli.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.LocalPhotosAdapter;
import com.selrora.chilli.bean.localphoto.LocalPhotoBean;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class LocalPhotoActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private ListView mAllPhotoDirsLv;
    private TextView mCurrentDirTv;
    private View mLvbg;
    private GridView mPhotosView;

    private LocalPhotosAdapter mLocalPhotosAdapter;
    /**
     * A TreeMap keeps folder names in String sort order, which becomes the order of keys and so of
     * the folder list.
     */
    private TreeMap<String, List<LocalPhotoBean>> mGroupMap = new TreeMap<String, List<LocalPhotoBean>>();

    private BaseAdapter mAdapter;
    private ContentResolver mContentResolver;
    private ArrayList<String> mAllPicPaths = new ArrayList<String>();
    /**
     * Filled in onCreate from the display size. The width is handed to the photo adapter.
     */
    public int mScreenWidth = 0;
    public int mScreenHeight = 0;

    private ImageView backImage;
    private TextView titleTex;

    /**
     * A snapshot of mGroupMap's keys taken in initListView. Folder-list positions index into it.
     */
    private Object[] keys;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_photos);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        mScreenWidth = size.x;
        mScreenHeight = size.y;
        // Must run before the task starts, because doInBackground reads mContentResolver.
        initdata();
        initView();
        GetLocalPhotoTask photoTask = new GetLocalPhotoTask();
        photoTask.execute();
    }

    public void initdata(){

        mContentResolver = getContentResolver();
    }

    public void initView(){
        backImage = (ImageView) findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTex = (TextView) findViewById(R.id.common_title);
        titleTex.setText(R.string.title_selectphoto);

        mPhotosView = (GridView) findViewById(R.id.gv_local_photos);
        mPhotosView.setOnItemClickListener(this);
        mAllPhotoDirsLv = (ListView) findViewById(R.id.lv_local_photo_dir);
        mCurrentDirTv = (TextView) findViewById(R.id.tv_current_dir);
        mCurrentDirTv.setOnClickListener(this);
        mLvbg = findViewById(R.id.lv_bg);
        mLvbg.setOnClickListener(this);
    }

    /**
     * Runs the MediaStore query off the main thread and fills mGroupMap there. onPostExecute then
     * reads the map on the main thread once the query is done.
     */
    private class GetLocalPhotoTask extends AsyncTask<Void, Void, List<LocalPhotoBean>> {

        @Override
        protected List<LocalPhotoBean> doInBackground(Void... voids) {
            //查询媒体库，查询条件为媒体文件类型为图片，按照时间倒序排序
            Cursor mCursor = MediaStore.Images.Media.query(mContentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            List<LocalPhotoBean> mPhotos = new ArrayList<LocalPhotoBean>();
            if (mCursor != null) {
                try {
                    if (mCursor.moveToFirst()) {
                        do {
                            // group photos by the name of their parent directory
                            String _id = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            // A row without a stored path has no file to show.
                            if (_id == null) {
                                continue;
                            }
                            // For /sdcard/DCIM/Camera/a.jpg, lastIdx points at the slash before
                            // a.jpg and fIdx at the slash before Camera, so the key is Camera.
                            int lastIdx = _id.lastIndexOf("/");
                            int fIdx = _id.substring(0, lastIdx).lastIndexOf("/");
                            String key = _id.substring(fIdx + 1, lastIdx);
                            LocalPhotoBean mLocalPhoto = new LocalPhotoBean();
                            if (mAllPicPaths.contains(_id)) {
                                mLocalPhoto.isSelected = true;
                            }
                            mLocalPhoto.photoPath = _id;
                            // The same bean object goes into both the flat list and its folder
                            // group, so a selection toggled in one view shows in the other.
                            mPhotos.add(mLocalPhoto);
                            if (mGroupMap.containsKey(key)) {
                                mGroupMap.get(key).add(mLocalPhoto);
                            } else {
                                List<LocalPhotoBean> mGroupPhotos = new ArrayList<LocalPhotoBean>();
                                mGroupPhotos.add(mLocalPhoto);
                                mGroupMap.put(key, mGroupPhotos);
                            }
                        } while (mCursor.moveToNext());
                    }
                } finally {
                    // Closed in finally, so the cursor is released even if reading a row throws.
                    mCursor.close();
                }
            }
            return mPhotos;
        }

        @Override
        protected void onPostExecute(List<LocalPhotoBean> localPhotoBeens) {
            super.onPostExecute(localPhotoBeens);
            // Built here rather than in onCreate, so the grid has no adapter until the query
            // finishes.
            mLocalPhotosAdapter = new LocalPhotosAdapter(baseContext,mScreenWidth);
            mLocalPhotosAdapter.addDatas(localPhotoBeens);
            mPhotosView.setAdapter(mLocalPhotosAdapter);
            // The full list is stored under allPhotosKey, giving the folder list one entry that
            // holds every photo. It is added after grouping, so its photos are not counted in any
            // folder group.
            mGroupMap.put(allPhotosKey, localPhotoBeens);
            initListView();
        }
    }
    private String allPhotosKey = "";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The backdrop and the folder label both toggle the folder list.
            case R.id.lv_bg:
                setAnimation(mAllPhotoDirsLv);
                break;
            case R.id.tv_current_dir:
                setAnimation(mAllPhotoDirsLv);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The grid has no header, so the position indexes the adapter directly.
        LocalPhotoBean mPhoto = (LocalPhotoBean) mLocalPhotosAdapter.getItem(i);
        mPhoto.isSelected = !mPhoto.isSelected;
        // The checkbox in the tapped cell is updated directly instead of redrawing the grid.
        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_selecter);
        cb.setChecked(mPhoto.isSelected);

        // Request code 1 is used for cropping; the cropped path is handed back in onActivityResult.
        UIUtils.startActivityCropImage(this,1,mPhoto.photoPath);
    }

    public void initListView(){
        if (mGroupMap != null) {
            Set<String> keySet = mGroupMap.keySet();
            // keys is taken here, after onPostExecute has added the all-photos entry, so that
            // entry is part of the list.
            keys = keySet.toArray();

            mAdapter = new BaseAdapter() {

                class ViewHolder {
                    private ImageView mDirAvatar;
                    private TextView mDirName;
                    private ImageView mDirIsSelect;
                }

                @Override
                public int getCount() {
                    return keys.length;
                }

                @Override
                public Object getItem(int i) {
                    // The rows read keys and mGroupMap directly, so these two methods return
                    // placeholder values.
                    return null;
                }

                @Override
                public long getItemId(int i) {
                    return 0;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup viewGroup) {
                    ViewHolder mViewHolder;
                    // Reuses the recycled row's holder, so the three child views are looked up
                    // only when a row is first inflated.
                    if (convertView != null) {
                        mViewHolder = (ViewHolder) convertView.getTag();
                    } else {
                        convertView = View.inflate(baseContext, R.layout.listitem_localphoto_dir, null);
                        mViewHolder = new ViewHolder();
                        mViewHolder.mDirAvatar = (ImageView) convertView.findViewById(R.id.iv_lovalphoto_dir);
                        mViewHolder.mDirName = (TextView) convertView.findViewById(R.id.tv_dir_name);
                        mViewHolder.mDirIsSelect = (ImageView) convertView.findViewById(R.id.iv_isselected_tag);
                        convertView.setTag(mViewHolder);
                    }
                    String key = (String) keys[position];
                    mViewHolder.mDirName.setText(key);
                    List<LocalPhotoBean> dirPhotos = mGroupMap.get(key);
                    if (!dirPhotos.isEmpty()) {
                        LocalPhotoBean mPhoto = dirPhotos.get(0);
                        ImageLoader.getInstance().displayImage("file://" + mPhoto.photoPath, mViewHolder.mDirAvatar, Constants.image_display_localphoto_options);
                    }
                    return convertView;
                }
            };
            mAllPhotoDirsLv.setAdapter(mAdapter);
            mAllPhotoDirsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<LocalPhotoBean> mLocalPhotos = mGroupMap.get((String)keys[position]);
                    // Swapping data on the existing adapter keeps the grid's click handling, which
                    // reads from mLocalPhotosAdapter.
                    mLocalPhotosAdapter.setDatas(mLocalPhotos);
                    mLocalPhotosAdapter.notifyDataSetChanged();
                    // The list is showing when it is tapped, so this slides it out.
                    setAnimation(mAllPhotoDirsLv);
                    mCurrentDirTv.setText((String) keys[position]);
                }

            });
        }

    }

    /**
     * Slides a view down out of sight when it is shown, and up into place when it is hidden, over
     * 400 ms. Both translations move it by twice its own height. Visibility changes only in
     * onAnimationEnd, so isShown there still reflects the state before the slide.
     */
    public void setAnimation(final View myView) {

        myView.clearAnimation();
        Animation animation = null;
        if (myView.isShown()) {

            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 2.0f);
        } else {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        }
        animation.setDuration(400);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (myView.isShown()) {
                    // The backdrop disappears as soon as hiding starts, but reappears only after
                    // showing ends.
                    mLvbg.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (myView.isShown()) {
                    myView.setVisibility(View.INVISIBLE);
                } else {
                    myView.setVisibility(View.VISIBLE);
                    mLvbg.setVisibility(View.VISIBLE);
                }
            }
        });
        myView.setAnimation(animation);
        animation.startNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop request started in onItemClick, with a successful result, ends the picker.
        // A cancelled crop leaves it open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
