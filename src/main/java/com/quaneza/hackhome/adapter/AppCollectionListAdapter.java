/*
 * Binds a list of game collections into rows showing the title, the author and game count, the
 * view, favorite and like counts, the creation time, up to three icons, an award badge and an
 * update marker. getView fills a reused ViewHolder and tags the clickable views with the row
 * position and the owner's user id. Row and icon clicks read those tags and pass the position to
 * the ICallbackCollectionId set through initInterface, with 2 for the logged-in owner and 1 for
 * anyone else. For admins, an icon opens a dialog that deletes the collection or awards 10, 20 or
 * 50 points through a GET request, and a reply with status 200 updates mDatas and refreshes the
 * list.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.AppCollection;
import com.quaneza.hackhome.bean.yanzhengmaBean;
import com.quaneza.hackhome.customView.CustomDispathGridView;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;
import com.quaneza.hackhome.utils.spUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 推荐游戏集adapter
 */
public class AppCollectionListAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with the caller's list, which is stored and not
     * copied. Removals and replacements made here therefore also change the caller's list.
     */
    private List<AppCollection> mDatas = new ArrayList<AppCollection>();
    private Context mContext;
    private LayoutInflater inflater;

    public AppCollectionListAdapter(Context context, List<AppCollection> datas) {
        this.mContext = context;
        this.mDatas = datas;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so no row is requested and getView never reads from it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse. The ViewHolder constructor
        // stores itself as the view's tag, so the else branch can read it back.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.recycle_item_app_collection, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AppCollection itemsBean = mDatas.get(position);
        // The holder records the current item and position so the admin icon listener, which is
        // attached only once per view, acts on the collection now bound to this row.
        holder.setdata(mDatas.get(position), position);

        boolean isDenglu = spUtil.getBoolean(mContext, "isthedenglu", false);
        // The admin icon needs three things: the saved login flag, a non-null App.cookieStore and
        // the saved "isadmin" value equal to "1". Any other combination hides it.
        if (isDenglu && null != App.cookieStore) {
            String isLog = spUtil.getString(mContext, "isadmin", "");
            if (TextUtils.equals("1", isLog)) {
                holder.iv_yxj_admin.setVisibility(View.VISIBLE);
            } else {
                holder.iv_yxj_admin.setVisibility(View.GONE);
            }
        } else {
            holder.iv_yxj_admin.setVisibility(View.GONE);
        }

        // A jifen of 0 hides the award badge. Otherwise the badge is shown and tilted by a fresh
        // random angle from 0 to 49 on each bind; for example, jifen 20 displays "20分".
        if (0 == itemsBean.getJifen()) {
            holder.awardFrame.setVisibility(View.GONE);

        } else {
            holder.awardFrame.setVisibility(View.VISIBLE);
            holder.awardFrame.setRotation(getRandomNumber());
            holder.awardImg.setImageResource(R.drawable.add_points_ico);

            holder.awardPointsNumber.setText(String.valueOf(itemsBean.getJifen() + "分"));
        }

        if (!TextUtils.isEmpty(itemsBean.getName())) {
            holder.collectionTitle.setText(Html.fromHtml(itemsBean.getName()));
        } else {
            holder.collectionTitle.setText("");
        }

        //设置作者和游戏数
        String nicknameStr;
        if (TextUtils.isEmpty(itemsBean.getUsernike())) {
            nicknameStr = "本站小编";
        } else {
            nicknameStr = Html.fromHtml(itemsBean.getUsernike()).toString();
        }
        // The nickname is passed through Html.fromHtml and turned back into plain text before
        // being placed in the two-colour HTML template. The game count is prefixed with a tab, so
        // the output looks like "name", a tab, then "5个游戏".
        holder.collectionAuthor.setText(Html.fromHtml(String.format("<font color='#666666'>%1$s</font><font color='#999999'>%2$s</font>", nicknameStr, "\t" + itemsBean.getSize() + "个游戏")));

        //设置阅读、收藏、支持数
        holder.readTimes.setText(String.valueOf(itemsBean.getViewCount()));
        holder.favoriteTimes.setText(String.valueOf(itemsBean.getFavoritesCount()));
        holder.supportTimes.setText(String.valueOf(itemsBean.getLikeCount()));

        //设置创建时间
        String cdateStr = Mytime.getTwoDaysWords(itemsBean.getCdate());
        holder.createTime.setText(cdateStr);

        // All three icons are reset to the placeholder first, because a reused row would otherwise
        // keep the icons of the collection it showed before.
        holder.topIco.setImageResource(R.drawable.app_emptiicon);
        holder.middleIco.setImageResource(R.drawable.app_emptiicon);
        holder.bottomIco.setImageResource(R.drawable.app_emptiicon);
        if (!TextUtils.isEmpty(itemsBean.getIcons())) {
            // The icon string is comma-separated and only its first three entries are used, one
            // per slot. For example, "a,b" fills the top and middle icons and leaves the bottom
            // one as the placeholder, and ",b" leaves the top one empty.
            String[] iconArr = itemsBean.getIcons().split(",");
            if (null != iconArr && 1 <= iconArr.length && !TextUtils.isEmpty(iconArr[0])) {
                ImageLoadUtils.loadBitmapIntoImg(mContext, iconArr[0], holder.topIco);
            }
            if (null != iconArr && 2 <= iconArr.length &&
                    !TextUtils.isEmpty(iconArr[1])) {
                ImageLoadUtils.loadBitmapIntoImg(mContext, iconArr[1], holder.middleIco);
            }
            if (null != iconArr && 3 <= iconArr.length &&
                    !TextUtils.isEmpty(iconArr[2])) {
                ImageLoadUtils.loadBitmapIntoImg(mContext, iconArr[2], holder.bottomIco);
            }

        }

        if (!TextUtils.isEmpty(itemsBean.getLastTime())) {
            // The marker appears only when the value Mytime.getTwoDaysMimits computes from the
            // last update time and the creation date is greater than 60. Later checks can still
            // hide it.
            float lastTime = Mytime.getTwoDaysMimits(itemsBean.getLastTime(), itemsBean.getCdate());
            if (lastTime > 60) {
                holder.collectionUpdate.setText("有更新");
                holder.collectionUpdate.setVisibility(View.VISIBLE);
                //自己创建的游戏集不显示更新
                final String userId = spUtil.getString(mContext, "userId", null);
                if (!TextUtils.isEmpty(userId) && (Integer.parseInt(userId) == itemsBean.getUserid())) {
                    holder.collectionUpdate.setVisibility(View.GONE);
                }

                // Each saved entry has the form "id=lastTime". Entries without "=" are skipped,
                // and the split keeps empty parts, so "7=" compares an empty time. The marker is
                // hidden only when both the id and the stored time match this item, so a newer
                // update time shows it again.
                Set<String> readCollectionUpdateSet = spUtil.getSet(mContext, "read_collection_update", null);
                if (null != readCollectionUpdateSet) {
                    for (String readStr : readCollectionUpdateSet) {
                        if (!readStr.contains("=")) continue;
                        String[] readStrArr = readStr.split("=", -1);
                        if (itemsBean.getId() == Integer.parseInt(readStrArr[0]) &&
                                TextUtils.equals(readStrArr[1], itemsBean.getLastTime())) {
                            holder.collectionUpdate.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                holder.collectionUpdate.setVisibility(View.GONE);
            }
        } else {
            holder.collectionUpdate.setVisibility(View.GONE);
        }

        // These tags are the only way the click handlers find their row. tag_first holds the
        // position and tag_second holds the owner's user id, and both are reset on each bind
        // because views are reused.
        holder.collectionContent.setTag(R.id.tag_first, position);
        holder.collectionContent.setTag(R.id.tag_second, itemsBean.getUserid());
        holder.collectionImgRe.setTag(R.id.tag_first, position);
        holder.collectionImgRe.setTag(R.id.tag_second, itemsBean.getUserid());
        return convertView;
    }

    /**
     * Holds the child views of one row and handles its clicks. The holder is created once per
     * inflated view and reused on later binds.
     */
    public class ViewHolder implements View.OnClickListener {

        private LinearLayout collectionContent;             //整个item部分可点击区
        private CustomDispathGridView collectionImgRe;      //点击图标可以进入游戏细节页
        private TextView collectionTitle;                   //游戏集标题
        private TextView collectionAuthor;                  //游戏集作者以及集合数
        private TextView readTimes;                         //阅读量
        private TextView favoriteTimes;                     //收藏量
        private TextView supportTimes;                      //支持量
        private TextView createTime;                        //创建时间
        private TextView collectionUpdate;                  //游戏集有更新
        private FrameLayout awardFrame;                     //打赏积分前面这个框(图片和文字的合成)
        private ImageView awardImg;                         //游戏集的打赏积分图片
        private TextView awardPointsNumber;                 //游戏集的打赏积分
        private ImageView topIco;                           //列表条目显示的游戏icon
        private ImageView middleIco;                        //列表条目显示的游戏icon
        private ImageView bottomIco;                        //列表条目显示的游戏icon
        /**
         * The admin icon that opens the delete and award dialog. getView controls whether it is
         * visible.
         */
        private final ImageView iv_yxj_admin;

        public ViewHolder(View itemView) {
            itemView.setTag(this);
            collectionContent = (LinearLayout) itemView.findViewById(R.id.game_item);
            collectionImgRe = (CustomDispathGridView) itemView.findViewById(R.id.collection_icon_img);
            collectionTitle = (TextView) itemView.findViewById(R.id.collection_title_txt);
            collectionAuthor = (TextView) itemView.findViewById(R.id.collection_author_txt);
            readTimes = (TextView) itemView.findViewById(R.id.tv_article_read_number);
            favoriteTimes = (TextView) itemView.findViewById(R.id.tv_article_favorite_number);
            supportTimes = (TextView) itemView.findViewById(R.id.tv_article_support_number);
            createTime = (TextView) itemView.findViewById(R.id.tv_collection_create_time);
            collectionUpdate = (TextView) itemView.findViewById(R.id.tv_update_collection);
            awardFrame = (FrameLayout) itemView.findViewById(R.id.app_point_award_frame);
            awardImg = (ImageView) itemView.findViewById(R.id.app_point_award_img);
            awardPointsNumber = (TextView) itemView.findViewById(R.id.app_point_award_number);
            topIco = (ImageView) itemView.findViewById(R.id.img_collection_top);
            middleIco = (ImageView) itemView.findViewById(R.id.img_collection_middle);
            bottomIco = (ImageView) itemView.findViewById(R.id.img_collection_bottom);


            collectionContent.setOnClickListener(this);
            // Taps on the icon grid are delivered through the grid's own callback instead of a
            // click listener. They then follow the same path as a tap on the whole row.
            collectionImgRe.initInterface(new CustomDispathGridView.ICallbackListener() {
                @Override
                public void successCallback(CustomDispathGridView v) {
                    goToCollectionDetailActivity(v);
                }
            });

            iv_yxj_admin = (ImageView) itemView.findViewById(R.id.iv_yxj_admin);
            // The listener reads the appCollection and position fields when the icon is tapped,
            // not when the listener is created, so it always acts on the last item given to
            // setdata.
            iv_yxj_admin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showtheadmindialog(appCollection, position);
                }
            });
        }

        AppCollection appCollection;
        int position;

        public void setdata(AppCollection appCollection, int position) {
            this.appCollection = appCollection;
            this.position = position;
        }


        @Override
        public void onClick(View v) {
            goToCollectionDetailActivity(v);
        }

        /**
         * The clicked view must carry the tags set in getView, and a listener must be registered
         * through initInterface before any click. The owner case passes 2 only when the user is
         * logged in and the tagged owner id equals the saved userId; every other case, including
         * having no saved userId, passes 1.
         */
        private void goToCollectionDetailActivity(View v) {
            final String userId = spUtil.getString(mContext, "userId", null);
            if (!TextUtils.isEmpty(userId)) {
                boolean login = spUtil.getBoolean(mContext, "isthedenglu", false);
                if (login && (Integer) v.getTag(R.id.tag_second) == Integer.parseInt(userId)) {
                    iCallbackCollectionId.successGetId((int) v.getTag(R.id.tag_first), 2);
                } else {
                    iCallbackCollectionId.successGetId((int) v.getTag(R.id.tag_first), 1);
                }

            } else {
                iCallbackCollectionId.successGetId((int) v.getTag(R.id.tag_first), 1);
            }
        }
    }

    /**
     * The shared admin layout is reused with the pin, unpin, official and unofficial options
     * hidden, leaving delete and the three award amounts. Each option closes the dialog before
     * sending its request.
     */
    private void showtheadmindialog(final AppCollection appCollection, final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View theview = View.inflate(mContext, R.layout.ss_admin, null);
        theview.findViewById(R.id.ll_admin_zhiding).setVisibility(View.GONE);
        theview.findViewById(R.id.ll_admin_quxiaozd).setVisibility(View.GONE);
        theview.findViewById(R.id.ll_admin_guanfang).setVisibility(View.GONE);
        theview.findViewById(R.id.ll_admin_quxiaogf).setVisibility(View.GONE);

        ((TextView) theview.findViewById(R.id.tv_admin_text)).setText("删除该游戏集");

        theview.findViewById(R.id.ll_admin_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // An award amount of 0 is what later tells initjiafen to treat the reply as a
                // delete result.
                String uuu = "http://api.example/user/call/?s=yxjdel&id=" + appCollection.getId();
                AppCollectionListAdapter.this.initjiafen(appCollection, uuu,
                        position, 0);
            }
        });
        theview.findViewById(R.id.ll_admin_jia10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                String uuu = "http://api.example/user/call/?s=yxjfen&id=" + appCollection.getId() + "&fen=" + 10;
                AppCollectionListAdapter.this.initjiafen(appCollection, uuu,
                        position, 10);
            }
        });
        theview.findViewById(R.id.ll_admin_jia20).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                String uuu = "http://api.example/user/call/?s=yxjfen&id=" + appCollection.getId() + "&fen=" + 20;
                AppCollectionListAdapter.this.initjiafen(appCollection, uuu,
                        position, 20);
            }
        });
        theview.findViewById(R.id.ll_admin_jia50).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                String uuu = "http://api.example/user/call/?s=yxjfen&id=" + appCollection.getId() + "&fen=" + 50;
                AppCollectionListAdapter.this.initjiafen(appCollection, uuu,
                        position, 50);
            }
        });
        builder.setView(theview);
        // The shown dialog is stored in a field so the option listeners above can close it. They
        // can only run after it is shown, so the field is set by then.
        alertDialog = builder.show();
    }

    private AlertDialog alertDialog;

    private void initjiafen(final AppCollection appCollection, String uuu, final int position, final int jifen) {
        // The Gson parser and the HTTP client are created once, on first use, with 5-second
        // connect and read timeouts and no response caching.
        if (null == utils || null == gson) {
            gson = new Gson();
            utils = new HttpUtils();
            utils.configTimeout(5 * 1000);
            utils.configSoTimeout(5 * 1000);
            utils.configCurrentHttpCacheExpiry(0);
        }
        // The cookie store is set again on every call, so each request uses the current
        // App.cookieStore session.
        utils.configCookieStore(App.cookieStore);
        utils.send(HttpRequest.HttpMethod.GET, uuu, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String theResult = responseInfo.result;
                // The jifen value chooses how the reply is handled: 0 sends it to the delete
                // handler, and any other value sends it to the award handler with that amount.
                if (0 == jifen) {
                    //删除咯
                    pulldeletess(theResult, appCollection, position);
                } else {//打赏积分啦
                    pulltheqitass(theResult, appCollection, position,jifen);
                }
            }

            @Override
            public void onFailure(HttpException e, String b) {
                MyToast.safeShow(App.context, "操作失败,请稍后再试~!", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * The reply is parsed into yanzhengmaBean and its status string is read as an integer. Only
     * 200 counts as success; invalid JSON, a missing status or any other code shows the failure
     * toast.
     */
    private void pulltheqitass(String theResult, AppCollection appCollection, int position,int jifen) {
        yanzhengmaBean theinfo = null;
        try {
            theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (null != theinfo && null != theinfo.status &&
                !TextUtils.isEmpty(theinfo.status)) {
            int status = Integer.parseInt(theinfo.status);
            if (status == 200) {
                MyToast.safeShow(App.context, "打赏成功!", Toast.LENGTH_SHORT);
                // The item's award is set to the amount just given, not added to its old value, so
                // the badge shows exactly 10, 20 or 50.
                appCollection.setJifen(jifen);
                // The position captured when the dialog opened may be stale, so the item's current
                // index is looked up before the item at that index is replaced.
                int index = mDatas.indexOf(appCollection);
                if (index >= 0) {
                    mDatas.remove(index);
                    // Putting the same object back at the same index leaves the list order
                    // unchanged, and notifyDataSetChanged redraws the rows with the new award.
                    mDatas.add(index, appCollection);
                    notifyDataSetChanged();
                }
            } else {
                MyToast.safeShow(App.context, "操作失败,请稍后再试~!", Toast.LENGTH_SHORT);
            }
        } else {
            MyToast.safeShow(App.context, "操作失败,请稍后再试~!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Uses the same reply parsing and status-200 rule as the award handler. On success the
     * collection is removed by object equality and the list is refreshed.
     */
    private void pulldeletess(String theResult, AppCollection appCollection, int position) {
        yanzhengmaBean theinfo = null;
        try {
            theinfo = gson.fromJson(theResult, yanzhengmaBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (null != theinfo && null != theinfo.status &&
                !TextUtils.isEmpty(theinfo.status)) {
            int status = Integer.parseInt(theinfo.status);
            if (status == 200) {
                MyToast.safeShow(App.context, "删除成功!", Toast.LENGTH_SHORT);
                if (mDatas.contains(appCollection)) {
                    mDatas.remove(appCollection);
                }
                notifyDataSetChanged();
            } else {
                MyToast.safeShow(App.context, "删除失败,请稍后再试~!", Toast.LENGTH_SHORT);
            }
        } else {
            MyToast.safeShow(App.context, "删除失败,请稍后再试~!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * These fields are created lazily by initjiafen and shared by every later request from this
     * adapter.
     */
    private HttpUtils utils;
    private Gson gson;
    private ICallbackCollectionId iCallbackCollectionId;

    /**
     * The int parameter receives the row position read from the view tag. The second value is 2
     * when the logged-in user owns the collection and 1 otherwise.
     */
    public interface ICallbackCollectionId {
        void successGetId(int position, int tag);
    }

    public void initInterface(ICallbackCollectionId iCallbackCollectionId) {
        this.iCallbackCollectionId = iCallbackCollectionId;
    }

    /**
     * A new Random is made on each call; nextInt(50) gives an angle from 0 to 49 degrees.
     */
    private int getRandomNumber() {
        return new Random().nextInt(50);
    }
}
