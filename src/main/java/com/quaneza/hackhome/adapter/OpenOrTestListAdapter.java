/*
 * Shows a game list in five sections, each with a title row followed by its game rows, and empty
 * sections are skipped. The sections come from the today, tomorrow, yesterday, soon and already
 * parts of one TestOrOpenBean. The constructor caches each section's item count. getItemViewType
 * and getView rebuild the row layout from those counts, then map a list position to a section
 * title or to one item and its index. Item rows are turned into AppInfo and drive a download, open
 * or booking button. The button follows DownloadManager events and the HTTP gift lookups, which
 * are cached in a local database. Clicks start a download or a booking, or open the detail page,
 * and report back through two callbacks that the host must set.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.activity.shouyeActivties.OpenOrTestActivity;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.TestOrOpenBean;
import com.quaneza.hackhome.bean.appGiftRemark;
import com.quaneza.hackhome.db.gifthaveDb;
import com.quaneza.hackhome.db.yuyueappDb;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.ThreadUtils;
import com.quaneza.hackhome.utils.apkInstalUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;

/**
 * Works with two row types, title and item, and recycles each through its own holder stored under
 * a view tag. Positions are counted as one title row plus its item rows for each nonempty section,
 * in the order today, tomorrow, yesterday, soon, already.
 */
