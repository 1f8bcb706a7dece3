/*
 * Shows saved collection entries from CollectionBean in the same row layout as the article list,
 * with the count area hidden. getView inflates a row only when there is no view to reuse, and gets
 * the holder back from the view tag. It then binds the icon through ImageLoadUtils, the title and
 * description, and a relative-time label built from elapsed minutes.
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
import com.quaneza.hackhome.db.CollectionBean;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.Mytime;

import java.util.List;

public class ArticleCollectionListAdapter extends BaseAdapter {


    private List<CollectionBean> mDatas;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The context is used as given, with no fallback. It must be non-null, because
     * LayoutInflater.from needs it.
     */
    public ArticleCollectionListAdapter(List<CollectionBean> collection, Context context) {

        this.mDatas = collection;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null collection list is treated as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // The position is returned in place of the bean, and the id is that same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = convertView;

        if (view == null) {

            view = inflater.inflate(R.layout.shouye_list_capter, parent, false);

            viewHolder = new ViewHolder(view);
        } else {
            // The tag was set by the ViewHolder constructor when the row was first inflated.
            viewHolder = (ViewHolder) view.getTag();

        }

        CollectionBean collectionBean = mDatas.get(position);


        // Loads the icon through ImageLoadUtils with the stored context.
        ImageLoadUtils.load(context, collectionBean.getaIcon(), viewHolder.icon);
        viewHolder.title.setText(collectionBean.getaTitle());
        viewHolder.desc.setText(collectionBean.getAdesc());
        // Same bucketing as the other list: under 1 minute gives 刚刚. 59.9 gives "59分钟前", 150 gives
        // "2小时前", and 2880 or more gives a day count such as "2天前".
        float mimits = Mytime.getTwoDaysMimits(Mytime.getStringToday(), collectionBean.getaTime());
        if (mimits < 1) {
            viewHolder.time.setText("刚刚");
        } else if (mimits < 60) {
            viewHolder.time.setText((int) (mimits / 1) + "分钟前");
        } else if (mimits < 1440 && mimits >= 60) {
            viewHolder.time.setText((int) (mimits / 60) + "小时前");
        } else if (mimits >= 1440) {
            viewHolder.time.setText((int) (mimits / 1440) + "天前");
        }
        return view;
    }

    class ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView desc;
        private TextView time;

        public ViewHolder(View view) {
            // Attaching the holder here is what getView's reuse branch depends on.
            view.setTag(this);
            this.icon = (ImageView) view.findViewById(R.id.iv_shouyeList_pic);
            this.title = (TextView) view.findViewById(R.id.tv_shouyelist_title);
            this.desc = (TextView) view.findViewById(R.id.tv_shouyeList_desc);
            this.time = (TextView) view.findViewById(R.id.tv_shouyeList_time);
            //不显示次数 即可成为Collection的列表
            view.findViewById(R.id.ll_capter_cishu).setVisibility(View.GONE);
        }
    }
}
