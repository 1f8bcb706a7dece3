/*
 * Binds article search results into rows of the recommend_list_item layout: the image, a time
 * label from Mytime.getTwoDaysWords, the subtitle, the hit count and a description parsed as HTML.
 * A null context falls back to App.context so the inflater can still be built. getView reuses rows
 * through ViewHolder, which sets itself as the row's tag when created.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.WalkOrRecommendBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.Mytime;

import java.util.List;

/**
 * 搜索文章时结果的适配器
 */
public class SearchArtiResultAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * One helper per adapter, used for every image load in getView.
     */
    private final CommonUtil mconUtils;
    private List<WalkOrRecommendBean.ItemsBean> mDatas;

    public SearchArtiResultAdapter(Context context, List<WalkOrRecommendBean.ItemsBean> datas){
        if(context==null )
            this.context = App.context;
        else
            this.context = context;
        this.mDatas = datas;
        inflater = LayoutInflater.from(this.context);
        mconUtils = new CommonUtil();
    }
    @Override
    public int getCount() {
        return mDatas==null?0:mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer rather than the bean, so callers of getItem must look
        // the item up in their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView ==null){
            convertView = inflater.inflate(R.layout.recommend_list_item,parent,false);
            viewHolder  = new  ViewHolder(convertView);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WalkOrRecommendBean.ItemsBean bean = mDatas.get(position);
        // With no image URL the ImageView is cleared of its previous bind.
        if(!TextUtils.isEmpty(bean.getImage()))
            mconUtils.setNormalPicasoImage(context,viewHolder.artiImg,bean.getImage());
        else
            viewHolder.artiImg.setImageDrawable(null);
        viewHolder.artiType.setText(Mytime.getTwoDaysWords(bean.getTime()));
        // The subtitle, not the title, fills the title view.
        viewHolder.artiTitle.setText(bean.getSubtitle());
        viewHolder.readTime.setText(bean.getHits());
        viewHolder.artiDesc.setText(Html.fromHtml(bean.getDesc()));
        return convertView;
    }
    /**
     * Per-row cache of child views, built once per inflated row.
     */
    class ViewHolder{
        private TextView artiTitle;
        private TextView artiType;
        private ImageView artiImg;
        private TextView readTime;
        private TextView artiDesc;

        public ViewHolder(View convertView) {
            convertView.setTag(this);
            artiImg = (ImageView) convertView.findViewById(R.id.article_item_img);
            artiTitle = (TextView) convertView.findViewById(R.id.article_item_title_txt);
            artiDesc = (TextView) convertView.findViewById(R.id.article_item_desc_txt);
            // In this layout, article_item_time_txt shows the age label and tv_article_read_number
            // shows the hits.
            artiType = (TextView) convertView.findViewById(R.id.article_item_time_txt);
            readTime = (TextView) convertView.findViewById(R.id.tv_article_read_number);
        }
    }
}
