/*
 * Fills a list with app collections. Each row shows a background picture that cycles through five
 * images, the owner's avatar, the name and description rendered as HTML, the view, favorite and
 * like counts, the last edit time and a horizontal strip of app icons. When the collection carries
 * points, the row also shows an award badge tilted at a random angle. Whenever the data list is
 * non-empty, getCount rebuilds the background list so that getView can index it by position.
 * getView stores the collection id and owner id as view tags, and Holder.onClick reads them back
 * to open the detail screen, passing typeCode 1 when the logged-in user owns the collection and 0
 * otherwise.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.shouyeActivties.AppCollectionDetailActivity;
import com.quaneza.hackhome.bean.AppCollection;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.spUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AppCollectionChoicenessAdapter extends BaseAdapter {

    private Context mContext;
    private List<AppCollection> mDatas;
    private LayoutInflater inflater;

    /**
     * Background drawable ids, one per row and in the same order as mDatas, built by
     * getBackgroundResource from inside getCount.
     */
    private List<Integer> mDrawableIds;

    public AppCollectionChoicenessAdapter(Context mContext, List<AppCollection> datas) {
        this.mContext = mContext;
        this.mDatas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Rebuilding on every size query keeps mDrawableIds the same length as mDatas after the
        // data changes; for example, 7 collections give 7 ids. When the data is null or empty the
        // old list is left as it is, and 0 is returned.
        if (mDatas != null && mDatas.size() > 0) {
            // 判断是否需要清空数组
            if (mDrawableIds != null) {
                mDrawableIds.clear();
            }
            mDrawableIds = getBackgroundResource(mDatas.size());
        }
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are identified through view tags rather than through getItem or getItemId, so these
        // return fixed placeholder values.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created once per inflated row, and its constructor stores it as the row's
        // tag, so a recycled convertView gives it back through getTag().
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_collection_choiceness, parent, false);
            holder = new Holder(convertView);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final AppCollection bean = mDatas.get(position);
        // The tags are rewritten on every bind, so a recycled row always carries the ids of the
        // collection it currently shows; onClick casts both back to int.
        convertView.setTag(R.id.tag_first, bean.getId());
        convertView.setTag(R.id.tag_second, bean.getUserid());
        // 图片列
        if (mDrawableIds != null && mDrawableIds.size() > 0) {
            holder.iv_big_img.setImageResource(mDrawableIds.get(position));
        }
        // 用户头像
        ImageLoadUtils.load(App.context, bean.getUserpic(), holder.iv_user_ico);
        // 标题
        holder.tv_collection_title.setText(Html.fromHtml(bean.getName()));
        // 描述
        holder.tv_collection_desc.setText(Html.fromHtml(bean.getDescription()));
        // 阅读数
        holder.tv_read_times.setText(String.valueOf(bean.getViewCount()));
        // 收藏数
        holder.tv_fevorite_times.setText(String.valueOf(bean.getFavoritesCount()));
        // 喜欢数
        holder.tv_support_times.setText(String.valueOf(bean.getLikeCount()));
        // 编辑时间
        holder.tv_create_time.setText(Mytime.formatTime(bean.getLastTime()));
        // apps
        String icons = bean.getIcons();
        String appids = bean.getAppids();
        // icons and appids are parallel comma-separated lists, and the strip is built only when
        // both are non-empty. Otherwise the adapter is set to null, so a recycled row does not
        // keep the previous collection's icons.
        if (!TextUtils.isEmpty(icons) && !TextUtils.isEmpty(appids)) {
            String[] imgUrls = icons.split(",");
            String[] appIds = appids.split(",");
            holder.rl_app_contain.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            HorizontalRecycleImgAdapter horizontalImgAdapter = new HorizontalRecycleImgAdapter(mContext, imgUrls, appIds);
            holder.rl_app_contain.setAdapter(horizontalImgAdapter);
        } else {
            holder.rl_app_contain.setAdapter(null);
        }
        // 积分领取
        int jifen = bean.getJifen();
        // Zero points hides the badge. Any other value shows it at a random angle from 0 to 69
        // degrees, and that angle is drawn again each time the row is rebound.
        if (jifen == 0) {
            holder.fl_point_award.setVisibility(View.GONE);
        } else {
            holder.fl_point_award.setVisibility(View.VISIBLE);
            // 获取一个随机数[0,70)
            int randomNumber = getRandomNumber(70);
            holder.fl_point_award.setRotation(randomNumber);
            // For example, 5 points shows the text "5分".
            holder.tv_award_point.setText(String.valueOf(jifen + "分"));
        }

        return convertView;
    }

    /**
     * 返回一个随机数以达到收藏集每个条目显示一个小奖章，而且奖章旋转角度随机
     *
     * @param maxDegree 最大角度
     */
    private int getRandomNumber(int maxDegree) {
        // A new Random is created on each call, and nextInt(maxDegree) returns a value from 0 up
        // to maxDegree - 1.
        Random random = new Random();
        return random.nextInt(maxDegree);
    }

    /**
     * Holds the row's child views and handles taps on the whole row.
     */
    class Holder implements View.OnClickListener {
        private ImageView iv_user_ico;
        private TextView tv_collection_title, tv_collection_desc, tv_read_times, tv_fevorite_times, tv_support_times, tv_create_time;
        private ImageView iv_big_img;
        private RecyclerView rl_app_contain;
        private FrameLayout fl_point_award;
        private TextView tv_award_point;

        public Holder(View itemView) {
            itemView.setTag(this);
            iv_user_ico = (ImageView) itemView.findViewById(R.id.iv_user_ico);
            tv_collection_title = (TextView) itemView.findViewById(R.id.txt_collection_name);
            tv_collection_desc = (TextView) itemView.findViewById(R.id.txt_collection_desc);
            tv_read_times = (TextView) itemView.findViewById(R.id.tv_article_read_number);
            tv_fevorite_times = (TextView) itemView.findViewById(R.id.tv_article_favorite_number);
            tv_support_times = (TextView) itemView.findViewById(R.id.tv_article_support_number);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_collection_create_time);
            iv_big_img = (ImageView) itemView.findViewById(R.id.iv_big_img);
            rl_app_contain = (RecyclerView) itemView.findViewById(R.id.rl_app_contain);
            fl_point_award = (FrameLayout) itemView.findViewById(R.id.app_point_award_frame);
            tv_award_point = (TextView) itemView.findViewById(R.id.app_point_award_number);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both casts rely on getView having stored integer ids under these tag keys.
            int dxUserId = (int) v.getTag(R.id.tag_second);
            int yyjId = (int) v.getTag(R.id.tag_first);

            // The logged-in user id is stored as a string and compared after parsing. When no user
            // is stored, the screen opens with typeCode 0, just as it does for someone else's
            // collection.
            String userId = spUtil.getString(mContext, "userId", null);
            Intent intent = new Intent(mContext, AppCollectionDetailActivity.class);
            intent.putExtra("yyjId", yyjId);
            if (!TextUtils.isEmpty(userId)) {
                if (dxUserId == Integer.parseInt(userId)) {
                    intent.putExtra("typeCode", 1);
                } else {
                    intent.putExtra("typeCode", 0);
                }
            } else {
                intent.putExtra("typeCode", 0);
            }
            // FLAG_ACTIVITY_CLEAR_TOP makes Android close any activities above an existing detail
            // activity in the task, rather than stacking another one on top of them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }
    }

    /**
     * Assigns backgrounds by index modulo 5; for example, a count of 7 gives one, two, three,
     * fore, five, one, two. A count of 0 gives an empty list.
     */
    private List<Integer> getBackgroundResource(int count) {
        List<Integer> mBgId = new ArrayList<>(count);
        int drawableIdArray[] = {R.drawable.bg_award_collection_one, R.drawable.bg_award_collection_two, R.drawable.bg_award_collection_three,
                R.drawable.bg_award_collection_fore, R.drawable.bg_award_collection_five};
        int drawableId;
        for (int i = 0; i < count; i++) {
            int leftNum = i % 5;
            drawableId = drawableIdArray[leftNum];
            mBgId.add(drawableId);
        }
        return mBgId;
    }
}
