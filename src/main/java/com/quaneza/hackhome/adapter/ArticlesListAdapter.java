/*
 * Shows the home article feed as a ListView adapter with two possible row layouts. Each getView
 * sets type to DANTU, so every row uses the single-image layout with its description.
 * articleSetdata is the shared filler for both layouts and sets the hit count, subtitle, the first
 * image at a fixed size, and the upload time. View holders and the current bean are kept in fields
 * and reassigned on each call, so only the most recent row's values are held.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.ItemsBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.Mytime;

import java.util.List;

public class ArticlesListAdapter extends BaseAdapter {

    public List<ItemsBean.articlesBean> dataitems;
    public Context mContext;

    private LayoutInflater mInflater;
    private ItemsBean.articlesBean thebean;

    public final CommonUtil commonUtil;
    private final int tu_width;
    private final int tu_height;

    /**
     * A null context falls back to App.context. The image size is resolved once here, in pixels.
     */
    public ArticlesListAdapter(Context context, List<ItemsBean.articlesBean> dataitems) {

        if (context == null) {
            this.mContext = App.context;
        } else {
            this.mContext = context;
        }
        this.dataitems = dataitems;
        mInflater = LayoutInflater.from(mContext);
        commonUtil = new CommonUtil();
        tu_width = CommonUtil.getDimens(R.dimen.dp_160);
        tu_height = CommonUtil.getDimens(R.dimen.dp_110);


    }
    //类别和边界值
    int temp = -1;
    /**
     * Row-type values compared against type in getView.
     */
    private int DUOTU = 1;
    private int DANTU = 2;
    //当前类别
    private int type;
    private String theurl;

    @Override
    public int getCount() {
        // There is no null check here, so the list must be non-null before the adapter is
        // attached.
        return dataitems.size();
    }

    @Override
    public Object getItem(int position) {
        // Neither getItem nor getItemId carries row data; callers get null and 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holder fields shared across calls, each reassigned before it is used in getView.
     */
    capterHolder holder;
    articleHolder articlesHolder;
    private String[] imageStrings;

    private float mimits;

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        //重置类别
        thebean = dataitems.get(position);
        // Set to DANTU on every call, so each row takes the single-image branch below.
        type = DANTU;


        if (type == DUOTU) {

            if (convertView == null) {

                // Inflated with no parent, and the tag is set explicitly because this holder's
                // constructor does not set it.
                convertView = mInflater.inflate(R.layout.shouye_article_images, null);
                articlesHolder = new articleHolder(convertView);
                convertView.setTag(articlesHolder);

            } else {

                articlesHolder = (articleHolder) convertView.getTag();

            }

            articleSetdata(thebean, articlesHolder.iv_images1, articlesHolder.tv_images_time, articlesHolder.tv_images_title, articlesHolder.tv_images_cishu);
            commonUtil.setchicunPicasoImage(mContext, articlesHolder.iv_images2, imageStrings[1], tu_width, tu_height);
            commonUtil.setchicunPicasoImage(mContext, articlesHolder.iv_images3, imageStrings[2], tu_width, tu_height);


        } else if (type == DANTU) {

            if (convertView == null) {

                // Same pattern as above: the capterHolder is created and attached as the tag right
                // after inflation.
                convertView = mInflater.inflate(R.layout.shouye_list_capter, null);
                holder = new capterHolder(convertView);
                convertView.setTag(holder);

            } else {

                holder = (capterHolder) convertView.getTag();

            }
            // Shared fields are filled first, and then the description that only this layout has
            // is set.
            articleSetdata(thebean, holder.iv_shouyeList_pic, holder.tv_shouyeList_time, holder.tv_shouyelist_title, holder.tv_shouyeList_cishu);
            holder.tv_shouyeList_desc.setText(thebean.desc);

        }
        return convertView;
    }


    /**
     * Fills the views both layouts share. The image is loaded at tu_width by tu_height, and the
     * time label is produced by Mytime.showtheUploadTime with an empty suffix argument.
     */
    private void articleSetdata(ItemsBean.articlesBean articlebean, ImageView iv_images1, TextView tv_images_time, TextView tv_images_title, TextView tv_images_cishu) {
        theurl = articlebean.pic;
        tv_images_cishu.setText(articlebean.hits);
        tv_images_title.setText(articlebean.subtitle);
        commonUtil.setchicunPicasoImage(mContext, iv_images1, theurl, tu_width, tu_height);
        Mytime.showtheUploadTime(tv_images_time, articlebean.time, "");

    }


    /**
     * Holds the views of the three-image row layout.
     */
    class articleHolder {

        public TextView tv_images_title;
        public ImageView iv_images1;
        public ImageView iv_images2;
        public ImageView iv_images3;
        public TextView tv_images_cishu;

        public TextView tv_images_time;


        public articleHolder(View articlview) {

            tv_images_title = (TextView) articlview.findViewById(R.id.tv_images_title);
            iv_images1 = (ImageView) articlview.findViewById(R.id.iv_images1);
            iv_images2 = (ImageView) articlview.findViewById(R.id.iv_images2);
            iv_images3 = (ImageView) articlview.findViewById(R.id.iv_images3);
            tv_images_cishu = (TextView) articlview.findViewById(R.id.tv_images_cishu);

            tv_images_time = (TextView) articlview.findViewById(R.id.tv_images_time);
        }
    }

    /**
     * Holds the views of the single-image row layout, including the description and count text.
     */
    class capterHolder {
        public ImageView iv_shouyeList_pic;
        public TextView tv_shouyelist_title;
        public TextView tv_shouyeList_desc;
        public TextView tv_shouyeList_time;
        public TextView tv_shouyeList_cishu;

        public capterHolder(View articlview) {

            iv_shouyeList_pic = (ImageView) articlview.findViewById(R.id.iv_shouyeList_pic);
            tv_shouyelist_title = (TextView) articlview.findViewById(R.id.tv_shouyelist_title);
            tv_shouyeList_desc = (TextView) articlview.findViewById(R.id.tv_shouyeList_desc);
            tv_shouyeList_time = (TextView) articlview.findViewById(R.id.tv_shouyeList_time);
            tv_shouyeList_cishu = (TextView) articlview.findViewById(R.id.tv_shouyeList_cishu);

        }
    }
}
