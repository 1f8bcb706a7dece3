/*
 * Drives an ExpandableListView of tasks. Each group row shows a task's title, progress, points and
 * an action button, and its children are the task description followed by one row per AppInfo in
 * the task's list. Group rows report clicks through CallbackListener, with code 2 for expand or
 * collapse and code 1 for the action button, so initInterface must be called before any click.
 * mLastExpendPosition and mLastImageView keep the arrows in step between clicks, while
 * getGroupView also sets the arrow from isExpanded on every bind. signInToday changes the first
 * task in place and refreshes the list.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.gamedownActivities.GameDowndetailActivity;
import com.quaneza.hackhome.bean.AppInfo;
import com.quaneza.hackhome.bean.TaskBean;
import com.quaneza.hackhome.utils.BitmapChangeUtil;
import com.quaneza.hackhome.utils.ImageLoadUtils;
import com.quaneza.hackhome.utils.SkinManager;
import com.quaneza.hackhome.utils.spUtil;

import java.util.List;

public class TaskExpendAdapter extends BaseExpandableListAdapter  {
    private LayoutInflater inflater;
    private Context mContext;
    private List<TaskBean.ItemsBean> mDatas;
    /**
     * Position of the group whose arrow points up; 20 is the value stored for none, both at start
     * and after a collapse.
     */
    private int mLastExpendPosition= 20;
    /**
     * Arrow view currently pointing up, kept so it can be turned back down when another group is
     * opened; null when none is tracked.
     */
    private ImageView mLastImageView;
    /**
     * Receiver for group clicks; it is dereferenced without a check, so it must be set through
     * initInterface first.
     */
    private CallbackListener callbackListener;
    public TaskExpendAdapter(Context context, List<TaskBean.ItemsBean> datas){
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Code 2 means the row or arrow was clicked to toggle expansion, and the second argument is
     * then the group position; code 1 means the action button, and the second argument is then the
     * task type.
     */
    public interface CallbackListener{
        void clickListener(int position, int groupPosition);

    }
    public void initInterface(CallbackListener callbackListener){
        this.callbackListener = callbackListener;
    }


    /**
     * 今日签到时重置签到状态
     */
    public void signInToday(){
        // Only the first task is checked, and only when its type is 1; with a total of 1, setting
        // count to 1 makes getGroupView render it as finished once the login flag is set.
        if(mDatas!=null){
           TaskBean.ItemsBean itemsBean =  mDatas.get(0);
            if(itemsBean!=null&&1==itemsBean.getType()){
                itemsBean.setCount(1);
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getGroupCount() {
        return null==mDatas?0:mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null app list yields no children at all, not even the description row; otherwise the
        // description adds one, so 3 apps give 4 children.
        List<AppInfo> list = mDatas.get(groupPosition).getList();
        return null==list?0:list.size()+1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // child 0 is the task description, apps follow from child 1
        return 0==childPosition?Html.fromHtml(mDatas.get(groupPosition).getMsg()):mDatas.get(groupPosition).getList().get(childPosition-1);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0, consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
    /**
     * Holds the group row's views and handles its three clickable parts; the tags set in
     * getGroupView tell onClick which group or task type was hit.
     */
    class GroupHolder implements View.OnClickListener{
        private LinearLayout ll_user_sign_in;
        private TextView txt_title_sign_in;
        private TextView txt_sign_in_points;
        private ImageView img_collapse_expend_sign_in;
        private TextView txt_sign_in;
        private ImageView img_sign_in;
        public GroupHolder(View view){
            // Storing the holder as the view's tag lets getGroupView reuse it when the row is
            // recycled.
            view.setTag(this);
            ll_user_sign_in = (LinearLayout) view.findViewById(R.id.ll_user_sign_in);
            txt_title_sign_in = (TextView) view.findViewById(R.id.title_sign_in_txt);
            txt_sign_in_points = (TextView) view.findViewById(R.id.sign_in_points_txt);
            img_collapse_expend_sign_in = (ImageView) view.findViewById(R.id.collapse_expend_sign_in_img);
            txt_sign_in = (TextView) view.findViewById(R.id.sign_in_txt);
            img_sign_in = (ImageView) view.findViewById(R.id.sign_in_img);
            img_collapse_expend_sign_in.setOnClickListener(this);
            img_sign_in.setOnClickListener(this);
            ll_user_sign_in.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int groupPosition;
            switch (v.getId()){
                case R.id.ll_user_sign_in:
                    // Row clicks carry the group position in their tag.
                    groupPosition = (int)v.getTag(R.id.tag_first);
                    ImageView img_collapse_expend = null;
                    LinearLayout ll = (LinearLayout)v;
                    // The arrow is looked up as the fourth child of the row layout, so this relies
                    // on task_group_view keeping the ImageView at index 3; if it is not found,
                    // only the tracking fields change.
                    if(3<ll.getChildCount()){
                        View childAt = ll.getChildAt(3);
                        if(childAt!=null&&childAt instanceof ImageView){
                            img_collapse_expend =  (ImageView) childAt;
                        }
                    }
                    // Clicking the already expanded group turns its arrow down and clears the
                    // tracking; clicking another group turns its arrow up, turns the previously
                    // tracked arrow down and records the new one.
                    if(mLastExpendPosition==groupPosition){
                        if(img_collapse_expend!=null){
                            img_collapse_expend.setImageResource(R.drawable.down_indicator_ico);
                        }
                        mLastExpendPosition = 20;
                        mLastImageView = null;
                    }else{
                        if(img_collapse_expend!=null){
                            img_collapse_expend.setImageResource(R.drawable.up_indicator_ico);
                        }
                        if(null!= mLastImageView){
                            mLastImageView.setImageResource(R.drawable.down_indicator_ico);
                        }
                        mLastImageView = img_collapse_expend;
                        mLastExpendPosition = groupPosition;
                    }
                    // The listener performs the actual expand or collapse; this method only keeps
                    // the arrows in step.
                    callbackListener.clickListener(2, groupPosition);
                    break;
                case R.id.collapse_expend_sign_in_img:
                    // Same toggle as the row click, but here the clicked view is the arrow itself.
                    groupPosition = (int)v.getTag(R.id.tag_first);
                    if(mLastExpendPosition==groupPosition){
                        ((ImageView)v).setImageResource(R.drawable.down_indicator_ico);
                        mLastExpendPosition = 20;
                        mLastImageView = null;
                    }else{
                        ImageView img = (ImageView)v;
                        img.setImageResource(R.drawable.up_indicator_ico);
                        if(null!=mLastImageView){
                            mLastImageView.setImageResource(R.drawable.down_indicator_ico);
                        }
                        mLastImageView = img;
                        mLastExpendPosition = groupPosition;
                    }
                    callbackListener.clickListener(2, groupPosition);
                    break;
                case R.id.sign_in_img:
                    // This tag holds the task type set in getGroupView, not a group position,
                    // despite the variable name.
                    groupPosition = (int)v.getTag(R.id.tag_first);
                    callbackListener.clickListener(1, groupPosition);
                    break;
            }
        }
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Builds or reuses a group row, then fills in the title with progress, the points, the
        // arrow direction and the action button's label and colors.
        GroupHolder groupHolder;
        if(null==convertView){
            convertView = inflater.inflate(R.layout.task_group_view, parent, false);
            groupHolder = new GroupHolder(convertView);
        }else{
            groupHolder = (GroupHolder)convertView.getTag();
        }
        TaskBean.ItemsBean itemsBean = mDatas.get(groupPosition);
        int count = itemsBean.getCount();
        int total = itemsBean.getTotal();
        // A total of 0 gets the '( 无限制 )' suffix instead of progress; otherwise count 3 and total
        // 5 give 'Title(3/5)'.
        if(total==0){
           groupHolder.txt_title_sign_in.setText(Html.fromHtml(itemsBean.getTitle())+"( 无限制 )");
        }else {
           groupHolder.txt_title_sign_in.setText(Html.fromHtml(itemsBean.getTitle())+"("+count+"/"+total+")");
       }
        // The arrow follows isExpanded on every bind, which also corrects the arrows on recycled
        // rows.
        if(isExpanded){
           groupHolder.img_collapse_expend_sign_in.setImageResource(R.drawable.up_indicator_ico);
        }else{
            groupHolder.img_collapse_expend_sign_in.setImageResource(R.drawable.down_indicator_ico);
        }
        groupHolder.txt_sign_in_points.setText(String.valueOf(itemsBean.getFen()));
        // The finished look requires the stored login flag, a nonzero total and a count equal to
        // the total, so tasks with a total of 0 never show as finished.
        if(spUtil.getBoolean(mContext, "isthedenglu", false)&&total!=0&&count==total){
            groupHolder.txt_sign_in.setText("已完成");
            // Night mode, a changed skin and the default theme each get their own colors; in the
            // first two cases the button image is derived from yellow_radious_frame_ico through
            // BitmapChangeUtil.
            if(SkinManager.isNightMode()) {
                // 夜间模式
                groupHolder.img_sign_in.setImageBitmap(BitmapChangeUtil.getAlphaBitmap( BitmapFactory.decodeResource(mContext.getResources(), R.drawable.yellow_radious_frame_ico), SkinManager.getNightListItemColor()));
                groupHolder.txt_sign_in.setTextColor(SkinManager.getNightSubtitleColor());
            }else if(SkinManager.isChangeSkin()){
                groupHolder.txt_sign_in.setTextColor(SkinManager.getSkinColor());
                BitmapChangeUtil.setImageBitmap(mContext,groupHolder.img_sign_in, R.drawable.yellow_radious_frame_ico);
            }else{
                groupHolder.txt_sign_in.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                groupHolder.img_sign_in.setImageResource(R.drawable.mine_task_finish_shape);
            }
        }else{
            // Unfinished tasks are labelled by type: types 1, 5, 6 and 7 have their own labels,
            // and any other type shows 未完成.
            switch (itemsBean.getType()){
                case 1:
                    groupHolder.txt_sign_in.setText(" 去签到");
                    break;
                case 5:
                    groupHolder.txt_sign_in.setText("发说说");
                    break;
                case 6:
                    groupHolder.txt_sign_in.setText("创游集");
                    break;
                case 7:
                    groupHolder.txt_sign_in.setText("邀好友");
                    break;
                default:
                    groupHolder.txt_sign_in.setText("未完成");
            }
            if(SkinManager.isNightMode()) {
                // 夜间模式
                groupHolder.txt_sign_in.setTextColor(SkinManager.getNightTitleColor());
                groupHolder.img_sign_in.setImageBitmap(BitmapChangeUtil.getAlphaBitmap( BitmapFactory.decodeResource(mContext.getResources(), R.drawable.yellow_radious_frame_ico), SkinManager.getNightActionBarColor()));
            }else if(SkinManager.isChangeSkin()){
                groupHolder.txt_sign_in.setTextColor(SkinManager.getSkinColor());
                groupHolder.img_sign_in.setImageBitmap(BitmapChangeUtil.getAlphaBitmap( BitmapFactory.decodeResource(mContext.getResources(), R.drawable.yellow_radious_frame_ico), SkinManager.getSkinColor()));
            }else{
                groupHolder.txt_sign_in.setTextColor(mContext.getResources().getColor(R.color.yellow_color));
                groupHolder.img_sign_in.setImageResource(R.drawable.yellow_radious_shape);
            }

        }

        // These tags are read back in GroupHolder.onClick: the arrow and the row get the group
        // position, and the action button gets the task type.
        groupHolder.img_collapse_expend_sign_in.setTag(R.id.tag_first, groupPosition);
        groupHolder.img_sign_in.setTag(R.id.tag_first, itemsBean.getType());
        groupHolder.ll_user_sign_in.setTag(R.id.tag_first, groupPosition);

        return convertView;
    }
    /**
     * Holds a child row, which shows either the description text or an app block; its click
     * handler opens the app's detail screen.
     */
    class ChildHolder implements View.OnClickListener{
        private TextView txt_task_desc;
        private LinearLayout ll_app_contain;
        private ImageView iv_app_pic;
        private TextView tv_app_name;
        private TextView tv_app_size;
        private TextView tv_app_desc;
        private TextView tv_app_info;
        public ChildHolder(View view){
              view.setTag(this);
              iv_app_pic = (ImageView) view.findViewById(R.id.iv_app_pic);
              tv_app_name = (TextView)view.findViewById(R.id.tv_app_name);
              tv_app_size = (TextView)view.findViewById(R.id.tv_app_size);
              tv_app_desc = (TextView)view.findViewById(R.id.tv_app_desc);
              tv_app_info = (TextView)view.findViewById(R.id.tv_app_info);
              txt_task_desc = (TextView)view.findViewById(R.id.txt_task_desc);
              ll_app_contain = (LinearLayout) view.findViewById(R.id.ll_app_contain);
              // Only the app info button is clickable; its tags are set in getChildView.
              tv_app_info.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
           // A button that never received an AppInfo tag does nothing when clicked.
           if(null!=v.getTag(R.id.tag_first)){
                Intent intent = new Intent(mContext, GameDowndetailActivity.class);
                AppInfo appInfo = (AppInfo)v.getTag(R.id.tag_first);
                intent.putExtra("appinfo", appInfo);
                intent.putExtra("id", appInfo.getID());
                // Type 3 asks the detail screen for fragment 1 and type 4 sets the share flag;
                // other types pass only the app and its id.
                int type = (int)v.getTag(R.id.tag_second);
                if(3==type){
                    intent.putExtra("checkfragment", 1);
                }else if(4==type){
                    intent.putExtra("share",true);
                }
                mContext.startActivity(intent);
           }
        }
    }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if(null==convertView){
            convertView = inflater.inflate(R.layout.task_child_view, parent, false);
            childHolder = new ChildHolder(convertView);
        }else{
            childHolder = (ChildHolder) convertView.getTag();
        }
        TaskBean.ItemsBean itemsBean = mDatas.get(groupPosition);
        // Child 0 shows the description and hides the app block, and later children do the
        // opposite, so a recycled row is switched correctly in both directions.
        if(childPosition==0){
            childHolder.txt_task_desc.setVisibility(View.VISIBLE);
            childHolder.ll_app_contain.setVisibility(View.GONE);
            childHolder.txt_task_desc.setText(Html.fromHtml(itemsBean.getMsg()));
        }else{
            childHolder.txt_task_desc.setVisibility(View.GONE);
            childHolder.ll_app_contain.setVisibility(View.VISIBLE);
            List<AppInfo> list = itemsBean.getList();
            if (list!=null&&list.size()>0){
                // Child positions are offset by the description row, so child 1 maps to the first
                // app and child 3 to the third.
                AppInfo appInfo = list.get(childPosition-1);
                ImageLoadUtils.load(mContext, appInfo.getImage(), childHolder.iv_app_pic);
                childHolder.tv_app_name.setText(Html.fromHtml(appInfo.getAppname()));
                childHolder.tv_app_size.setText(Html.fromHtml(appInfo.getCatalogname()));
                childHolder.tv_app_desc.setText(Html.fromHtml(appInfo.getDesc()));
                childHolder.tv_app_info.setTag(R.id.tag_first,appInfo);
                childHolder.tv_app_info.setTag(R.id.tag_second,itemsBean.getType());
            }
            // The button label comes from the group title as plain text; titles other than the
            // three listed hide the button.
            String title = Html.fromHtml(itemsBean.getTitle()).toString();
            // a recycled view may still have the button hidden
            childHolder.tv_app_info.setVisibility(View.VISIBLE);
            switch (title){
                case "下载游戏":
                    childHolder.tv_app_info.setText("下载");
                    break;
                case "分享游戏":
                    childHolder.tv_app_info.setText("分享");
                    break;
                case "发表评论":
                    childHolder.tv_app_info.setText("评论");
                    break;
                default:
                    childHolder.tv_app_info.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
