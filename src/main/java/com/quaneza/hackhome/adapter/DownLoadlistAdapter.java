/*
 * Backs a two-section download list: rows for tasks still downloading and rows for finished
 * packages, each section headed by a title row showing its count. getCount and getItemViewType map
 * a flat list position onto the two lists, and getView binds the matching row through one of two
 * holder classes. The downloading holder registers as a DownloadManager observer, so progress and
 * state callbacks redraw its row and, on completion, move the task from the downloading list into
 * the finished list. Deletions go through a confirmation dialog that cancels the task and removes
 * its file and database record. When a change is not applied to the lists in place, the adapter
 * calls the DatachangeListnner, which must be set before any such path runs.
 */
package com.quaneza.hackhome.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.DownLoadListActivity;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.db.downAppinfoData;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.mydownloadManager.DownloadInfo;
import com.quaneza.hackhome.mydownloadManager.DownloadManager;
import com.quaneza.hackhome.utils.CommonUtil;
import com.quaneza.hackhome.utils.DataCleanManager;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.NetStateAndFailDialog;
import com.quaneza.hackhome.utils.ThreadUtils;

import java.io.File;
import java.util.List;

public class DownLoadlistAdapter extends BaseAdapter {
    /**
     * The two lists are held by reference, so the adds and removes made here change the very lists
     * the caller passed in.
     */
    public Context mContext;
    public List<DownloadInfo> finishloadlist;
    public List<DownloadInfo> OnDownloadlist;
    /**
     * Row type a recycled view was built for, derived from its tag in getView; it is -1 when the
     * tag is neither holder, as for title rows, which therefore never match and are inflated
     * afresh each time.
     */
    int temp = -1;
    /**
     * Mode codes passed to showdilog to say which list a confirmed delete applies to: FINISHED_APP
     * pairs with finishloadlist and DOWNLOADING_APP with OnDownloadlist.
     */
    private int FINISHED_APP = 10;
    private int DOWNLOADING_APP = 11;
    /**
     * Scratch values overwritten on every getView call; they only carry data from one step of
     * binding to the next.
     */
    private DownloadInfo appInfo;
    private String theurl;
    private String thesize;
    /**
     * Row types returned by getItemViewType: 0 and 2 are section titles, 1 and 3 are item rows;
     * getView also compares them with temp to decide whether a recycled view fits.
     */
    private static final int TYPE_ONDWONLOAD = 1;
    private static final int TYPE_FINISH = 3;
    private static final int TYPE_TITLE_ONDWON = 0;
    private static final int TYPE_TITLE_FINISH = 2;
    /**
     * Set at the start of each getView call from getItemViewType.
     */
    private int currentType;
    private DatachangeListnner datachangeListnner;
    /**
     * Last dialog shown by showdilog or downShowdilog; the button listeners of both dismiss
     * whatever this field holds when they are clicked.
     */
    private AlertDialog alertDialog;
    /**
     * Static, so every adapter instance shares the activity passed to the most recent constructor
     * call.
     */
    public static DownLoadListActivity downLoadListActivity;
    private final NotificationManager mNotificationManager;
    /**
     * Local store of app records keyed by download id; deletes remove entries from it and row
     * clicks read from it.
     */
    private final downAppinfoData appdatabase;

    /**
     * @param context
     * @param onDownloadingList 正在下载的列表
     * @param installedList     下载完成的列表
     * @param downLoadingusing
     */
    public DownLoadlistAdapter(Context context, List<DownloadInfo> onDownloadingList, List<DownloadInfo> installedList, DownLoadListActivity downLoadingusing) {
        super();
        mContext = context;
        OnDownloadlist = onDownloadingList;
        finishloadlist = installedList;
        this.downLoadListActivity = downLoadingusing;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        appdatabase = new downAppinfoData(context);
    }

    /**
     * 携带数据返回
     *
     * @param datachangeListnner
     */
    public void setDatachangeListnner(DatachangeListnner datachangeListnner) {
        this.datachangeListnner = datachangeListnner;
    }

