/*
 * Binds a list of AppCollection records into RecyclerView rows showing the title, the author with
 * a game count, view/favorite/like counts, the creation time, up to three icons and an "update"
 * badge. While binding, each row's views are tagged with the item position and the owner's user
 * id. The ViewHolder reads those tags back on a click and reports the position plus an action code
 * to the callback registered through initInterface. That callback must be set before any row is
 * clicked. The stored userId and a stored set of already-read updates come from spUtil
 * preferences. A Picasso Transformation for rounded corners is also defined here.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.AppCollection;
import com.quaneza.hackhome.customView.CustomDispathGridView;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.spUtil;
import com.squareup.picasso.Transformation;

import java.util.List;
import java.util.Set;

public class AppCollectionRecycleAdapter extends RecyclerView.Adapter<AppCollectionRecycleAdapter.ViewHolder> {
    private Context mContext;
    /**
     * May be null, in which case getItemCount reports 0 and no row is bound.
     */
    private List<AppCollection> mDatas;
    private LayoutInflater inflater;

    public AppCollectionRecycleAdapter(Context context, List<AppCollection> datas){
        this.mContext = context;
        this.mDatas = datas;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycle_item_app_collection,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppCollection itemsBean = mDatas.get(position);
        String userNick = "";
        // collection_title_txt
        if (!TextUtils.isEmpty(itemsBean.getName())){
            holder.collectionTitle.setText(Html.fromHtml(itemsBean.getName()));
        }
        // collection_author_txt
        if (!TextUtils.isEmpty(itemsBean.getUsernike())){
            // The nickname is HTML-decoded to plain text. When the item has none, the stored
            // "theName" preference is used instead, and then the literal default.
            userNick = Html.fromHtml(itemsBean.getUsernike()).toString();
        } else {
            userNick = Html.fromHtml(spUtil.getString(mContext,"theName","网侠007")).toString();
        }
        // The nickname is darker grey, followed by a tab, the size and the game-count suffix in
        // lighter grey. For example, nick "A" with size 5 renders "A", then "\t5个游戏".
        holder.collectionAuthor.setText(Html.fromHtml(String.format("<font color='#666666'>%1$s</font><font color='#999999'>%2$s</font>",userNick, "\t"+itemsBean.getSize() + "个游戏")));
        // read_times
        holder.readTimes.setText(String.valueOf(itemsBean.getViewCount()));
        // favorite_times
        holder.favoriteTimes.setText(String.valueOf(itemsBean.getFavoritesCount()));
        // support_times
        holder.supportTimes.setText(String.valueOf(itemsBean.getLikeCount()));
        // create_time
        holder.createTime.setText(Mytime.formatTime(itemsBean.getCdate()));


        if (!TextUtils.isEmpty(itemsBean.getIcons())) {
            // The icons arrive as one comma-separated string, and its first three entries fill the
            // top, middle and bottom images. String.split drops trailing empty strings, so "a,"
            // yields ["a"] and both middle and bottom get the placeholder. "a,,c" puts the
            // placeholder only in the middle.
            String[] temps = itemsBean.getIcons().split(",");
            if (temps != null && 1 <= temps.length && !TextUtils.isEmpty(temps[0])) {
                ImageLoadUtils.loadBitmapIntoImg(App.context,temps[0],holder.topIco);
            } else {
                ImageLoadUtils.loadBitmapIntoImg(App.context,R.drawable.app_emptiicon,holder.topIco);
            }
            if (temps != null && 2 <= temps.length && !TextUtils.isEmpty(temps[1])) {
                ImageLoadUtils.loadBitmapIntoImg(App.context,temps[1],holder.middleIco);
            } else {
                ImageLoadUtils.loadBitmapIntoImg(App.context,R.drawable.app_emptiicon,holder.middleIco);
            }
            if (temps != null && 3 <= temps.length && !TextUtils.isEmpty(temps[2])) {
                ImageLoadUtils.loadBitmapIntoImg(App.context,temps[2],holder.bottomIco);
            } else {
                ImageLoadUtils.loadBitmapIntoImg(App.context,R.drawable.app_emptiicon,holder.bottomIco);
            }
        } else {
            // With no icon string at all, every slot shows the placeholder. This also clears any
            // image left over from a recycled row.
            ImageLoadUtils.loadBitmapIntoImg(App.context,R.drawable.app_emptiicon,holder.bottomIco);
            ImageLoadUtils.loadBitmapIntoImg(App.context,R.drawable.app_emptiicon,holder.middleIco);
            ImageLoadUtils.loadBitmapIntoImg(App.context,R.drawable.app_emptiicon,holder.topIco);
        }

        if (!TextUtils.isEmpty(itemsBean.getLastTime())) {
            // The badge appears only when Mytime.getTwoDaysMimits of the last-update time and the
            // creation time returns more than 60. Two later checks can hide it again.
            if (Mytime.getTwoDaysMimits(itemsBean.getLastTime(),itemsBean.getCdate()) > 60) {
                holder.collectionUpdate.setText("有更新");
                holder.collectionUpdate.setVisibility(View.VISIBLE);
                // 判断此合集是不是属于自己创建的，若属于，则不需要出现更新
                String userId = spUtil.getString(mContext,"userId",null);
                // The stored userId is parsed as an int and compared with the collection's owner,
                // so owners never see the badge on their own collections.
                if (!TextUtils.isEmpty(userId) && Integer.parseInt(userId) == itemsBean.getUserid()){
                    // 自己创建的
                    holder.collectionUpdate.setVisibility(View.GONE);
                }
                // 在Set集合内的各个合集，若旧Id和时间的记录相等，则不显示有更新
                Set<String> readCollectionUpdateSet = spUtil.getSet(mContext,"read_collection_update",null);
                if (readCollectionUpdateSet != null){
                    for(String temp : readCollectionUpdateSet){
                        if (temp.contains("=")){
                            String [] temps = temp.split("=", -1);
                            if (itemsBean.getId() == Integer.parseInt(temps[0]) && TextUtils.equals(temps[1],itemsBean.getLastTime())){
                                holder.collectionUpdate.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                holder.collectionUpdate.setVisibility(View.GONE);
            }
        } else {  // 更新时间为空，就代表创建的合集没有更新过，没有更新时间当然不能算是更新
            holder.collectionUpdate.setVisibility(View.GONE);
        }


        // tag_first holds the position and tag_second the owner id, both read back in
        // goToCollectionDetailActivity. The delete icon gets only the position because its click
        // reports code 3 without an owner check.
        holder.itemView.setTag(R.id.tag_first,position);
        holder.itemView.setTag(R.id.tag_second,itemsBean.getUserid());
        holder.collectionImgRe.setTag(R.id.tag_first,position);
        holder.collectionImgRe.setTag(R.id.tag_second,itemsBean.getUserid());
        holder.deleteIco.setTag(R.id.tag_first,position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Looks up all child views once per inflated row and wires three click sources: the row
     * itself, the delete icon and the icon grid.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CustomDispathGridView collectionImgRe;
        private TextView collectionTitle,collectionAuthor,readTimes,favoriteTimes,supportTimes,createTime,collectionUpdate;
        private ImageView topIco,middleIco,bottomIco,deleteIco;
        public ViewHolder(View view){
            super(view);
            collectionImgRe = view.findViewById(R.id.collection_icon_img);
            collectionTitle = view.findViewById(R.id.collection_title_txt);
            collectionAuthor = view.findViewById(R.id.collection_author_txt);
            readTimes = view.findViewById(R.id.tv_article_read_number);
            favoriteTimes = view.findViewById(R.id.tv_article_favorite_number);
            supportTimes = view.findViewById(R.id.tv_article_support_number);
            createTime = view.findViewById(R.id.tv_collection_create_time);
            collectionUpdate = view.findViewById(R.id.tv_update_collection);
            topIco = view.findViewById(R.id.img_collection_top);
            middleIco = view.findViewById(R.id.img_collection_middle);
            bottomIco = view.findViewById(R.id.img_collection_bottom);
            deleteIco = view.findViewById(R.id.iv_yxj_admin);
            // Forced visible for every row, regardless of ownership.
            deleteIco.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
            // Taps the grid reports through its own callback go the same route as row clicks,
            // using the tags that were set on the grid view.
            collectionImgRe.initInterface(new CustomDispathGridView.ICallbackListener() {
                @Override
                public void successCallback(CustomDispathGridView v) {
                    goToCollectionDetailActivity(v);
                }
            });
            deleteIco.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The delete icon reports action code 3. Any other view using this listener, which
            // here is the row itself, opens the detail route.
            switch (v.getId()){
                case R.id.iv_yxj_admin:
                    iCallbackCollectionId.successGetId((Integer)v.getTag(R.id.tag_first),3);
                    break;
                default:
                    goToCollectionDetailActivity(v);
                    break;
            }
        }

        /**
         * Reports code 2 when a logged-in user owns the collection. It reports 1 when someone else
         * owns it or when no userId is stored. For example, a stored "42" with tag_second 42 gives
         * 2.
         */
        private void goToCollectionDetailActivity(View v){
            String userId = spUtil.getString(mContext,"userId",null);
            if (!TextUtils.isEmpty(userId)) {
                if ((int)(v.getTag(R.id.tag_second)) == Integer.parseInt(userId))
                    iCallbackCollectionId.successGetId((Integer)v.getTag(R.id.tag_first),2);
                else
                    iCallbackCollectionId.successGetId((Integer)v.getTag(R.id.tag_first),1);
            } else {
                iCallbackCollectionId.successGetId((Integer)v.getTag(R.id.tag_first),1);
            }
        }
    }

    /**
     * Picasso Transformation that masks a bitmap to a rounded rectangle of the same size.
     */
    class MyRoundImgTransformation implements Transformation {
        int radius = 0;
        public MyRoundImgTransformation(int radius){
            // Integer division scales the radius by densityDpi/120. A radius of 5 becomes 10 at
            // 320 dpi (320/120 = 2) and stays 5 at 160 dpi. Below 120 dpi it becomes 0, which
            // gives square corners.
            this.radius = radius * (mContext.getResources().getDisplayMetrics().densityDpi / 120);
        }
        @Override
        public Bitmap transform(Bitmap source) {
            //先获取这幅图片的宽和高
            int widthLight = source.getWidth();
            int heightLight = source.getHeight();

            Paint paint = new Paint();
            //开启抗锯齿
            paint.setAntiAlias(true);

            Bitmap output = Bitmap.createBitmap(widthLight, heightLight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            //开启抗锯齿
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            final RectF rectF = new RectF(0, 0, widthLight, heightLight);
            // 画一个圆角矩形
            canvas.drawRoundRect(rectF, radius, radius, paint);

            //只保留原图与圆角矩形相交的部分
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, paint);

            //We don't need the source bitmap, so we recycle it now。
            source.recycle();
            return output;
        }

        @Override
        public String key() {
            return "roundcorner";
        }
    }

    /**
     * Stays null until initInterface is called, and every click path dereferences it.
     */
    private ICallbackCollectionId iCallbackCollectionId;
    public interface ICallbackCollectionId{
        /**
         * position is the adapter index. whichBottom is 1 for another user's collection or no
         * login, 2 for the user's own collection, and 3 for the delete icon.
         */
        void successGetId(int position,int whichBottom);
    }
    public void initInterface(ICallbackCollectionId iCallbackCollectionId){
        this.iCallbackCollectionId = iCallbackCollectionId;
    }
}
