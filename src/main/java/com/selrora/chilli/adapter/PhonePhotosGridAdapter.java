/*
 * Shows the phone's local photos in a grid and lets the user tick photos to upload. Each cell
 * loads its file path through the shared image loader. It shows a ticked or unticked mark
 * depending on whether the path is in savePath, the list passed in by the caller and changed in
 * place on each tap. getSavePath hands back that same list, so selections made here are visible to
 * the caller without copying.
 */
package com.selrora.chilli.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.selrora.chilli.R;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.utils.T;

import java.util.ArrayList;
import java.util.List;

public class PhonePhotosGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mData;
    /**
     * Replaced by the constructor's list, so adds and removes here change the caller's list
     * directly.
     */
    private List<String> savePath = new ArrayList<>();
    /**
     * Screen metrics are read once at construction and used to size grid cells.
     */
    private DisplayMetrics dm;

    public PhonePhotosGridAdapter(Context mContext, List<String> mData,List<String> sa) {
        super();
        this.mContext = mContext;
        this.mData = mData;
        this.savePath = sa;
        dm = mContext.getResources().getDisplayMetrics();

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoViewHoder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.phone_photos_grid_item, null);
            holder = new PhotoViewHoder();
            holder.bg = (ImageView) convertView.findViewById(R.id.item_phone_photos_img1);
            holder.select = (ImageView) convertView.findViewById(R.id.item_phone_photos_select);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_phone_photos_layout1);
            /**判断手机类型**/
            ViewGroup.LayoutParams lp = holder.layout.getLayoutParams();
            // The cell height is set to 250 pixels only on a screen of exactly 1080 by 1920
            // pixels; any other size keeps the height from the layout.
            if (dm.widthPixels == 1080 && dm.heightPixels == 1920) {
                lp.height = 250;
            }
            holder.layout.setLayoutParams(lp);
            convertView.setTag(holder);
        } else {
            holder = (PhotoViewHoder) convertView.getTag();
        }
        initView(position, holder);
        return convertView;
    }

    void initView(int postion, final PhotoViewHoder holder) {
        final String path = mData.get(postion);
        Constants.imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.bg, Constants.image_display_options);
        // The mark is recomputed on every bind, so recycled cells reflect the current selection.
        if (savePath.contains(path)) {
            holder.select.setImageResource(R.drawable.select02);
        } else {
            holder.select.setImageResource(R.drawable.select01);
        }
        // The listener captures this cell's path and is replaced on every bind.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping a path that is already selected unticks it and removes it from the
                // shared list.
                if (savePath.contains(path)) {
                    holder.select.setImageResource(R.drawable.select01);
                    savePath.remove(path);
                } else {
                    // At most 9 paths can be selected; the tenth tap only shows a toast. The caller's
                    // add tile "1" travels in the list and is not a photo.
                    if (savePath.size() - (savePath.contains("1") ? 1 : 0) < 9) {
                        holder.select.setImageResource(R.drawable.select02);
                        // New picks are inserted at the front, so the newest selection comes
                        // first.
                        savePath.add(0,path);
                    } else {
                        T.showShort(mContext, "最多上传9张图片");
                    }
                }
            }
        });
    }


    class PhotoViewHoder {
        ImageView bg, select;
        RelativeLayout layout;
    }

    /**
     * 获取选中路径
     */
    public List<String> getSavePath() {
        // Returns the same list that was passed to the constructor, not a copy.
        return savePath;
    }


}
