/*
 * Shows a list of article records from ArticleCookiesBean, one row per record: icon, title,
 * description and a relative-time label. getView inflates a row only when there is no view to
 * reuse. On reuse it gets the row's ViewHolder back from the view tag, which the ViewHolder
 * constructor sets. The elapsed minutes from Mytime are sorted into minute, hour or day labels.
 * Night-mode colours are set once, when a row's holder is built.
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
import com.quaneza.hackhome.db.ArticleCookiesBean;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.SkinManager;

import java.util.List;

public class ArtiCookiesListAdapter extends BaseAdapter {


    private Context context;
    private List<ArticleCookiesBean> mDatas;
    private LayoutInflater inflater;
    private final CommonUtil mconUtils;

    /**
     * A null context falls back to App.context, so the inflater and the image loader always get a
     * usable context.
     */
    public ArtiCookiesListAdapter(List<ArticleCookiesBean> to, Context pcontext) {
        if (pcontext == null) {
            this.context = App.context;
        } else {
            this.context = pcontext;
        }
        this.mDatas = to;
        inflater = LayoutInflater.from(context);
        mconUtils = new CommonUtil();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean, so any caller of getItem gets an Integer
        // index.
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
            // Reuse path: the holder was attached as the tag when this view was first inflated.
            viewHolder = (ViewHolder) view.getTag();

        }

        ArticleCookiesBean articleCookiesBean = mDatas.get(position);

        mconUtils.setNormalPicasoImage(context, viewHolder.icon, articleCookiesBean.getaIcon());
        viewHolder.title.setText(articleCookiesBean.getaTitle());
        viewHolder.desc.setText(articleCookiesBean.getAdesc());
        // Minutes between now and the record's time pick the label. For example, 0.5 gives 刚刚, 45
        // gives "45分钟前", 90 gives "1小时前" (90/60 truncated) and 3000 gives "2天前" (3000/1440
        // truncated). A negative value also lands in the first branch.
        float mimits = Mytime.getTwoDaysMimits(Mytime.getStringToday(), articleCookiesBean.getaTime());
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
            // Tagging here lets getView's reuse branch get this holder back without another
            // findViewById.
            view.setTag(this);
            this.icon = (ImageView) view.findViewById(R.id.iv_shouyeList_pic);
            this.title = (TextView) view.findViewById(R.id.tv_shouyelist_title);
            this.desc = (TextView) view.findViewById(R.id.tv_shouyeList_desc);
            this.time = (TextView) view.findViewById(R.id.tv_shouyeList_time);
            // Hides the count area, so this row layout shows no count.
            view.findViewById(R.id.ll_capter_cishu).setVisibility(View.GONE);
            // Checked only when the holder is built, so a reused row keeps the colours chosen when
            // it was inflated.
            if (SkinManager.isNightMode()) {
                view.setBackgroundColor(SkinManager.getNightListItemColor());
                title.setTextColor(SkinManager.getNightTitleColor());
                desc.setTextColor(SkinManager.getNightSubtitleColor());

            }
        }
    }
}
