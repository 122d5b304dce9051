/*
 * List adapter that draws one row per album: a cover image, the album name and a photo count.
 * getView reuses or inflates an adapter_ablum row and fills it through cached view lookups.
 * setPreview takes the cover from the last photo in the album. It prefers that photo's thumbnail
 * file when the file exists on disk and falls back to the full image path.
 */
package com.dalroro.healthy.utils.photopicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.BaseListAdapter;
import com.dalroro.android.common.utils.BitmapUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.healthy.bean.AblumBean;

import java.io.File;
import java.util.List;

/**
 * 说明：文件夹适配器
 */
public class AblumAdapter extends BaseListAdapter<AblumBean>{
    public AblumAdapter(Context context, List<AblumBean> datas) {
        super(context, datas);
    }

    /**
     * 设置每个文件夹的封面图
     * @param bean
     * @param iv_preview
     */
    private void setPreview(AblumBean bean,ImageView iv_preview){
        // A null bean or an empty photo list shows the default pic drawable and loads nothing.
        if(bean == null || StringUtils.isEmpty(bean.photoList)) {
            iv_preview.setImageResource(R.drawable.pic);
            return;
        }
        int size  =bean.photoList.size()-1;
        if(size >=0){
            String  preview =null;
            String  cache=bean.photoList.get(size).thumbnailPath;
            String  other =bean.photoList.get(size).imagePath;
            // The thumbnail is used only when it is non-null, non-empty and present as a file;
            // otherwise imagePath is passed on as is.
            preview=cache!=null&&cache.length()>0&&new File(cache).exists()?cache:other;
             // The decode target is a quarter of the screen width, for example 270 px on a 1080 px
             // wide screen.
             loadImage(preview,iv_preview,R.drawable.pic,BitmapUtils.getScreenWidth(mContext)/4);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AblumBean bean=getItem(position);
        if(convertView==null){
            convertView=mInflater.inflate(R.layout.adapter_ablum,parent,false);
        }
        ImageView iv_preview = (ImageView) ViewFinder.findViewCached(convertView, R.id.preview);
        TextView  tx_name   =(TextView) ViewFinder.findViewCached(convertView,R.id.ablumName);
        TextView  tx_count  =(TextView) ViewFinder.findViewCached(convertView,R.id.ablumCount);
        setPreview(bean,iv_preview);
        // An album without a name shows the no_name string.
        tx_name.setText(bean.ablumName==null?getString(R.string.no_name):bean.ablumName);
        tx_count.setText(bean.count+getString(R.string.str_zhang));
        return convertView;
    }
}
