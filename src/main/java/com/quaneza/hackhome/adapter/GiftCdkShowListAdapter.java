/*
 * Lists received gift codes from CDKbean records. Each row shows an icon, name, description,
 * deadline, how long ago the code was claimed, and the code itself. The claim age is worked out in
 * minutes and put into a minute, hour or day bucket. Tapping a row's copy button puts that code on
 * the system clipboard, shows a toast and switches the button to its copied image. mLastView lets
 * the previously tapped button revert first, so at most one button shows the copied image.
 */
package com.quaneza.hackhome.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.db.CDKbean;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.MyToast;
import com.quaneza.hackhome.utils.Mytime;

import java.util.List;

public class GiftCdkShowListAdapter extends BaseAdapter {

    private List<CDKbean> mDatas;
    private Context context;
    private LayoutInflater inflater;
    /**
     * This field is shared by every row's holder. It holds the copy button tapped most recently,
     * or null before any copy.
     */
    private ImageView mLastView = null;

    public GiftCdkShowListAdapter(List<CDKbean> list, Context context) {
        this.mDatas = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * The position itself serves as both item and id.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mVh;
        View view = convertView;

        if (view == null) {
            view = inflater.inflate(R.layout.gift_receive_show_item_view, parent, false);
            mVh = new ViewHolder(view);
        } else {
            mVh = (ViewHolder) view.getTag();
        }

        CDKbean mCDKbean = mDatas.get(position);
        ImageLoadUtils.load(
                context,
                mCDKbean.getgIcon(),
                mVh.icon);

        mVh.title.setText(mCDKbean.getgName());

        // This is the number of minutes between now and the claim time. Under 1 minute shows the
        // just-now text, under 60 shows whole minutes, under 1440 shows whole hours, and 1440 or
        // more shows whole days. For example, 150 minutes shows 2 hours and 3000 minutes shows 2
        // days.
        float timeNum = Mytime.getTwoDaysMimits(Mytime.getStringToday(), mCDKbean.getrTime());
        String timeTxt = null;
        if (timeNum < 1) {
            mVh.desc.setText(mCDKbean.getsTime());
            timeTxt = "刚刚";
        } else if (timeNum < 60) {
            int time = (int) (timeNum / 1);
            timeTxt = time + "分钟前";
        } else if (timeNum < 24 * 60 && timeNum >= 60) {
            int time = (int) (timeNum / 60);
            timeTxt = time + "小时前";
        } else if (timeNum >= 24 * 60) {
            int time = (int) (timeNum / (24 * 60));
            timeTxt = time + "天前";
        }

        mVh.desc.setText(Html.fromHtml(mCDKbean.getgDec()));
        mVh.time.setText("截止日期：" + mCDKbean.geteTime() +
                "\t\t领取时间：" + timeTxt);
        // A recycled view may still show the copied image, so the default image is set back on
        // each bind.
        mVh.copyBtn.setImageResource(R.drawable.copy_cdk_one);
        mVh.gCdk.setText(mCDKbean.getgCDK());
        // The code travels to onClick as the button's tag, since the holder keeps no reference to
        // its item.
        mVh.copyBtn.setTag(mCDKbean.getgCDK());
        return view;
    }

    class ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private ImageView copyBtn;
        private TextView title;
        private TextView desc;
        private TextView time;
        private TextView gCdk;

        public ViewHolder(View view) {
            view.setTag(this);
            icon = (ImageView) view.findViewById(R.id.article_collec_icon);
            title = (TextView) view.findViewById(R.id.article_collec_title_txt);
            desc = (TextView) view.findViewById(R.id.article_collec_desc_txt);
            time = (TextView) view.findViewById(R.id.article_collec_time_txt);
            gCdk = (TextView) view.findViewById(R.id.article_collec_cdk_txt);
            copyBtn = (ImageView) view.findViewById(R.id.copy_cdk_btn_img);
            copyBtn.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            //点击复制

            if (null != mLastView) {
                // Reverts the button tapped before this one. Because it is a single shared
                // reference, it may now belong to a different row.
                mLastView.setImageResource(R.drawable.copy_cdk_one);
            }

            String text = (String) v.getTag();
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("simple text", text);
            cm.setPrimaryClip(mClipData);
            // The copied state and the toast appear only when the clipboard reports that it holds
            // a clip after the set.
            if (cm.hasPrimaryClip()) {
                MyToast.showToast(context, "复制成功：" + text, Toast.LENGTH_SHORT);
                ((ImageView) v).setImageResource(R.drawable.copy_cdk_two);
                mLastView = (ImageView) v;
            }
        }
    }
}