    /**
     * 判断是否有下载已经完成的文件,没有就删除
     */
    public void chechThefinish() {
        // Drops finished entries whose file is no longer on disk, cancels their task in
        // DownloadManager, deletes their database record and notifies the listener once per
        // dropped entry; a null or empty list does nothing.
        if (finishloadlist != null && finishloadlist.size() > 0) {
            for (int i = 0; i < finishloadlist.size(); i++) {
                DownloadInfo downinfo = finishloadlist.get(i);
                File theFile = new File(downinfo.getPath());
                if (!theFile.exists()) {
                    finishloadlist.remove(downinfo);
                    // Stepping i back keeps the loop from skipping the element that remove shifted
                    // into slot i: removing index 1 of [a, b, c] moves c to index 1, which is then
                    // checked next.
                    i--;
                    DownloadManager.getInstance().delethedownload(downinfo.getId(), downinfo.getDownloadUrl());
                    appdatabase.delete(downinfo.getId());
                    // Needs the listener to be set beforehand; the adapter does not refresh itself
                    // on this path.
                    datachangeListnner.datachange();
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Each non-empty list adds one title row: 3 downloading and 2 finished give 3 + 2 + 2 = 7
        // rows, only 2 finished give 3, and two empty lists give 0.
        if (finishloadlist.size() == 0 && OnDownloadlist.size() == 0) {

            return 0;
        } else if (OnDownloadlist.size() == 0) {
            return finishloadlist.size() + 1;

        } else if (finishloadlist.size() == 0) {
            return OnDownloadlist.size() + 1;

        } else {
            return OnDownloadlist.size() + finishloadlist.size() + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions follow getCount: with 3 downloading and 2 finished, 0 is the downloading
        // title, 1 to 3 are downloading rows, 4 (size + 1) is the finished title, and 5 and 6 are
        // finished rows. When only one list has entries, its title takes position 0.
        if (OnDownloadlist.size() == 0) {
            if (position == 0) {
                return TYPE_TITLE_FINISH;
            }
            return TYPE_FINISH;
        } else if (finishloadlist.size() == 0) {
            if (position == 0) {
                return TYPE_TITLE_ONDWON;
            }
            return TYPE_ONDWONLOAD;

        } else {
            if (position == 0) {
                return TYPE_TITLE_ONDWON;
            } else if (position == OnDownloadlist.size() + 1) {
                return TYPE_TITLE_FINISH;
            }
            if (position > 0 && position < OnDownloadlist.size() + 1) {
                return TYPE_ONDWONLOAD;
            }
            return TYPE_FINISH;
        }
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; rows come only from getView, and getItemId returns the
        // position itself.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentType = getItemViewType(position);
        // A recycled view is reused only when its tag holds the holder for the row type needed
        // now. The base adapter reports a single view type, so the list may hand back a view of
        // another layout, and casting its tag to the wrong holder would throw.
        if (convertView != null) {
            if (convertView.getTag() instanceof downloadHodler) {
                temp = TYPE_ONDWONLOAD;
            } else if (convertView.getTag() instanceof finishdownHodler) {
                temp = TYPE_FINISH;
            } else {
                temp = -1;
            }

            if (temp != currentType) {
                convertView = null;
            }
        }

        switch (currentType) {
            case TYPE_TITLE_ONDWON:
                if (OnDownloadlist.size() == 0) {
                    return null;
                } else {
                    // Title rows carry no holder and are inflated on every call; the text shows
                    // the list size, for example 下载中(3) for three tasks.
                    convertView = View.inflate(mContext, R.layout.downloadlist_adpter_title, null);
                    TextView tv_downloadTitle = (TextView) convertView.findViewById(R.id.tv_downloadTitle);
                    tv_downloadTitle.setText("下载中(" + OnDownloadlist.size() + ")");

                }

                break;

            case TYPE_TITLE_FINISH:
                if (finishloadlist.size() == 0) {
                    return null;
                } else {
                    convertView = View.inflate(mContext, R.layout.downloadlist_adpter_title, null);
                    TextView tv_downloadTitle = (TextView) convertView.findViewById(R.id.tv_downloadTitle);
                    tv_downloadTitle.setText("已完成(" + finishloadlist.size() + ")");

                }
                break;
            case TYPE_ONDWONLOAD:
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.downloadlist_item_download, null);
                    holder = new downloadHodler(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (downloadHodler) convertView.getTag();
                }
                // Minus 1 skips the downloading title at position 0, so position 1 maps to the
                // first task.
                appInfo = OnDownloadlist.get(position - 1);
                // Binding the task to the holder lets its click listeners and observer callbacks
                // act on whichever task the recycled view now shows.
                holder.setdownloadInfo(appInfo);
                theurl = appInfo.getimageurl();
                // Shows downloaded and total size, each byte count divided by 1024 twice, as in 5M
                // / 20M.
                thesize = appInfo.getCurrentLength() / 1024 / 1024 + "M" + " / " + appInfo.getSize() / 1024 / 1024 + "M";
                CommonUtil.setthePicasoImage(mContext,
                        holder.iv_ondownload_pic, theurl, 12, 60, 60);
                holder.tv_ondownload_name.setText(appInfo.getthetitle());
                holder.tv_ondownload_size.setText(thesize);
                // Applies the state-specific label, icon and bar at once instead of waiting for
                // the next DownloadManager callback; for an installed task this also moves it into
                // the finished list.
                holder.refreshDownloadState(appInfo, holder.pb_ondownload, holder.tv_ondownload_size, holder.tv_download_text, holder.iv_downloading);
                // The divider is hidden for the first row of a section, the one directly under its
                // title.
                if (position - 1 == 0) {
                    holder.download_fengexian.setVisibility(View.GONE);
                } else {
                    holder.download_fengexian.setVisibility(View.VISIBLE);
                }
                break;

            case TYPE_FINISH:
                if (convertView == null) {
                    convertView = View.inflate(mContext, R.layout.downloadlist_item_finishdown, null);
                    finishholder = new finishdownHodler(convertView);
                    convertView.setTag(finishholder);
                } else {
                    finishholder = (finishdownHodler) convertView.getTag();
                }
                // Without downloading rows the finished title sits at position 0, so the index is
                // position - 1; otherwise two titles and all downloading rows come first, e.g.
                // position 5 with 3 downloading gives 5 - 2 - 3 = 0.
                if (OnDownloadlist.size() == 0) {
                    appInfo = finishloadlist.get(position - 1);
                    if (position - 1 == 0) {
                        finishholder.finish_fengexian.setVisibility(View.GONE);
                    } else {
                        finishholder.finish_fengexian.setVisibility(View.VISIBLE);
                    }
                } else {
                    appInfo = finishloadlist.get(position - 2 - OnDownloadlist.size());
                    if (position - 2 - OnDownloadlist.size() == 0) {
                        finishholder.finish_fengexian.setVisibility(View.GONE);
                    } else {
                        finishholder.finish_fengexian.setVisibility(View.VISIBLE);
                    }
                }
                finishholder.settheInfo(appInfo);
                theurl = appInfo.getimageurl();
                // Finished rows show only the total size, in the same megabyte form.
                thesize = appInfo.getSize() / 1024 / 1024 + "M";
                CommonUtil.setthePicasoImage(mContext,
                        finishholder.iv_finishdown_pic, theurl, 12, 60, 60);
                finishholder.tv_finishdown_name.setText(appInfo.getthetitle());
                finishholder.tv_finishdown_size.setText(thesize);

                break;


            default:
                break;
        }

        return convertView;
    }

    /**
     * 显示对话框
     *
     * @param downloadInfo 当前下载的
     * @param MODE_DELETE  是否是已经下载完成的
     */
    public void showdilog(final DownloadInfo downloadInfo, final int MODE_DELETE) {

        // Builds a non-cancelable confirmation dialog; confirming cancels the task, deletes the
        // file at its path, shows a toast and removes the database record before the list is
        // updated.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View theview = View.inflate(mContext, R.layout.download_delete_showdialog, null);
        TextView tv_delete_no = (TextView) theview.findViewById(R.id.tv_delete_no);
        TextView tv_delete_sure = (TextView) theview.findViewById(R.id.tv_delete_sure);
        tv_delete_no.setOnClickListener(new View.OnClickListener() {
            //点击关闭
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tv_delete_sure.setOnClickListener(new View.OnClickListener() {
            //点击删除
            @Override
            public void onClick(View view) {
                DownloadManager.getInstance().delethedownload(downloadInfo.getId(), downloadInfo.getDownloadUrl());
                DataCleanManager.deleteFolderFile(downloadInfo.getPath(), true);
                MyToast.showToast(App.context, "安装包已删除~!", Toast.LENGTH_SHORT);
                appdatabase.delete(downloadInfo.getId());
                alertDialog.dismiss();
                // The entry is removed in place only when it is in the list its mode names and is
                // not that list's last entry; deleting a last entry, or one not found there, calls
                // the listener's datachange instead.
                if (MODE_DELETE == FINISHED_APP && finishloadlist.contains(downloadInfo) && finishloadlist.size() > 1) {
                    finishloadlist.remove(downloadInfo);
                    notifyDataSetChanged();
                } else if (MODE_DELETE == DOWNLOADING_APP && OnDownloadlist.contains(downloadInfo) && OnDownloadlist.size() > 1) {
                    OnDownloadlist.remove(downloadInfo);
                    notifyDataSetChanged();
                } else {
                    datachangeListnner.datachange();
                }

            }
        });
        builder.setView(theview);
        // With setCancelable(false) the dialog closes only through its two buttons, and each of
        // them dismisses alertDialog.
        builder.setCancelable(false);
        alertDialog = builder.show();
    }

    /**
     * 下载使用流量数据提示显示的对话框
     */
    public void downShowdilog(final Context mContext, final DownloadInfo downloadInfo, final ImageView iv_downloading, final TextView tv_download_text) {
        // Reuses the delete-dialog layout with relabelled buttons and a mobile-data charge
        // warning; continuing starts the task in DownloadManager and switches the row to the
        // downloading icon and label, while cancelling only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View theview = View.inflate(mContext, R.layout.download_delete_showdialog, null);
        TextView tv_delete_no = (TextView) theview.findViewById(R.id.tv_delete_no);
        TextView tv_delete_sure = (TextView) theview.findViewById(R.id.tv_delete_sure);
        TextView tv_tishi_infos = (TextView) theview.findViewById(R.id.tv_tishi_infos);
        tv_delete_no.setText("取消下载");
        tv_delete_sure.setText("继续下载");
        tv_tishi_infos.setText("您当前处于2G/3G/4G网络,继续下载将产生流量费用,是否继续下载?");
        tv_delete_no.setOnClickListener(new View.OnClickListener() {
            //点击关闭
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        tv_delete_sure.setOnClickListener(new View.OnClickListener() {
            //点击继续下载
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                DownloadManager.getInstance().downloadtheTask(downloadInfo);
                iv_downloading.setImageResource(R.drawable.download_stop);
                tv_download_text.setText("下载中");
            }
        });
        builder.setView(theview);
        builder.setCancelable(false);
        alertDialog = builder.show();
    }

    /**
     * Holder of the most recently bound downloading row, reassigned in getView; each row view
     * keeps its own holder in its tag.
     */
    downloadHodler holder;

    /**
     * Holds the views of a downloading row and also serves as a DownloadManager observer, so
     * progress and state changes for its bound task redraw the row without a full list refresh.
     */
    class downloadHodler implements DownloadManager.DownloadObserver {

        public DownloadInfo downloadInfo;
        public ImageView iv_ondownload_pic;
        public TextView tv_ondownload_name;
        public TextView tv_ondownload_size;
        public ProgressBar pb_ondownload;
        private final LinearLayout ll_dwonloaddwd;
        private final ImageView iv_downloading;
        private final TextView tv_download_text;
        private final LinearLayout ll_dwodwn_delete;
        private final LinearLayout ll_dwodwn_website;
        private final View download_fengexian;

        public downloadHodler(View convertView) {
            iv_ondownload_pic = (ImageView) convertView.findViewById(R.id.iv_ondownload_pic);
            tv_ondownload_name = (TextView) convertView.findViewById(R.id.tv_ondownload_name);
            tv_ondownload_size = (TextView) convertView.findViewById(R.id.tv_ondownload_size);
            pb_ondownload = (ProgressBar) convertView.findViewById(R.id.pb_ondownload);
            ll_dwonloaddwd = (LinearLayout) convertView.findViewById(R.id.ll_dwonloaddwd);//可点击改变状态的布局
            iv_downloading = (ImageView) convertView.findViewById(R.id.iv_downloading);
            tv_download_text = (TextView) convertView.findViewById(R.id.tv_download_text);
            ll_dwodwn_delete = (LinearLayout) convertView.findViewById(R.id.ll_dwodwn_delete);//删除处理
            ll_dwodwn_website = (LinearLayout) convertView.findViewById(R.id.ll_dwodwn_website);//网站下载处理
            download_fengexian = convertView.findViewById(R.id.download_fengexian);
            // Registered once, when the row view is first inflated; as the view is recycled, the
            // same observer serves whichever task setdownloadInfo last bound.
            DownloadManager.getInstance().registerDownloadObserver(convertView, this);
            ll_dwonloaddwd.setOnClickListener(new View.OnClickListener() {//点击改变下载状态
                @Override
                public void onClick(View v) {

                    if (downloadInfo != null) {
                        // A click pauses a running task, installs a finished one, and restarts one
                        // that is in error or paused; other states do nothing.
                        if (downloadInfo.getState() == DownloadInfo.DOWNLOADING) {
                            DownloadManager.getInstance().pause(downloadInfo.getId());
                            iv_downloading.setImageResource(R.drawable.download_go);
                            tv_download_text.setText("已暂停");
                        } else if (downloadInfo.getState() == DownloadInfo.INSTALLED) {
                            DownloadManager.getInstance().installApk(downloadInfo.getId());
                        } else if (downloadInfo.getState() == DownloadInfo.ERR || downloadInfo.getState() == DownloadInfo.PAUSE) {
                            // The onley3G result decides how a restart proceeds: 1 shows the
                            // data-charge prompt first, 0 shows the failure dialog, and any other
                            // value starts the download at once.
                            if (NetStateAndFailDialog.onley3G(mContext) == 1) {
                                downShowdilog(mContext, downloadInfo, iv_downloading, tv_download_text);
                            } else if (NetStateAndFailDialog.onley3G(mContext) == 0) {
                                NetStateAndFailDialog.failDialog(mContext);
                            } else {
                                DownloadManager.getInstance().downloadtheTask(downloadInfo);
                                iv_downloading.setImageResource(R.drawable.download_stop);
                                tv_download_text.setText("下载中");
                            }
                        }
                    }
                }
            });
            ll_dwodwn_delete.setOnClickListener(new View.OnClickListener() {
                //删除下载任务
                @Override
                public void onClick(View view) {
                    if (downloadInfo != null) {
                        showdilog(downloadInfo, DOWNLOADING_APP);

                    }
                }
            });
            ll_dwodwn_website.setOnClickListener(new View.OnClickListener() {
                //点击前去网站下载
                @Override
                public void onClick(View v) {
                    datachangeListnner.websiteDown(downloadInfo.getDownloadUrl());

                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row click opens app details only when the database holds a record for the
                    // task id; the record is looked up again for the call itself.
                    if (appdatabase.gettheappinfo(downloadInfo.getId()) != null) {
                        datachangeListnner.clickAppinfo(appdatabase.gettheappinfo(downloadInfo.getId()));
                    }
                }
            });
        }

        public void setdownloadInfo(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void onDownloadStateChange(DownloadInfo downloadInfo) {
            refreshDownloadState(downloadInfo, pb_ondownload, tv_ondownload_size, tv_download_text, iv_downloading);
        }

        /**
         * Progress scratch fields, rewritten on each callback.
         */
        private float percent;
        private String thecurrensize;

        @Override
        public void onDownloadProgressChange(DownloadInfo thedownloadInfo) {
            // Only callbacks whose task id equals the bound task's id update the row; for a
            // recycled row this is the task it shows now.
            if (downloadInfo != null && downloadInfo.getId() == thedownloadInfo.getId()) {
                // Example: 5 MiB done of 20 MiB gives 5 × 100 / 20 = 25.0, drawn as 25 on the bar.
                percent = thedownloadInfo.getCurrentLength() * 100.0F / thedownloadInfo.getSize();
                if (thedownloadInfo.getState() == DownloadInfo.INSTALLED) {
                    pb_ondownload.setProgress(100);
                } else {
                    pb_ondownload.setProgress((int) percent);

                    thecurrensize = downloadInfo.getCurrentLength() / 1024 / 1024 + "M" + " / " + downloadInfo.getSize() / 1024 / 1024 + "M";
                    tv_ondownload_size.setText(thecurrensize);
                    // During download the status label shows the speed from getdownloadSpeed
                    // rather than a fixed word.
                    tv_download_text.setText(downloadInfo.getdownloadSpeed());//动态刷新
                }

            }
        }

        /**
         * 下载的信息:
         * public static final int NEW = 0;
         * public static final int DOWNLOADING = 1;
         * public static final int PAUSE = 2;
         * public static final WATTING=3;
         * public static final int INSTALLED = 4;
         * public static final int ERR = 5;
         * public static final int ZIPING=6;
         * public static final int INSTALLING=7；
         */
        private void refreshDownloadState(final DownloadInfo thedownloadInfo, final ProgressBar pb_ondownload, final TextView tv_ondownload_size, final TextView tv_download_text, final ImageView iv_downloading) {

            // State comes from the argument while progress and sizes come from the bound task; the
            // id check makes those the same task. The view updates run in a Runnable handed to
            // ThreadUtils.runUIThread.
            if (downloadInfo != null && downloadInfo.getId() == thedownloadInfo.getId()) {
                ThreadUtils.runUIThread(new Runnable() {
                    private float percent;
                    private String thecurrensize;

                    @Override
                    public void run() {
                        percent = downloadInfo.getCurrentLength() * 100.0F / downloadInfo.getSize();

                        thecurrensize = downloadInfo.getCurrentLength() / 1024 / 1024 + "M" + " / " + downloadInfo.getSize() / 1024 / 1024 + "M";
                        switch (thedownloadInfo.getState()) {
                            // This case leaves the status label to onDownloadProgressChange, which
                            // writes the speed there.
                            case DownloadInfo.DOWNLOADING:

                                pb_ondownload.setProgress((int) percent);//刷新进度的比例
                                thecurrensize = downloadInfo.getCurrentLength() / 1024 / 1024 + "M" + " / " + downloadInfo.getSize() / 1024 / 1024 + "M";
                                tv_ondownload_size.setText(thecurrensize);
                                iv_downloading.setImageResource(R.drawable.download_stop);

                                break;

                            case DownloadInfo.PAUSE:
                                pb_ondownload.setProgress((int) percent);//刷新进度的比例
                                tv_ondownload_size.setText(thecurrensize);
                                tv_download_text.setText("已暂停");
                                iv_downloading.setImageResource(R.drawable.download_go);
                                break;

                            case DownloadInfo.WATTING:
                                pb_ondownload.setProgress((int) percent);//刷新进度的比例
                                tv_ondownload_size.setText(thecurrensize);
                                tv_download_text.setText("准备");
                                iv_downloading.setImageResource(R.drawable.download_stop);
                                break;
                            case DownloadInfo.INSTALLED:
                                pb_ondownload.setProgress(100);
                                thecurrensize = downloadInfo.getSize() / 1024 / 1024 + "M" + " / " + downloadInfo.getSize() / 1024 / 1024 + "M";
                                tv_ondownload_size.setText(thecurrensize);
                                // Completion moves the task from the downloading list to the end
                                // of the finished list and redraws; if it is no longer in the
                                // downloading list, the listener refreshes instead. Because
                                // getView also calls this method, binding an already installed
                                // task triggers the same move.
                                if (OnDownloadlist.contains(thedownloadInfo)) {
                                    OnDownloadlist.remove(thedownloadInfo);
                                    finishloadlist.add(thedownloadInfo);
                                    notifyDataSetChanged();
                                } else {
                                    datachangeListnner.datachange();
                                }
                                break;
                            case DownloadInfo.ERR:
                                pb_ondownload.setProgress((int) percent);//刷新进度的比例
                                tv_ondownload_size.setText(thecurrensize);
                                tv_download_text.setText("重试");
                                iv_downloading.setImageResource(R.drawable.download_go);
                                break;
                            // Unpacking and installing show a full bar and full size with a status
                            // word; the icon is left as it was.
                            case DownloadInfo.ZIPING:
                                pb_ondownload.setProgress(100);
                                thecurrensize = downloadInfo.getSize() / 1024 / 1024 + "M" + " / " + downloadInfo.getSize() / 1024 / 1024 + "M";
                                tv_ondownload_size.setText(thecurrensize);
                                tv_download_text.setText("解压中");
                                break;
                            case DownloadInfo.INSTALLING:
                                pb_ondownload.setProgress(100);
                                thecurrensize = downloadInfo.getSize() / 1024 / 1024 + "M" + " / " + downloadInfo.getSize() / 1024 / 1024 + "M";
                                tv_ondownload_size.setText(thecurrensize);
                                tv_download_text.setText("安装中");
                                break;
                            // Other states, such as NEW, leave the row unchanged.
                            default:
                                break;
                        }

                    }
                });
            }
        }
    }

    /**
     * Holder of the most recently bound finished row, reassigned in getView like holder above.
     */
    finishdownHodler finishholder;

    /**
     * Holds a finished row's views and bound task; it registers no observer, so the row changes
     * only when getView binds it again.
     */
    class finishdownHodler {
        public DownloadInfo downloadInfo;
        public ImageView iv_finishdown_pic;
        public TextView tv_finishdown_name;
        public TextView tv_finishdown_size;
        private final LinearLayout ll_dwon_install;
        private final LinearLayout ll_dwon_finished;
        private final View finish_fengexian;

        public finishdownHodler(View convertView) {
            iv_finishdown_pic = (ImageView) convertView.findViewById(R.id.iv_finishdown_pic);
            tv_finishdown_name = (TextView) convertView.findViewById(R.id.tv_finishdown_name);
            tv_finishdown_size = (TextView) convertView.findViewById(R.id.tv_finishdown_size);
            ll_dwon_install = (LinearLayout) convertView.findViewById(R.id.ll_dwon_install);
            ll_dwon_finished = (LinearLayout) convertView.findViewById(R.id.ll_dwon_finished);
            finish_fengexian = convertView.findViewById(R.id.finish_fengexian);
            ll_dwon_install.setOnClickListener(new View.OnClickListener() {//点击安装/启动
                @Override
                public void onClick(View v) {
                    // Install runs only while the file at the task's path still exists; otherwise
                    // the click does nothing.
                    if (new File(downloadInfo.getPath()).exists()) {
                        DownloadManager.getInstance().installApk(downloadInfo.getId());
                    }
                }
            });
            ll_dwon_finished.setOnClickListener(new View.OnClickListener() {//删除已经完成的项目
                @Override
                public void onClick(View view) {
                    if (downloadInfo != null) {
                        // FINISHED_APP makes a confirmed delete remove the entry from
                        // finishloadlist.
                        showdilog(downloadInfo, FINISHED_APP);
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (appdatabase.gettheappinfo(downloadInfo.getId()) != null) {
                        datachangeListnner.clickAppinfo(appdatabase.gettheappinfo(downloadInfo.getId()));
                    }
                }
            });
        }

        public void settheInfo(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

    }

    /**
     * 列表数据变化及条目点击的回调接口
     */
    public interface DatachangeListnner {
        /**
         * Called when the adapter does not apply a change to its lists in place: missing files
         * found by chechThefinish, deleting the last entry of a list, or a completed task not
         * found in the downloading list.
         */
        void datachange();

        /**
         * Receives the stored app record of the row that was clicked, when one exists for its
         * download id.
         */
        void clickAppinfo(AppInfo appInfo);

        /**
         * Receives the download URL of the row whose website button was clicked.
         */
        void websiteDown(String url);
    }


}