public class OpenOrTestListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The whole bean. While it is null, getCount reports zero rows no matter what dataSum holds.
     */
    private TestOrOpenBean mDatas;
    /**
     * The total row count supplied by the caller, not worked out here. It must equal every item
     * count plus one title per nonempty section. Example: counts 2, 3, 0, 1 and 2 give 8 items and
     * 4 titles, so 12 rows.
     */
    private int dataSum = 0;
    private LayoutInflater inflater;
    //首先定义布局类型常量
    public static final int TYPE_ITEM = 1;//详细内容布局
    public static final int CODE_TWO = 2;
    /**
     * Returned by getItemViewType for section header rows. Together with TYPE_ITEM, its value is
     * also a view type index, so it must stay inside 0..getViewTypeCount()-1.
     */
    public static final int TYPE_TITLE = 0;//头部title布局
    /**
     * Section beans are kept only when their item list is non-null, so each one stays null exactly
     * when its matching count is zero.
     */
    private TestOrOpenBean.TodayBean mTodayDatas;
    private TestOrOpenBean.TomorrowBean mTomorrowDatas;
    private TestOrOpenBean.YesterdayBean mYesterDats;
    private TestOrOpenBean.SoonBean mSoonDats;
    private TestOrOpenBean.AlreadyBean mAlredyDatas;
    /**
     * Item counts per section. A null section or a null item list leaves the count at 0, and every
     * position formula below treats that section as absent.
     */
    int mTodayCount = 0, mTomorrowCount = 0, mYesterCount = 0, mSoonCount =
            0, mAlreadyCount = 0;
    /**
     * Per-app cache of the gift flag: -1 means unknown, 0 means no gift, 1 means a gift. It is
     * created lazily on the first getView.
     */
    private gifthaveDb giftDb;

    /**
     * Keeps the bean and the row total, opens the booking database, and reads the size of each
     * section so the position arithmetic can run without touching the lists again.
     */
    public OpenOrTestListAdapter(TestOrOpenBean datas, int numcount, Context
            mContext) {
        // The bean is held by reference. If the lists change later, the cached counts become stale
        // until a new adapter is built.
        this.mDatas = datas;
        this.mContext = mContext;
        this.dataSum = numcount;
        inflater = LayoutInflater.from(mContext);
        //预约数据库
        mBookDb = new yuyueappDb(mContext);
        //有几个就截取几个
        if (mDatas != null) {
            // Both the section and its item list must be non-null before it counts. Otherwise the
            // section is treated as empty and gets no title row.
            if (mDatas.getToday() != null && mDatas.getToday().getItems() !=
                    null) {
                mTodayCount = mDatas.getToday().getItems().size();
                mTodayDatas = mDatas.getToday();
            }

            if (mDatas.getTomorrow() != null && mDatas.getTomorrow()
                    .getItems() != null) {
                mTomorrowCount = mDatas.getTomorrow().getItems().size();
                mTomorrowDatas = mDatas.getTomorrow();
            }

            if (mDatas.getYesterday() != null && mDatas.getYesterday()
                    .getItems() != null) {
                mYesterCount = mDatas.getYesterday().getItems().size();
                mYesterDats = mDatas.getYesterday();
            }
            if (mDatas.getSoon() != null && mDatas.getSoon().getItems() !=
                    null) {
                mSoonCount = mDatas.getSoon().getItems().size();
                mSoonDats = mDatas.getSoon();
            }
            if (mDatas.getAlready() != null && mDatas.getAlready()
                    .getItems() != null) {
                mAlreadyCount = mDatas.getAlready().getItems().size();
                mAlredyDatas = mDatas.getAlready();

            }
        }
    }

    //初始化外面的回调
    public void initICdownloadSum(ICallbackDownloadSum iCallbackDownloadSum) {
        // Must be called before the user starts a fresh download. Both the direct download path
        // and the confirmation dialog call setDownloadGameSum on this field without a null check.
        this.iCallbackDownloadSum = iCallbackDownloadSum;
    }

    /**
     * Host callback run after a new download is queued from this list, either directly or through
     * the mobile network dialog.
     */
    public ICallbackDownloadSum iCallbackDownloadSum;

    /**
     * Implemented by the host to react when a new download has been started from a row.
     */
    public interface ICallbackDownloadSum {
        public void setDownloadGameSum();
    }

    //初始化外面的回调预约游戏
    public void initICBookGame(ICallbackBookGame iCallbackBookGame) {
        // Must be set before a row that can be booked is clicked. onClick calls it without a null
        // check.
        this.iCallbackBookGame = iCallbackBookGame;
    }

    /**
     * Host callback for booking a game that has no download URL.
     */
    public ICallbackBookGame iCallbackBookGame;

    /**
     * Receives the app id and the button layout that was clicked, so the host can book the game
     * and restyle that button.
     */
    public interface ICallbackBookGame {
        public void successBookGame(int appId, RelativeLayout itemView);
    }

    /**
     * The rows come from the caller's dataSum, not from the cached section counts.
     */
    @Override public int getCount() {
        return mDatas == null ? 0 : dataSum;
    }

    /**
     * Returns the position itself boxed as an Integer, not the bean. Row data is read from the
     * view tag instead.
     */
    @Override public Object getItem(int position) {
        return position;
    }

    @Override public long getItemId(int position) {
        return position;
    }

    /**
     * 2 多条目布局的个数
     *
     * @return
     */
    @Override public int getViewTypeCount() {
        // One layout for titles and one for items. Both values returned by getItemViewType (0 and
        // 1) must be below this count, or list recycling breaks.
        return 2;
    }

    /**
     * 根据条目的位置和数据来判断展现哪种布局
     *
     * @param position
     * @return
     */
    @Override public int getItemViewType(int position) {

        // Finds title rows from the counts of the sections placed before a position. A title sits
        // right after the previous sections' items and their titles: each nonempty earlier section
        // adds its count plus one. Example: today 2, tomorrow 3, yesterday 0 gives titles at 0, 3
        // (2+1) and 7 (2+3+2).
        boolean showTitleLine;
        // Position 0 is a title in every layout, because the first nonempty section always starts
        // with its header.
        if (position == 0) {
            showTitleLine = true;
        } else if (mTodayCount != 0 && mTodayCount + 1 == position) {
            showTitleLine = true;
        } else if (mTomorrowCount != 0 && mTodayCount != 0 && mTodayCount +
                mTomorrowCount + 2 == position) {
            // Both today and tomorrow are present, so the next section's title follows 2 titles
            // and both item runs: T+U+2.
            showTitleLine = true;
        } else if (mTomorrowCount != 0 && mTodayCount == 0 && mTomorrowCount +
                1 == position) {
            // Today is empty, so the first title is tomorrow's at 0 and the following title lands
            // at U+1.
            showTitleLine = true;
        } else if (mYesterCount != 0 && mTodayCount != 0 && mTomorrowCount !=
                0 && mTodayCount + mTomorrowCount + mYesterCount + 3 ==
                position) {
            // With today, tomorrow and yesterday all present, the next title comes after three
            // titles and three item runs, at T+U+Y+3.
            showTitleLine = true;
        } else if (mYesterCount != 0 && mTodayCount == 0 && mTomorrowCount !=
                0 && mTomorrowCount + mYesterCount + 2 == position) {
            showTitleLine = true;
        } else if (mYesterCount != 0 && mTodayCount != 0 && mTomorrowCount ==
                0 && mTodayCount + mYesterCount + 2 == position) {
            showTitleLine = true;
        } else if (mYesterCount != 0 && mTodayCount == 0 && mTomorrowCount ==
                0 && mYesterCount + 1 == position) {
            showTitleLine = true;
        } else if (mSoonCount != 0 && mTodayCount != 0 && mTomorrowCount != 0
                && mYesterCount != 0 && mTodayCount + mTomorrowCount +
                mYesterCount + mSoonCount + 4 == position) {
            // Soon is preceded by the other four sections here. The next title follows four titles
            // and four item runs, at T+U+Y+S+4.
            showTitleLine = true;
        } else if (mSoonCount != 0 && mTodayCount == 0 && mTomorrowCount != 0
                && mYesterCount != 0 && mTomorrowCount + mYesterCount +
                mSoonCount + 3 == position) {
            showTitleLine = true;
        } else if (mSoonCount != 0 && mTodayCount != 0 && mTomorrowCount == 0
                && mYesterCount != 0 && mTodayCount + mYesterCount +
                mSoonCount + 3 == position) {
            showTitleLine = true;
        } else if (mSoonCount != 0 && mTodayCount != 0 && mTomorrowCount != 0
                && mYesterCount == 0 && mTomorrowCount + mTodayCount +
                mSoonCount + 3 == position) {
            showTitleLine = true;
        } else if (mSoonCount != 0 && mTodayCount == 0 && mTomorrowCount == 0
                && mYesterCount != 0 && mYesterCount + mSoonCount + 2 ==
                position) {
            showTitleLine = true;
        } else if (mSoonCount != 0 && mTodayCount == 0 && mTomorrowCount != 0
                && mYesterCount == 0 && mTomorrowCount + mSoonCount + 2 ==
                position) {
            showTitleLine = true;
        } else if (mSoonCount != 0 && mTodayCount != 0 && mTomorrowCount == 0
                && mYesterCount == 0 && mTodayCount + mSoonCount + 2 ==
                position) {
            showTitleLine = true;
        } else if (mSoonCount != 0 && mTodayCount == 0 && mTomorrowCount == 0
                && mYesterCount == 0 && mSoonCount + 1 == position) {
            showTitleLine = true;
        } else {
            // Any position that matches no header formula is an item row of some section.
            showTitleLine = false;
        }
        // Title rows map to 0 and item rows to 1. getView relies on this same answer to choose the
        // layout and the holder.
        return showTitleLine ? TYPE_TITLE : TYPE_ITEM;
    }

    /**
     * Builds or recycles the row for its type, works out which section title or which section item
     * the position stands for, fills the views, and then binds the action button and the gift
     * marker.
     */
    @Override public View getView(int position, View convertView, ViewGroup
            parent) {

        // First-time setup of the gift cache, the JSON parser and the HTTP client. It happens here
        // rather than in the constructor, so these exist only once the list starts drawing.
        if (giftDb == null) {
            giftDb = new gifthaveDb(mContext);
            // HTTP client shared by all gift lookups: 5 s connect and socket timeouts, and a cache
            // expiry of 0 so every lookup goes to the network.
            this.gson = new Gson();
            //网络请求的初始化
            utils = new HttpUtils();
            //连接超时时间
            utils.configTimeout(5 * 1000);
            //配置全局softimeout
            utils.configSoTimeout(5 * 1000);
            //缓存过期时间设为0
            utils.configCurrentHttpCacheExpiry(0);
        }
        // Needed both here, to check whether an app is installed, and in onClick, to launch it.
        if (apkutils == null) {
            apkutils = new apkInstalUtils();
        }

        // Only one of the two holders is filled, matching the row type. The other stays null and
        // must not be used for that row.
        View view = convertView;
        ViewHolder holder = null;//第二种布局的holder
        ViewHolderOne first = null;//第一种布局的holder
        // The layout is chosen from the position, so a recycled convertView always comes from the
        // same type pool and its tag holds the right holder class.
        int type = getItemViewType(position);

        //判断是否为空
        switch (type) {
            // Title rows keep their ViewHolderOne under tag_first. The holder's constructor stores
            // it there on inflate, so a recycled view returns it.
            case TYPE_TITLE:
                //加载布局文件
                if (null == view) {
                    //在此赋予resource确定view
                    view = inflater.inflate(R.layout.open_test_list_title,
                            parent, false);
                    //初始化ViewHolderOne
                    first = new ViewHolderOne(view);
                } else {
                    //通过tag找到缓存的布局
                    first = (ViewHolderOne) view.getTag(R.id.tag_first);
                }
                // The title's text and images are set further down, once the section for this
                // position is known.
                break;
            // Item rows keep their ViewHolder under tag_second. Constructing it also registers the
            // row as a download observer, which happens once per inflated view.
            case TYPE_ITEM:
                if (null == view) {
                    //在此赋予resource确定view
                    view = inflater.inflate(R.layout.open_test_list_item,
                            parent, false);
                    //初始化ViewHolder
                    holder = new ViewHolder(view);

                } else {
                    // A recycled item view reuses its holder and its existing observer
                    // registration.
                    holder = (ViewHolder) view.getTag(R.id.tag_second);
                }
                break;
        }

        //数据以及对应索引的最终确定

        boolean showTitle1 = false, showTitle2 = false, showTitle3 = false,
                showTitle4 = false, showTitle5 = false;
        // At most one of these five is set for an item row. It is the bean at the computed index
        // in its section's list.
        TestOrOpenBean.TodayBean.ItemsBean todayInfo = null;
        TestOrOpenBean.TomorrowBean.ItemsBeanX tomorrowInfo = null;
        TestOrOpenBean.YesterdayBean.ItemsBeanXX yesterdayInfo = null;
        TestOrOpenBean.SoonBean.ItemsBeanXXX soonInfo = null;
        TestOrOpenBean.AlreadyBean.ItemsBeanXXXX alreadyInfo = null;
        // A common AppInfo built from whichever section bean matched. It drives the button and the
        // gift lookup.
        AppInfo itemInfo = null;
        // The second pass decides which of the five titles to show, and the item index within each
        // section.
        switch (type) {
            case TYPE_TITLE:
                // Each showTitleN flag marks the header of one section. A section's header index
                // is the sum of the earlier nonempty sections' counts plus their titles.
                // showTitle1 (today) can only be at 0.
                if (mTodayCount != 0 && position == 0) {
                    showTitle1 = true;
                } else if (mTomorrowCount != 0 && mTodayCount != 0 && mTodayCount +
                        1 == position) {
                    // When today has T items, tomorrow's header sits at T+1, just after today's
                    // title and items. With today empty, it moves to 0 (next branch).
                    showTitle2 = true;
                } else if (mTomorrowCount != 0 && mTodayCount == 0 && position == 0) {
                    showTitle2 = true;
                } else if (mYesterCount != 0 && mTodayCount != 0 && mTomorrowCount != 0 && mTodayCount +
                        mTomorrowCount + 2 == position) {
                    showTitle3 = true;
                } else if (mYesterCount != 0 && mTodayCount == 0 && mTomorrowCount != 0 && mTomorrowCount +
                        1 == position) {
                    showTitle3 = true;
                } else if (mYesterCount != 0 && mTodayCount != 0 && mTomorrowCount == 0 && mTodayCount + 1 ==
                        position) {
                    showTitle3 = true;
                } else if (mYesterCount != 0 && mTodayCount == 0 && mTomorrowCount == 0 && position == 0) {
                    showTitle3 = true;
                } else if (mSoonCount != 0 && mTodayCount != 0 && mTomorrowCount != 0 && mYesterCount != 0 && mTodayCount +
                        mTomorrowCount + mYesterCount + 3 == position) {
                    // The soon header needs one rule for each pattern of empty and nonempty
                    // earlier sections. For example, today 2, tomorrow 3, yesterday 0 puts it at
                    // 2+3+2 = 7.
                    showTitle4 = true;
                } else if (mSoonCount != 0 && mTodayCount == 0 && mTomorrowCount != 0 && mYesterCount != 0 &&
                        mTomorrowCount + mYesterCount + 2 == position) {
                    showTitle4 = true;
                } else if (mSoonCount != 0 && mTodayCount != 0 && mTomorrowCount == 0 && mYesterCount != 0 && mTodayCount +
                        mYesterCount + 2 == position) {
                    showTitle4 = true;
                } else if (mSoonCount != 0 && mTodayCount != 0 && mTomorrowCount != 0 && mYesterCount == 0 && mTomorrowCount +
                        mTodayCount + 2 == position) {
                    showTitle4 = true;
                } else if (mSoonCount != 0 && mTodayCount == 0 && mTomorrowCount == 0 && mYesterCount != 0 &&
                        mYesterCount + 1 == position) {
                    showTitle4 = true;
                } else if (mSoonCount != 0 && mTodayCount == 0 && mTomorrowCount != 0 && mYesterCount == 0 && mTomorrowCount +
                        1 == position) {
                    showTitle4 = true;
                } else if (mSoonCount != 0 && mTodayCount != 0 && mTomorrowCount == 0 && mYesterCount == 0 && mTodayCount +
                        1 == position) {
                    showTitle4 = true;
                } else if (mSoonCount != 0 && mTodayCount == 0 && mTomorrowCount == 0 && mYesterCount == 0 && position ==
                        0) {
                    showTitle4 = true;
                } else if (mAlreadyCount != 0 && mTodayCount != 0 && mTomorrowCount != 0 && mYesterCount != 0 &&
                        mSoonCount != 0 && mTodayCount + mTomorrowCount + mYesterCount + mSoonCount + 4 == position) {
                    // The already header has sixteen cases, one for each pattern of the four
                    // earlier sections. For every pattern the index is the sum of the nonempty
                    // counts plus the number of nonempty sections.
                    showTitle5 = true;
                } else if (mAlreadyCount != 0 && mTodayCount == 0 && mTomorrowCount != 0 && mYesterCount != 0 && mSoonCount != 0 &&
                        mTomorrowCount + mYesterCount + mSoonCount + 3 == position) {
                    showTitle5 = true;
                } else if (mAlreadyCount != 0 && mTodayCount != 0 && mTomorrowCount == 0 && mYesterCount != 0 && mSoonCount != 0 &&
                        mTodayCount + mYesterCount + mSoonCount + 3 == position) {
                    showTitle5 = true;
                } else if (mAlreadyCount != 0 && mTodayCount != 0 && mTomorrowCount != 0 && mYesterCount == 0 && mSoonCount != 0 &&
                        mTomorrowCount + mTodayCount + mSoonCount + 3 == position) {
                    showTitle5 = true;
                } else if (mAlreadyCount != 0 && mTodayCount != 0 && mTomorrowCount != 0 && mYesterCount != 0 && mSoonCount == 0 &&
                        mTomorrowCount + mYesterCount + mTodayCount + 3 == position) {
                    showTitle5 = true;
                } else if (mAlreadyCount != 0 && mTodayCount == 0 && mTomorrowCount == 0 && mYesterCount != 0 && mSoonCount != 0 &&
                        mYesterCount + mSoonCount + 2 == position) {
                    showTitle5 = true;
                } else if (mAlreadyCount != 0 && mTodayCount == 0 && mTomorrowCount != 0 && mYesterCount == 0 && mSoonCount != 0 &&
                        mTomorrowCount + mSoonCount + 2 == position) {
                    showTitle5 = true;
                } else if (mAlreadyCount != 0 && mTodayCount == 0 && mTomorrowCount != 0 && mYesterCount != 0 && mSoonCount == 0 &&
                        mTomorrowCount + mYesterCount + 2 == position) {
                    showTitle5 = true;
                } else if (mAlreadyCount != 0 && mTodayCount != 0 && mTomorrowCount == 0 && mYesterCount == 0 && mSoonCount != 0 &&
                        mTodayCount + mSoonCount + 2 == position) {
                    showTitle5 = true;
                } else if (mAlreadyCount != 0 && mTodayCount != 0 && mTomorrowCount == 0 && mYesterCount != 0 && mSoonCount == 0 &&
                        mTodayCount + mYesterCount + 2 == position) {
                    showTitle5 = true;
                } else if (mAlreadyCount != 0 && mTodayCount != 0 && mTomorrowCount != 0 && mYesterCount == 0 && mSoonCount == 0 &&
                        mTodayCount + mTomorrowCount + 2 == position) {
                    showTitle5 = true;
                } else if (mAlreadyCount != 0 && mTodayCount == 0 && mTomorrowCount == 0 && mYesterCount == 0 && mSoonCount != 0 &&
                        mSoonCount + 1 == position) {
                    showTitle5 = true;
                } else if (mAlreadyCount != 0 && mTodayCount == 0 && mTomorrowCount == 0 && mYesterCount != 0 && mSoonCount == 0 &&
                        mYesterCount + 1 == position) {
                    showTitle5 = true;
                } else if (mAlreadyCount != 0 && mTodayCount == 0 && mTomorrowCount != 0 && mYesterCount == 0 && mSoonCount == 0 &&
                        mTomorrowCount + 1 == position) {
                    showTitle5 = true;
                } else if (mAlreadyCount != 0 && mTodayCount != 0 && mTomorrowCount == 0 && mYesterCount == 0 && mSoonCount == 0 &&
                        mTodayCount + 1 == position) {
                    showTitle5 = true;
                } else if (mAlreadyCount != 0 && mTodayCount == 0 && mTomorrowCount == 0 && mYesterCount == 0 && mSoonCount ==
                        0 && position == 0) {
                    showTitle5 = true;
                }


                break;
            // Maps an item position to its section and index by removing all earlier titles and
            // items. Each block checks that its section has items before touching that section's
            // list.
            case TYPE_ITEM:
                // Today's items fill positions 1..T, just after the header at 0, so the index is
                // position-1.
                if (mTodayCount > 0 && position > 0 && position <= mTodayCount) {
                    // Example: position 1 is the first today item, index 0.
                    int index = position - 1;
                    todayInfo = mDatas.getToday().getItems().get
                            (index);
                }
                if (mTomorrowCount > 0) {
                    // Tomorrow's items lie between its header at T+1 and T+U+1. Subtracting the T
                    // items and the two headers gives the index: with T=2, position 4 maps to
                    // 4-2-2 = 0.
                    if (mTodayCount > 0 && mTomorrowCount > 0 && mTodayCount + 1 < position && position <= mTodayCount + mTomorrowCount + 1) {
                        // Every header and item before this row is removed, so the first row after
                        // tomorrow's header maps to index 0.
                        int index = position - mTodayCount - 2;
                        tomorrowInfo = mDatas.getTomorrow().getItems().get
                                (index);
                    } else if (mTodayCount == 0 && mTomorrowCount > 0 && position > 0 && position <= mTomorrowCount) {
                        int index = position - 1;
                        tomorrowInfo = mDatas.getTomorrow().getItems().get
                                (index);
                    }
                }
                if (mYesterCount > 0) {
                    // Yesterday's items come after the today and tomorrow blocks and three
                    // headers. Example: T=2, U=3 puts its first item at 8, and 8-2-3-3 = 0.
                    if (mTodayCount > 0 && mTomorrowCount > 0 && mYesterCount > 0 && mTodayCount + mTomorrowCount + 2 < position && position <=
                            mTodayCount + mTomorrowCount + mYesterCount + 2) {
                        // The subtracted constant is the number of headers up to and including
                        // this section's own.
                        int index = position - mTodayCount - mTomorrowCount - 3;
                        yesterdayInfo = mDatas.getYesterday().getItems().get
                                (index);
                    } else if (mTodayCount == 0 && mTomorrowCount > 0 && mYesterCount > 0 && mTomorrowCount + 1 < position &&
                            position <= mTomorrowCount + mYesterCount + 1) {
                        int index = position - mTomorrowCount - 2;
                        yesterdayInfo = mDatas.getYesterday().getItems().get
                                (index);
                    } else if (mTodayCount > 0 && mTomorrowCount == 0 && mYesterCount > 0 && mTodayCount + 1 < position && position <=
                            mTodayCount + mYesterCount + 1) {
                        int index = position - mTodayCount - 2;
                        yesterdayInfo = mDatas.getYesterday().getItems().get
                                (index);
                    } else if (mTodayCount == 0 && mTomorrowCount == 0 && mYesterCount > 0 && position > 0 && position <=
                            mYesterCount) {
                        int index = position - 1;
                        yesterdayInfo = mDatas.getYesterday().getItems().get
                                (index);
                    }
                }
                if (mSoonCount > 0) {
                    // Soon items follow every nonempty earlier block. Each branch subtracts those
                    // counts plus one title per nonempty section, this one included.
                    if (mTodayCount != 0 && mTomorrowCount != 0 && mYesterCount != 0 && mSoonCount != 0 && mTodayCount + mTomorrowCount +
                            mYesterCount + 3 < position && position <= mTodayCount + mTomorrowCount + mYesterCount + mSoonCount + 3) {
                        // Example: T=2, U=3, Y=1 puts soon's header at 9 and its first item at 10,
                        // and 10-2-3-1-4 = 0.
                        int index = position - mTodayCount - mTomorrowCount - mYesterCount - 4;
                        soonInfo = mDatas.getSoon().getItems().get
                                (index);
                    } else if (mTodayCount == 0 && mTomorrowCount != 0 && mYesterCount != 0 && mSoonCount != 0 && mTomorrowCount +
                            mYesterCount + 2 < position && position <= mTomorrowCount + mYesterCount + mSoonCount + 2) {
                        int index = position - mTomorrowCount - mYesterCount - 3;
                        soonInfo = mDatas.getSoon().getItems().get
                                (index);
                    } else if (mTodayCount != 0 && mTomorrowCount == 0 && mYesterCount != 0 && mSoonCount != 0 && mTodayCount +
                            mYesterCount + 2 < position && position <= mTodayCount + mYesterCount + mSoonCount + 2) {
                        int index = position - mTodayCount - mYesterCount - 3;
                        soonInfo = mDatas.getSoon().getItems().get
                                (index);
                    } else if (mTodayCount != 0 && mTomorrowCount != 0 && mYesterCount == 0 && mSoonCount != 0 && mTodayCount +
                            mTomorrowCount + 2 < position && position <= mTodayCount + mTomorrowCount + mSoonCount + 2) {
                        int index = position - mTodayCount - mTomorrowCount - 3;
                        soonInfo = mDatas.getSoon().getItems().get
                                (index);
                    } else if (mTodayCount == 0 && mTomorrowCount == 0 && mYesterCount != 0 && mSoonCount != 0 && mYesterCount + 1 <
                            position && position <= mYesterCount + mSoonCount + 1) {
                        int index = position - mYesterCount - 2;
                        soonInfo = mDatas.getSoon().getItems().get
                                (index);
                    } else if (mTodayCount == 0 && mTomorrowCount != 0 && mYesterCount == 0 && mSoonCount != 0 && mTomorrowCount +
                            1 < position && position <= mTomorrowCount + mSoonCount + 1) {
                        int index = position - mTomorrowCount - 2;
                        soonInfo = mDatas.getSoon().getItems().get
                                (index);
                    } else if (mTodayCount != 0 && mTomorrowCount == 0 && mYesterCount == 0 && mSoonCount != 0 && mTodayCount + 1 <
                            position && position <= mTodayCount + mSoonCount + 1) {
                        int index = position - mTodayCount - 2;
                        soonInfo = mDatas.getSoon().getItems().get
                                (index);
                    } else if (mTodayCount == 0 && mTomorrowCount == 0 && mYesterCount == 0 && mSoonCount != 0 && position > 0 &&
                            position <= mSoonCount + 1) {
                        int index = position - 1;
                        soonInfo = mDatas.getSoon().getItems().get
                                (index);
                    }
                }
                if (mAlreadyCount > 0) {
                    // The already section is last, so these branches give only a lower bound.
                    // Positions past its end are kept out only by dataSum matching the real total.
                    if (mTodayCount != 0 && mTomorrowCount != 0 && mYesterCount != 0 && mSoonCount != 0 && mAlreadyCount != 0 && mTodayCount + mTomorrowCount +
                            mYesterCount + mSoonCount + 4 < position) {
                        // Example: counts 1,1,1,1 for the first four put the already header at 8,
                        // so position 9 gives 9-1-1-1-1-5 = 0.
                        int index = position - mTodayCount - mTomorrowCount - mYesterCount - mSoonCount - 5;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    } else if (mTodayCount == 0 && mTomorrowCount != 0 && mYesterCount != 0 && mSoonCount != 0 && mAlreadyCount != 0 && mTomorrowCount +
                            mYesterCount + mSoonCount + 3 < position) {
                        int index = position - mTomorrowCount - mYesterCount - mSoonCount - 4;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    } else if (mTodayCount != 0 && mTomorrowCount == 0 && mYesterCount != 0 && mSoonCount != 0 && mAlreadyCount != 0 && mTodayCount +
                            mYesterCount + mSoonCount + 3 < position) {
                        int index = position - mTodayCount - mYesterCount - mSoonCount - 4;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    } else if (mTodayCount != 0 && mTomorrowCount != 0 && mYesterCount == 0 && mSoonCount != 0 && mAlreadyCount != 0 && mTodayCount +
                            mTomorrowCount + mSoonCount + 3 < position) {
                        int index = position - mTodayCount - mTomorrowCount - mSoonCount - 4;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    } else if (mTodayCount != 0 && mTomorrowCount != 0 && mYesterCount != 0 && mSoonCount == 0 && mAlreadyCount != 0 &&
                            mTodayCount + mTomorrowCount + mYesterCount + 3 < position) {
                        int index = position - mTodayCount - mTomorrowCount - mYesterCount - 4;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    } else if (mTodayCount == 0 && mTomorrowCount == 0 && mYesterCount != 0 && mSoonCount != 0 && mAlreadyCount != 0 &&
                            mYesterCount + mSoonCount + 2 < position) {
                        int index = position - mYesterCount - mSoonCount - 3;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    } else if (mTodayCount == 0 && mTomorrowCount != 0 && mYesterCount == 0 && mSoonCount != 0 && mAlreadyCount != 0 &&
                            mTomorrowCount + mSoonCount + 2 < position) {
                        int index = position - mTomorrowCount - mSoonCount - 3;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    } else if (mTodayCount == 0 && mTomorrowCount != 0 && mYesterCount != 0 && mSoonCount == 0 && mAlreadyCount != 0 &&
                            mTomorrowCount + mYesterCount + 2 < position) {
                        int index = position - mTomorrowCount - mYesterCount - 3;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    } else if (mTodayCount != 0 && mTomorrowCount == 0 && mYesterCount == 0 && mSoonCount != 0 && mAlreadyCount != 0 &&
                            mTodayCount + mSoonCount + 2 < position) {
                        int index = position - mTodayCount - mSoonCount - 3;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    } else if (mTodayCount != 0 && mTomorrowCount == 0 && mYesterCount != 0 && mSoonCount == 0 && mAlreadyCount != 0 &&
                            mTodayCount + mYesterCount + 2 < position) {
                        int index = position - mTodayCount - mYesterCount - 3;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    } else if (mTodayCount != 0 && mTomorrowCount != 0 && mYesterCount == 0 && mSoonCount == 0 && mAlreadyCount != 0 &&
                            mTodayCount + mTomorrowCount + 2 < position) {
                        int index = position - mTodayCount - mTomorrowCount - 3;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    } else if (mTodayCount == 0 && mTomorrowCount == 0 && mYesterCount == 0 && mSoonCount != 0 && mAlreadyCount != 0 &&
                            mSoonCount + 1 < position) {
                        int index = position - mSoonCount - 2;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    } else if (mTodayCount == 0 && mTomorrowCount == 0 && mYesterCount != 0 && mSoonCount == 0 && mAlreadyCount != 0 &&
                            mYesterCount + 1 < position) {
                        int index = position - mYesterCount - 2;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    } else if (mTodayCount == 0 && mTomorrowCount != 0 && mYesterCount == 0 && mSoonCount == 0 && mAlreadyCount != 0 &&
                            mTomorrowCount + 1 < position) {
                        int index = position - mTomorrowCount - 2;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    } else if (mTodayCount != 0 && mTomorrowCount == 0 && mYesterCount == 0 && mSoonCount == 0 && mAlreadyCount != 0 &&
                            mTodayCount + 1 < position) {
                        int index = position - mTodayCount - 2;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    } else if (mTodayCount == 0 && mTomorrowCount == 0 && mYesterCount == 0 && mSoonCount == 0 && mAlreadyCount !=
                            0 && position > 0) {
                        int index = position - 1;
                        alreadyInfo = mDatas.getAlready().getItems().get
                                (index);
                    }
                }
                // Any item position that no branch claims leaves all five beans null, so itemInfo
                // stays null and no data is bound.
                break;
        }

        //标题的填充
        if (showTitle1) {
            // Title text, label background and timeline dot differ for each of the five sections.
            // Only one flag is true for a given title row.
            first.titleWords.setText("今天");
            first.titleWords.setBackgroundResource(R.drawable.server_pic_today_lable);
            first.titlePoint.setImageResource(R.drawable.server_pic_today_point);
        }
        if (showTitle2) {
            first.titleWords.setText("明天");
            first.titleWords.setBackgroundResource(R.drawable.server_pic_tomorrowlable);
            first.titlePoint.setImageResource(R.drawable.server_pic_tomorrow_point);
        }
        if (showTitle3) {
            first.titleWords.setText("昨天");
            first.titleWords.setBackgroundResource(R.drawable.server_pic_yesterdaylable);
            first.titlePoint.setImageResource(R.drawable.server_pic_yesterday_point);
        }
        if (showTitle4) {
            first.titleWords.setText("未来三天");
            first.titleWords.setBackgroundResource(R.drawable.server_pic_soonlable);
            first.titlePoint.setImageResource(R.drawable.server_pic_soon_point);
        }
        if (showTitle5) {
            first.titleWords.setText("历史");
            first.titleWords.setBackgroundResource(R.drawable.server_pic_history_lable);
            first.titlePoint.setImageResource(R.drawable.server_pic_history_timeline);
        }
        //条目数据的填充
        if (todayInfo != null) {
            // Each item branch fills the same fields from its own bean type. Empty catalog names,
            // sizes and remarks fall back to defaults in the helper methods.
            ImageLoadUtils.load(mContext, todayInfo.getImg(), holder
                    .gameIcon);
            holder.gameName.setText(todayInfo.getTitle());
            holder.gameSize.setText(setCotalogName(todayInfo
                    .getAI_CatalogName()) + "  |  " +
                    FormetFileSize(todayInfo.getAI_Size()));
            holder.gameRemark.setText(setRemark(todayInfo.getAI_remarks()));
            // The raw section bean goes on the row under tag_third. A click on the whole row reads
            // it back and rebuilds an AppInfo for the detail page.
            view.setTag(R.id.tag_third, todayInfo);
            // Turned into AppInfo so the button, the download lookup and the gift check work the
            // same way for all five bean classes.
            itemInfo = formatToAppInfo(todayInfo);
        }
        if (tomorrowInfo != null) {
            ImageLoadUtils.load(mContext, tomorrowInfo.getImg(), holder
                    .gameIcon);
            holder.gameName.setText(tomorrowInfo.getTitle());
            holder.gameSize.setText(setCotalogName(tomorrowInfo
                    .getAI_CatalogName()) + "  |  " +
                    FormetFileSize(tomorrowInfo.getAI_Size()));
            holder.gameRemark.setText(setRemark(tomorrowInfo.getAI_remarks())
            );
            view.setTag(R.id.tag_third, tomorrowInfo);
            itemInfo = formatToAppInfo(tomorrowInfo);
        }
        if (yesterdayInfo != null) {
            ImageLoadUtils.load(mContext, yesterdayInfo.getImg(), holder
                    .gameIcon);
            holder.gameName.setText(yesterdayInfo.getTitle());
            holder.gameSize.setText(setCotalogName(yesterdayInfo
                    .getAI_CatalogName()) + "  |  " +
                    FormetFileSize(yesterdayInfo.getAI_Size()));
            holder.gameRemark.setText(setRemark(yesterdayInfo.getAI_remarks())
            );
            view.setTag(R.id.tag_third, yesterdayInfo);
            itemInfo = formatToAppInfo(yesterdayInfo);
        }
        if (soonInfo != null) {
            ImageLoadUtils.load(mContext, soonInfo.getImg(), holder
                    .gameIcon);
            holder.gameName.setText(soonInfo.getTitle());
            holder.gameSize.setText(setCotalogName(soonInfo
                    .getAI_CatalogName()) + "  |  " +
                    FormetFileSize(soonInfo.getAI_Size()));
            holder.gameRemark.setText(setRemark(soonInfo.getAI_remarks()));
            view.setTag(R.id.tag_third, soonInfo);
            itemInfo = formatToAppInfo(soonInfo);
        }
        if (alreadyInfo != null) {
            ImageLoadUtils.load(mContext, alreadyInfo.getImg(), holder
                    .gameIcon);
            holder.gameName.setText(alreadyInfo.getTitle());
            holder.gameSize.setText(setCotalogName(alreadyInfo
                    .getAI_CatalogName()) + "  |  " +
                    FormetFileSize(alreadyInfo.getAI_Size()));
            holder.gameRemark.setText(setRemark(alreadyInfo.getAI_remarks()));
            view.setTag(R.id.tag_third, alreadyInfo);
            itemInfo = formatToAppInfo(alreadyInfo);
        }
        // The type is computed again here, and only item rows carry a button. Title rows leave
        // holder null and skip this block.
        if (TYPE_ITEM == getItemViewType(position)) {
            // Cleared first, so a recycled holder stops reacting to the previous game's download
            // progress unless the new item is downloadable.
            holder.setAppInfo(null);
            // An ID of 0 means the bean had no ID string to parse. That row gets the no-resource
            // label and its button tag is nulled, so a click shows a toast.
            if (itemInfo != null && itemInfo.getID() != 0) {
                // The button layout carries everything its click handler needs: tag_first holds
                // the AppInfo. Download rows add the progress bar and label. Booking rows store a
                // Boolean under tag_second instead.
                holder.gameRelative.setTag(R.id.tag_first, itemInfo);
                // A non-empty download URL means a download, install or open button. Without one,
                // the row becomes a booking button.
                if (!TextUtils.isEmpty(itemInfo.downurl)) {
                    // In the download case tag_second holds the progress bar. onClick reads
                    // tag_second as a Boolean only when the URL is empty, so the two uses do not
                    // meet.
                    holder.gameRelative.setTag(R.id.tag_second, holder.gameDownloadProgress);
                    holder.gameRelative.setTag(R.id.tag_third, holder.gameDownloadLabel);
                    holder.setAppInfo(itemInfo);
                    // The label keeps the bound app id. onClick compares it with the clicked
                    // AppInfo before starting or pausing anything.
                    holder.gameDownloadLabel.setTag(itemInfo.getID());
                    // An installed package wins over any download record: the button shows full
                    // progress in the open style.
                    if (apkutils.isAppInstalled(App.context, itemInfo.packageName)) {
                        //已安装
                        //需要更改进度条的样式、更新背景显示为打开
                        holder.gameDownloadProgress.setProgressDrawable(CommonUtil
                                .getDrawable(R.drawable.progressbar_dakai));
                        holder.gameDownloadProgress.setProgress(100);
                        holder.gameDownloadLabel.setText("打开");
                        holder.gameDownloadLabel.setTextColor(CommonUtil.getColor(R.color.white_color));
                    } else {
                        // A known download record lets the manager redraw the bar and label for
                        // that record's current state.
                        DownloadInfo info = DownloadManager.getInstance().getDownloadInfoById
                                (itemInfo.getID());
                        // Without a record, the game has not been downloaded, and the default
                        // download look is applied.
                        if (info != null) {
                            // Refreshes only when the returned record's id really matches this
                            // row's app.
                            if (info.getId() == itemInfo.getID())
                                DownloadManager.getInstance().refreshDownloadState(itemInfo, info, holder.gameDownloadProgress,
                                        holder.gameDownloadLabel);

                        } else {
                            //未下载
                            if (!SkinManager.isNightMode()) {
                                // Outside night mode the bar gets the skin-tinted background when
                                // a custom skin is active, or the normal drawable otherwise. In
                                // night mode the drawable is left as it is.
                                holder.gameDownloadProgress.setProgressDrawable(CommonUtil.getDrawable
                                        (R.drawable.dark_down_progressbar_color));
                                // The skin color and its alpha-adjusted form are passed to the
                                // bitmap helper to recolor the progress drawable.
                                if (SkinManager.isChangeSkin()) {
                                    BitmapChangeUtil.setProgressBg(mContext, holder
                                                    .gameDownloadProgress, SkinManager.getSkinColor(),
                                            SkinManager.getAlphSkinColor("AA"));
                                } else {
                                    holder.gameDownloadProgress.setProgressDrawable(CommonUtil
                                            .getDrawable(R.drawable.progressbar_color));
                                }
                            }
                            // A not-downloaded button shows a full bar as its background, with the
                            // download label in white.
                            holder.gameDownloadProgress.setProgress(100);
                            holder.gameDownloadLabel.setText("下载");
                            holder.gameDownloadLabel.setTextColor(CommonUtil.getColor(R.color.white_color));
                        }
                    }
                } else {
                    // 是否已经预约过了
                    if (mBookDb.find(String.valueOf(itemInfo.getID()))) {
                        //已预约
                        holder.gameDownloadProgress.setProgressDrawable(CommonUtil.getDrawable
                                (R.drawable.progressbar_yuyue));
                        // A booked game shows a full bar. tag_second is set to false, so a later
                        // click only shows the already-booked toast.
                        holder.gameDownloadProgress.setProgress(100);
                        holder.gameDownloadLabel.setTextColor(CommonUtil.getColor(R.color.yuyuetext));
                        holder.gameDownloadLabel.setText("已预约");
                        // The Boolean under tag_second is what onClick reads to decide between
                        // calling the booking callback and showing the toast.
                        holder.gameRelative.setTag(R.id.tag_second, false);
                    } else {
                        //未预约
                        holder.gameDownloadProgress.setProgressDrawable(CommonUtil.getDrawable
                                (R.drawable.progressbar_yuyue));
                        // An unbooked game shows an empty bar. tag_second is true, so a click
                        // sends the app id and this layout to the booking callback.
                        holder.gameDownloadProgress.setProgress(0);
                        holder.gameDownloadLabel.setTextColor(CommonUtil.getColor(R.color.yuyuecolor));
                        holder.gameDownloadLabel.setText("预  约");
                        // The label is tagged too, so the host can restyle the button after a
                        // successful booking.
                        holder.gameRelative.setTag(R.id.tag_second, true);
                        holder.gameRelative.setTag(R.id.tag_third, holder.gameDownloadLabel);
                    }
                }
            } else {
                // Reached when the bean gave no parseable ID. The null tag_first makes onClick
                // show the no-resource toast.
                holder.gameDownloadLabel.setText("暂无资源");
                holder.gameRelative.setTag(R.id.tag_first, null);
            }
        }

        //显示出这一款遊戲是否有礼包（0是没有，1是有礼包）
        if (itemInfo != null) {
            // Tagging the gift icon with the app id lets the async lookup check that the row still
            // shows this app when the response arrives.
            holder.iv_ishaveGift.setTag(itemInfo.ID);
            // -1 means the gift flag is not cached yet, so it is fetched and stored. 0 hides the
            // icon and 1 shows it.
            if (giftDb.find(itemInfo.ID) == -1) {
                //请求数据
                initThegiftsigh(itemInfo.ID, holder.iv_ishaveGift);

            } else if (giftDb.find(itemInfo.ID) == 0) {
                holder.iv_ishaveGift.setVisibility(View.GONE);
            } else if (giftDb.find(itemInfo.ID) == 1) {
                holder.iv_ishaveGift.setVisibility(View.VISIBLE);
            }
        }
        // Title rows return their view without any button or gift binding, because itemInfo stays
        // null for them.
        return view;
    }

    /**
     * Created on the first getView and used to parse gift lookup responses.
     */
    public Gson gson;
    //网络请求的方法类
    public HttpUtils utils;
    /**
     * The URL of the most recent gift lookup. It is overwritten on every call.
     */
    public String infourl;
    /**
     * Raw body of the most recent gift response. Because it is shared, overlapping lookups
     * overwrite it.
     */
    private String theResult;
    /**
     * Parsed form of the most recent gift response. Only its count field is read.
     */
    private appGiftRemark theappGiftmark;

    //判断游戏是否有礼包；
    private void initThegiftsigh(final int appid, final ImageView iv_ishaveGift) {
        // Asks the gift service whether this app has gifts. The app id is appended as the id query
        // parameter.
        infourl = "http://gift.example/app_api.asp?t=isapplibao&id=" + appid;
        // The icon stays hidden while the answer is pending, so a recycled row never shows the
        // previous app's gift marker.
        iv_ishaveGift.setVisibility(View.GONE);
        // Asynchronous GET. The callback checks the icon's tag again, because the row may have
        // been rebound to another app in the meantime.
        utils.send(HttpRequest.HttpMethod.GET, infourl,
                new RequestCallBack<String>() {
                    @Override public void onSuccess(ResponseInfo<String>
                                                            responseInfo) {
                        //解析
                        theResult = responseInfo.result;
                        // Malformed JSON is caught and logged. Nothing is cached, so a later bind
                        // of this app asks again.
                        try {
                            theappGiftmark = gson.fromJson(theResult,
                                    appGiftRemark.class);
                            // A response without a count is dropped without caching, which leaves
                            // the cache at -1 for this app.
                            if (theappGiftmark == null || theappGiftmark.getCount() == null) {
                                return;
                            }
                            // Compared against the icon's current tag. When the row now shows
                            // another app, its visibility is left alone, but the result is still
                            // cached for this appid.
                            boolean sameRow = Integer.valueOf(appid).equals(iv_ishaveGift.getTag());
                            // Only the exact string "0" means no gift. Any other count, "2" for
                            // example, shows the icon and caches 1.
                            if (theappGiftmark.getCount().equals("0")) {
                                if (sameRow) {
                                    iv_ishaveGift.setVisibility(View.GONE);
                                }
                                // Caching the answer means later binds read it from giftDb and
                                // skip the network.
                                giftDb.add(appid, 0);
                            } else {
                                if (sameRow) {
                                    iv_ishaveGift.setVisibility(View.VISIBLE);
                                }
                                giftDb.add(appid, 1);
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }

                    // A network failure is only logged. The icon stays hidden and the cache stays
                    // unknown, so the next bind retries.
                    @Override public void onFailure(HttpException e, String s) {
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Holder for title rows. Its constructor stores it under tag_first so getView finds it again
     * when the view is recycled.
     */
    class ViewHolderOne {
        private ImageView titlePoint;
        private TextView titleWords;

        public ViewHolderOne(View view) {
            // tag_first on the title view holds this holder. On an item's button layout the same
            // key holds an AppInfo, but these are different views.
            view.setTag(R.id.tag_first, this);
            //初始化控件
            titlePoint = (ImageView) view.findViewById(R.id
                    .open_list_item_title_point_img);
            titleWords = (TextView) view.findViewById(R.id
                    .open_list_item_title_txt);
        }
    }

    /**
     * Holder for item rows. It also handles clicks on the button and on the whole row, and
     * receives DownloadManager callbacks for the app bound last.
     */
    class ViewHolder implements View.OnClickListener, DownloadManager
            .DownloadObserver {
        private ImageView iv_ishaveGift;
        private ImageView gameIcon;
        private TextView gameName;
        private TextView gameSize;
        private TextView gameRemark;
        private RelativeLayout gameRelative;
        private ProgressBar gameDownloadProgress;
        /**
         * The app this holder follows for download updates. It is null when the bound item has no
         * download URL or no valid ID.
         */
        private AppInfo appInfo;
        private TextView gameDownloadLabel;

        /**
         * Finds the child views, listens for clicks on both the button layout and the whole row,
         * and registers with DownloadManager under this view.
         */
        public ViewHolder(View view) {
            // Stored under tag_second so getView can reuse the holder when this item view is
            // recycled.
            view.setTag(R.id.tag_second, this);
            //初始化控件
            iv_ishaveGift = (ImageView) view.findViewById(R.id
                    .iv_kaice_ishaveGift);
            gameIcon = (ImageView) view.findViewById(R.id
                    .open_item_game_img);
            gameName = (TextView) view.findViewById(R.id
                    .open_item_game_name_txt);
            gameSize = (TextView) view.findViewById(R.id
                    .open_item_game_size_txt);
            gameRemark = (TextView) view.findViewById(R.id
                    .open_item_game_remark_txt);
            gameRelative = (RelativeLayout) view.findViewById(R.id
                    .rl_appinfo_jinduceshi);
            gameDownloadProgress = (ProgressBar) view.findViewById(R.id
                    .pb_appinfo_jindutiaoceshi);
            gameDownloadLabel = (TextView) view.findViewById(R.id
                    .tv_appinfo_xiazceshi);
            //设置点击事件
            gameRelative.setOnClickListener(this);
            // Clicks on the button layout and on the row land in the same handler, which tells
            // them apart by view id.
            view.setOnClickListener(this);

            //监听down状态
            DownloadManager.getInstance().registerDownloadObserver(view, this);
        }

        /**
         * The button's action depends on state: open an installed app, start, pause, install or
         * resume a download, or book a game that has no URL. Any other click opens the detail
         * page.
         */
        @Override public void onClick(View view) {
            // Data comes from the button's tags, set in getView, rather than from this holder's
            // appInfo field.
            if (R.id.rl_appinfo_jinduceshi == view.getId()) {
                AppInfo appInfoBean = (AppInfo) view.getTag(R.id.tag_first);
                // A null tag means getView found no valid ID for this row.
                if (appInfoBean == null) {
                    MyToast.showToast(mContext, "暂无资源", 1);
                } else {
                    // An installed package is launched even when a download record also exists.
                    if (apkutils.isAppInstalled(App.context, appInfoBean
                            .packageName)) {
                        apkutils.doStartApplicationWithPackageName(mContext,
                                appInfoBean.packageName);
                    } else {
                        // Non-empty URL: tag_third is the label TextView here, because getView
                        // stored it for every download row.
                        if (!TextUtils.isEmpty(appInfoBean.getDownurl())) {
                            //需要下载获取下载状态
                            TextView tag = (TextView) view.getTag(R.id
                                    .tag_third);
                            // A null record means the game was never queued. Otherwise the
                            // record's state picks pause, install or resume.
                            DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(appInfoBean.getID());
                            // Acts only when the label still carries this app's id. If they
                            // differ, the click does nothing.
                            if (appInfoBean.getID() == (int) (gameDownloadLabel.getTag())) {
                                //首先是判断下载没下载过
                                if (info == null) {
                                    //未下载的任务，进行下载
                                    //判断网络
                                    if (NetStateAndFailDialog.onley3G(mContext) == 1) {
                                        //显示对话框
                                        showdilog(mContext, 0, appInfoBean, tag);

                                    } else if (NetStateAndFailDialog.onley3G(mContext) == 0) {
                                        //提示用户没有网络
                                        NetStateAndFailDialog.failDialog(mContext);
                                    } else {
                                        //设置文字颜色
                                        tag.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                                        DownloadManager.getInstance().download(appInfoBean);
                                        //添加成功回调
                                        iCallbackDownloadSum.setDownloadGameSum();
                                    }
                                } else {
                                    // Downloading pauses, finished installs, and any other state
                                    // (paused or error, for example) resumes through the same
                                    // network check as a new download.
                                    int state = info.getState();
                                    // Pausing keeps the download record, so the next click takes
                                    // the resume path.
                                    if (state == DownloadManager.STATE_DOWNLOADING) {
                                        DownloadManager.getInstance().pause(appInfoBean.getID());
                                    } else if (state == DownloadManager.STATE_FINISH) {
                                        // A finished download is installed rather than downloaded
                                        // again.
                                        DownloadManager.getInstance().installApk(appInfoBean.getID());
                                    } else {
                                        //暂停状态，出错状态
                                        if (NetStateAndFailDialog.onley3G(mContext) == 1) {
                                            //显示对话框
                                            showdilog(mContext, 1, appInfoBean, tag);
                                        } else if (NetStateAndFailDialog.onley3G(mContext) == 0) {
                                            //提示用户没有网络
                                            NetStateAndFailDialog.failDialog(mContext);
                                        } else {
                                            // On the last network result the resume goes straight
                                            // ahead. Unlike a fresh start, it does not call the
                                            // download count callback.
                                            DownloadManager.getInstance().download(appInfoBean);
                                        }
                                    }
                                }
                            }
                        } else {
                            //预约游戏，如果已经预约，回复预期提示
                            boolean yesOrno = (boolean) view.getTag(R
                                    .id.tag_second);
                            // true was stored for unbooked games, false for booked ones. The
                            // clicked view is passed as the RelativeLayout whose label the host
                            // can update.
                            if (yesOrno) {
                                iCallbackBookGame.successBookGame(appInfoBean.getID(), (RelativeLayout) view);
                            } else {
                                MyToast.showToast(mContext, "您已预约可在我的游戏里面查看", 1);
                            }
                        }
                    }
                }
            } else {
                //整条跳详情页
                Object infoObj = view.getTag(R.id.tag_third);
                // The row tag is the raw section bean. formatToAppInfo returns null for anything
                // else, including a missing tag, and that leads to the toast.
                AppInfo formatappInfo = formatToAppInfo(infoObj);
                // An ID of 0, from a missing or empty ID string, is treated as no resource, the
                // same as in getView.
                if (formatappInfo != null && formatappInfo.getID() != 0) {
                    Intent intent = new Intent(mContext, GameDowndetailActivity
                            .class);
                    intent.putExtra("appinfo", formatappInfo);
                    // Sends both the full AppInfo and the bare id. The transition call below casts
                    // mContext, so the adapter must be built with an OpenOrTestActivity.
                    intent.putExtra("id", formatappInfo.getID());
                    mContext.startActivity(intent);
                    ((OpenOrTestActivity) mContext).overridePendingTransition
                            (R.anim.enteranim_right_to_left, R.anim
                                    .exitanim_right_to_left);
                } else {
                    // Rows without data or without an ID only show a toast.
                    MyToast.showToast(mContext, "暂无资源", 1);
                }
            }
        }

        /**
         * A null argument clears the item, so the holder follows no download until another
         * download item is bound.
         */
        public void setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        /**
         * Ignores the event's own record and looks up the current record for the bound app.
         * Holders with no download app bound skip the refresh.
         */
        @Override public void onDownloadStateChange(DownloadInfo downloadInfo) {
            DownloadInfo info = null;
            // An ID of 0 or a null appInfo means this row has nothing to follow.
            if (appInfo != null && appInfo.getID() != 0) {
                info = DownloadManager.getInstance().getDownloadInfo
                        (appInfo.getID());
            }
            // The manager redraws the bar and label from the record it just returned, keeping this
            // row in step with the download list.
            if (info != null) {
                DownloadManager.getInstance().refreshDownloadState(appInfo,
                        info, gameDownloadProgress,
                        gameDownloadLabel);
            }
        }

        /**
         * Updates only when the event belongs to the bound app, since every registered holder
         * receives every event.
         */
        @Override public void onDownloadProgressChange(DownloadInfo
                                                               downloadInfo) {
            if (appInfo != null) {
                // Ids are compared because a recycled holder may have been rebound to another app
                // after the download began.
                if (appInfo.getID() == downloadInfo.getId()) {
                    // Percentage of bytes received, as a float. Example: 512 of 2048 bytes gives
                    // 25.0, shown as 25 and "25%".
                    float progress = downloadInfo.getCurrentLength() * 100f /
                            downloadInfo.getSize();
                    // A finished record shows a full bar and the downloaded text in place of a
                    // percentage.
                    if (downloadInfo.getState() == DownloadManager.STATE_FINISH) {
                        gameDownloadProgress.setProgress(100);
                        gameDownloadLabel.setText(R.string.app_state_downloaded);
                        gameDownloadLabel.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
                    } else {
                        gameDownloadProgress.setProgress((int) progress);
                        gameDownloadLabel.setText((int) progress + "%");
                    }
                }
            }
        }

        /**
         * Redraws the bar and label for a record's state on the UI thread. Each state gets its own
         * label string and color, and the progress uses the same percentage formula as
         * onDownloadProgressChange.
         */
        private void refreshDownloadState(final DownloadInfo downloadInfo) {
            if (downloadInfo != null) {
                // Posted to the UI thread because download records may be reported from other
                // threads.
                ThreadUtils.runUIThread(new Runnable() {
                    private float progress;

                    @Override public void run() {
                        // Finished and none show a full bar, while error shows an empty one.
                        // Waiting and paused show the bytes received so far as the bar.
                        switch (downloadInfo.getState()) {
                            case DownloadManager.STATE_NONE:
                                gameDownloadProgress.setProgress(100);
                                gameDownloadLabel.setText(R.string.app_state_download);
                                gameDownloadLabel.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
                                break;
                            case DownloadManager.STATE_DOWNLOADING:
                                progress = downloadInfo.getCurrentLength() *
                                        100f / downloadInfo.getSize();
                                gameDownloadProgress.setProgress((int) progress);
                                gameDownloadLabel.setText((int) progress +
                                        "%");
                                gameDownloadLabel.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                            case DownloadManager.STATE_WAITING:
                                progress = downloadInfo.getCurrentLength() *
                                        100f / downloadInfo.getSize();
                                gameDownloadProgress.setProgress((int) progress);
                                gameDownloadLabel.setText(R.string.app_state_waiting);
                                gameDownloadLabel.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                                break;
                            case DownloadManager.STATE_PAUSE:
                                progress = downloadInfo.getCurrentLength() *
                                        100f / downloadInfo.getSize();
                                gameDownloadProgress.setProgress((int) progress);
                                gameDownloadLabel.setText(R.string.app_state_paused);
                                gameDownloadLabel.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                                break;
                            case DownloadManager.STATE_FINISH:
                                gameDownloadProgress.setProgress(100);
                                gameDownloadLabel.setText(R.string.app_state_downloaded);
                                gameDownloadLabel.setTextColor(CommonUtil.getColor(R.color.thewhite_color));
                                break;
                            case DownloadManager.STATE_ERROR:
                                // An error empties the bar and shows the error label.
                                gameDownloadProgress.setProgress(0);
                                gameDownloadLabel.setText(R.string.app_state_error);
                                gameDownloadLabel.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                                break;
                        }
                    }
                });
            }
        }

    }

    /**
     * Turns a size string in kilobytes into megabytes with two decimals. Example: "2048" gives
     * 2048/1024.0 = 2.00, so "2.00M". An empty or null input gives "100M", and a non-numeric one
     * throws NumberFormatException from parseInt.
     */
    private String FormetFileSize(String fileData) {
        // The default is set here and again in the empty branch, so both paths return "100M" for
        // missing sizes.
        String fileString = "100M";
        int fileS = 0;
        if (TextUtils.isEmpty(fileData)) {
            fileString = "100M";
        } else {
            // Integer division is avoided by dividing by 1024.0. "1536" gives 1.50 rather than 1.
            fileS = Integer.parseInt(fileData);
            DecimalFormat df = new DecimalFormat("#0.00");
            // The #0.00 pattern keeps at least one integer digit and exactly two decimals, so
            // "512" becomes "0.50M".
            fileString = df.format(fileS / 1024.0) + "M";
        }
        return fileString;
    }

    /**
     * Returns the catalog name unchanged, or a fixed default category label when it is null or
     * empty.
     */
    private String setCotalogName(String cotalogName) {
        String catalogname = "角色扮演";
        if (TextUtils.isEmpty(cotalogName)) {
            catalogname = "角色扮演";
        } else {
            catalogname = cotalogName;
        }
        return catalogname;
    }

    /**
     * Returns the remark unchanged, or a fixed default description when it is null or empty, so
     * the remark line is never blank.
     */
    private String setRemark(String remarkInfo) {
        String rebackRemark;
        if (TextUtils.isEmpty(remarkInfo)) {
            rebackRemark = "游戏场面宏伟，战斗场景劲爆，特殊的技能，相信大家一定会喜欢这款游戏。";
        } else {
            rebackRemark = remarkInfo;
        }
        return rebackRemark;
    }

    /**
     * Created lazily in getView. onClick uses it too, which works because clicks come only from
     * rows that getView has already bound.
     */
    private apkInstalUtils apkutils;
    /**
     * Copies the shared fields of any of the five section item classes into one AppInfo. Any other
     * object, including null, gives null.
     */
    private AppInfo formatToAppInfo(Object object) {
        String imgPath = "";
        String downUrl = "";
        String desc = "";
        String ai_packageName = "";
        // These stay at 0 because no section bean provides them. A missing ID string also leaves
        // ai_id at 0, which callers read as no resource.
        int ai_id = 0, aisoftId = 0, ai_Ptg_Sort = 0, ai_Tg_Sort = 0;
        String title = "";
        String labels = "";
        String Viewimg = "";
        String hits = "";
        String accesslevel = "";
        String CatalogName = "";
        String time = "";
        // Stays null unless one of the five instanceof branches matches.
        AppInfo appInfo = null;
        // The five branches differ only in the cast. Each reads the same getters and builds
        // AppInfo with the same argument order.
        if (object instanceof TestOrOpenBean.TodayBean.ItemsBean) {
            TestOrOpenBean.TodayBean.ItemsBean itemBean = (TestOrOpenBean
                    .TodayBean.ItemsBean) object;
            String ai_idstring = itemBean.getAI_ID();
            // Empty or null ID strings are skipped. A non-numeric one makes parseInt throw.
            if (!TextUtils.isEmpty(ai_idstring)) {
                ai_id = Integer.parseInt(ai_idstring);
            }
            title = itemBean.getTitle();
            desc = itemBean.getAI_desc();
            imgPath = itemBean.getImg();
            Viewimg = itemBean.getAI_Viewimg();
            hits = itemBean.getAI_Hits();
            CatalogName = itemBean.getAI_CatalogName();
            labels = itemBean.getAI_labels();
            // The size string goes into the constructor slot filled by the variable named
            // accesslevel. The list rows format the size separately through FormetFileSize.
            accesslevel = itemBean.getAI_Size();
            downUrl = itemBean.getAI_downurl();
            time = itemBean.getTime();
            ai_packageName = itemBean.getAI_packageName();
            // ai_Tg_Sort is passed both in its own slot and in the last slot. Both hold 0 here.
            appInfo = new AppInfo(ai_id, title, desc, imgPath, Viewimg, hits, ai_Ptg_Sort, ai_Tg_Sort, CatalogName, labels, accesslevel, downUrl, time, ai_packageName, aisoftId, ai_Tg_Sort);
        } else if (object instanceof TestOrOpenBean.TomorrowBean.ItemsBeanX) {

            TestOrOpenBean.TomorrowBean.ItemsBeanX itemBean = (TestOrOpenBean
                    .TomorrowBean.ItemsBeanX) object;
            String ai_idstring = itemBean.getAI_ID();
            if (!TextUtils.isEmpty(ai_idstring)) {
                ai_id = Integer.parseInt(ai_idstring);
            }
            title = itemBean.getTitle();
            desc = itemBean.getAI_desc();
            imgPath = itemBean.getImg();
            Viewimg = itemBean.getAI_Viewimg();
            hits = itemBean.getAI_Hits();
            CatalogName = itemBean.getAI_CatalogName();
            labels = itemBean.getAI_labels();
            accesslevel = itemBean.getAI_Size();
            downUrl = itemBean.getAI_downurl();
            time = itemBean.getTime();
            ai_packageName = itemBean.getAI_packageName();
            appInfo = new AppInfo(ai_id, title, desc, imgPath, Viewimg, hits, ai_Ptg_Sort, ai_Tg_Sort, CatalogName, labels, accesslevel, downUrl, time, ai_packageName, aisoftId, ai_Tg_Sort);
        } else if (object instanceof TestOrOpenBean.YesterdayBean
                .ItemsBeanXX) {

            TestOrOpenBean.YesterdayBean.ItemsBeanXX itemBean = (TestOrOpenBean.YesterdayBean.ItemsBeanXX) object;
            String ai_idstring = itemBean.getAI_ID();
            if (!TextUtils.isEmpty(ai_idstring)) {
                ai_id = Integer.parseInt(ai_idstring);
            }
            title = itemBean.getTitle();
            desc = itemBean.getAI_desc();
            imgPath = itemBean.getImg();
            Viewimg = itemBean.getAI_Viewimg();
            hits = itemBean.getAI_Hits();
            CatalogName = itemBean.getAI_CatalogName();
            labels = itemBean.getAI_labels();
            accesslevel = itemBean.getAI_Size();
            downUrl = itemBean.getAI_downurl();
            time = itemBean.getTime();
            ai_packageName = itemBean.getAI_packageName();
            appInfo = new AppInfo(ai_id, title, desc, imgPath, Viewimg, hits, ai_Ptg_Sort, ai_Tg_Sort, CatalogName, labels, accesslevel, downUrl, time, ai_packageName, aisoftId, ai_Tg_Sort);
        } else if (object instanceof TestOrOpenBean.SoonBean
                .ItemsBeanXXX) {
            TestOrOpenBean.SoonBean.ItemsBeanXXX itemBean = (TestOrOpenBean.SoonBean.ItemsBeanXXX)
                    object;
            String ai_idstring = itemBean.getAI_ID();
            if (!TextUtils.isEmpty(ai_idstring)) {
                ai_id = Integer.parseInt(ai_idstring);
            }
            title = itemBean.getTitle();
            desc = itemBean.getAI_desc();
            imgPath = itemBean.getImg();
            Viewimg = itemBean.getAI_Viewimg();
            hits = itemBean.getAI_Hits();
            CatalogName = itemBean.getAI_CatalogName();
            labels = itemBean.getAI_labels();
            accesslevel = itemBean.getAI_Size();
            downUrl = itemBean.getAI_downurl();
            time = itemBean.getTime();
            ai_packageName = itemBean.getAI_packageName();
            appInfo = new AppInfo(ai_id, title, desc, imgPath, Viewimg, hits, ai_Ptg_Sort, ai_Tg_Sort, CatalogName, labels, accesslevel, downUrl, time, ai_packageName, aisoftId, ai_Tg_Sort);
        } else if (object instanceof TestOrOpenBean.AlreadyBean
                .ItemsBeanXXXX) {
            TestOrOpenBean.AlreadyBean.ItemsBeanXXXX itemBean = (TestOrOpenBean.AlreadyBean.ItemsBeanXXXX) object;
            String ai_idstring = itemBean.getAI_ID();
            if (!TextUtils.isEmpty(ai_idstring)) {
                ai_id = Integer.parseInt(ai_idstring);
            }
            title = itemBean.getTitle();
            desc = itemBean.getAI_desc();
            imgPath = itemBean.getImg();
            Viewimg = itemBean.getAI_Viewimg();
            hits = itemBean.getAI_Hits();
            CatalogName = itemBean.getAI_CatalogName();
            labels = itemBean.getAI_labels();
            accesslevel = itemBean.getAI_Size();
            downUrl = itemBean.getAI_downurl();
            time = itemBean.getTime();
            ai_packageName = itemBean.getAI_packageName();
            appInfo = new AppInfo(ai_id, title, desc, imgPath, Viewimg, hits, ai_Ptg_Sort, ai_Tg_Sort, CatalogName, labels, accesslevel, downUrl, time, ai_packageName, aisoftId, ai_Tg_Sort);
        }
        // Null when the object is not a section item. getView and onClick both check for null or
        // ID 0 before using the result.
        return appInfo;
    }

    /**
     * The dialog most recently shown. Both buttons dismiss it through this field.
     */
    private AlertDialog alertDialog;

    /**
     * Asks before downloading over a mobile connection. state 0 is a fresh start: it recolors the
     * label and reports the new download to the host. state 1 is a resume and only restarts the
     * download.
     */
    public void showdilog(final Context context, int state, final AppInfo
            appInfo, final TextView tv_appinfo_xiaz) {
        //初始化dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Reuses the delete-confirmation layout, with its two buttons renamed to cancel and
        // continue.
        View theview = View.inflate(context, R.layout
                .download_delete_showdialog, null);
        TextView tv_delete_no = (TextView) theview.findViewById(R.id
                .tv_delete_no);
        TextView tv_delete_sure = (TextView) theview.findViewById(R.id
                .tv_delete_sure);
        tv_delete_no.setText("取消下载");
        tv_delete_sure.setText("继续下载");
        //设置dialog要显示的信息
        TextView tv_tishi_infos = (TextView) theview.findViewById(R.id
                .tv_tishi_infos);
        tv_tishi_infos.setText("您当前处于2G/3G/4G网络,继续下载将产生流量费用,是否继续下载?");
        //设置dialog布局元素的监听操作
        tv_delete_no.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Cancel only closes the dialog and leaves the download state unchanged.
                alertDialog.dismiss();
            }
        });
        // Continue closes the dialog before queuing the download, so the dialog is gone when the
        // manager starts reporting progress.
        tv_delete_sure.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                alertDialog.dismiss();
                DownloadManager.getInstance().download(appInfo);
                //初始化颜色
                if (state == 0) {
                    // Only a fresh start changes the label color and calls iCallbackDownloadSum,
                    // so that callback must already be set.
                    tv_appinfo_xiaz.setTextColor(CommonUtil.getColor(R.color.downtext_color));
                    //添加成功回调
                    iCallbackDownloadSum.setDownloadGameSum();
                }
            }
        });
        //将布局设置给dialog
        builder.setView(theview);
        //设置dialog的点击以外消失
        builder.setCancelable(false);
        // builder.show() creates and displays the dialog in one call. setCancelable(false) means
        // only the two buttons can close it.
        alertDialog = builder.show();
    }

    /**
     * Booking database opened in the constructor. find takes the app id as a string and decides
     * whether a row shows booked or bookable.
     */
    private final yuyueappDb mBookDb;
}
