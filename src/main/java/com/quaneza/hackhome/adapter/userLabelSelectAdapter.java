/*
 * Backs a list or grid of preference labels and works in one of two modes set at construction. In
 * mode 0, each label can show a badge with a count from fenleiLabelNumber, and a tap passes the
 * label and its mid from lableMap to showdialog. In mode 1, labels in hasSelectedLabel are drawn
 * with the selected background and white text, and a tap passes the TextView and label to
 * selectLabel. The data must be supplied before the view asks for rows: the label list for both
 * modes, the number map for mode 0, and the selected list for mode 1. A listener must also be set
 * before the first tap.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.globle.App;
import com.quaneza.hackhome.utils.CommonUtil;
import com.jauker.widget.BadgeView;

import java.util.HashMap;
import java.util.List;

/**
 * des :用户喜好标签选择Adapter、
 */
public class userLabelSelectAdapter extends BaseAdapter{

    public Context mcontext;
    public LayoutInflater mInflater;
    /**
     * Holder of the row being bound in getView; it is replaced on every call.
     */
    labelHodler hodler;
    public List<String> fenleiLables;  //分类标签名标签
    public HashMap<String,String> lableMap; // 分类标签和mid映射
    HashMap<String, Integer> fenleiLabelNumber;
    selectListnner selectlistner;
    List<String> hasSelectedLabel;
    /**
     * 0 means badge/dialog mode, 1 means selection mode. Any other value gives plain labels with
     * no styling and no tap action.
     */
    private int mode=0;


    /**
     * Leaves fenleiLables null, so setShowData must run before getCount is called. Both
     * constructors inflate from App.context rather than the given context.
     */
    public userLabelSelectAdapter(Context  context)
    {
        this.mcontext = context;
        mInflater=LayoutInflater.from(App.context);

    }
    public userLabelSelectAdapter(Context mcontext,List<String> lables,int mode){
        this.mcontext=mcontext;
        this.fenleiLables=lables;
        mInflater=LayoutInflater.from(App.context);
        this.mode=mode;
    }

    public void setselectListnner(selectListnner selectlistner) {
        this.selectlistner=selectlistner;
    }
    /**
     * Replaces the labels, the label-to-mid map used by mode 0 taps, and the badge counts in one
     * call. The caller must then refresh the view to show them.
     */
    public void setShowData(List<String> lables,HashMap<String,String> mids,HashMap<String,Integer> number){
        this.fenleiLables=lables;
        this.lableMap=mids;
        this.fenleiLabelNumber=number;
    }
    public void setNumberMap(HashMap<String,Integer> map){
        this.fenleiLabelNumber=map;
    }

    public void setHasSelectLables(List<String>  hasSelected){
        this.hasSelectedLabel=hasSelected;
    }
    @Override
    public int getCount()
    {
        return fenleiLables.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
            if (convertView == null)
            {
                convertView=mInflater.inflate(R.layout.userlabel_select_item, null);
                hodler=new labelHodler(convertView);
                convertView.setTag(hodler);
            }else{
                hodler=(labelHodler)convertView.getTag();
            }
        // The click listener is created only once per inflated row, so the holder's current label
        // is stored here on every bind. A recycled row then reports the label it currently shows,
        // not the one it was first inflated for.
        hodler.setdata(position,fenleiLables.get(position));

        if (mode==1){
            hodler.tv_label1.setBackgroundResource(R.drawable.textbackground_game_labels8);
            // Membership is checked by String equality against the label text, so duplicate labels
            // are styled alike.
            if (hasSelectedLabel.contains(fenleiLables.get(position))){
                hodler.tv_label1.setBackgroundResource(R.drawable.textbackground_game_labels9);
                hodler.tv_label1.setTextColor(CommonUtil.getColor(R.color.white_color));
            }else{
                hodler.tv_label1.setBackgroundResource(R.drawable.textbackground_game_labels8);
                hodler.tv_label1.setTextColor(CommonUtil.getColor(R.color.gray_color_select));
            }
        }else if (mode==0){
            // A label that is absent from the count map hides its badge. Setting GONE explicitly
            // stops a recycled row from keeping the badge of another label.
            if(fenleiLabelNumber.containsKey(fenleiLables.get(position))){
                hodler.bv_jiaob1.setVisibility(View.VISIBLE);
                hodler.bv_jiaob1.setBadgeCount(fenleiLabelNumber.get(fenleiLables.get(position)));
            }else {
                hodler.bv_jiaob1.setVisibility(View.GONE);
            }
        }



        hodler.tv_label1.setText(fenleiLables.get(position));

        return convertView;
    }

    /**
     * Per-row view cache that is stored as the convertView tag. It wires the BadgeView to
     * tv_label1 once, so the badge sits at the top-end corner with white text on an orange
     * background.
     */
    class labelHodler
    {
        public int clickposition;
        public String clicklable;
        private final TextView tv_label1;
        private final BadgeView bv_jiaob1;

        public labelHodler(View view)
        {
            tv_label1=(TextView) view.findViewById(R.id.tv_label1);
            bv_jiaob1=(BadgeView)view.findViewById(R.id.bv_jiaob1);
            bv_jiaob1.setTargetView(tv_label1);
            bv_jiaob1.setBadgeGravity(Gravity.TOP | Gravity.END);
            bv_jiaob1.setTextColor(Color.parseColor("#ffffff"));
            bv_jiaob1.setBackgroundColor(Color.parseColor("#ff6000"));
            bv_jiaob1.setTextSize(10);
            tv_label1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mode is read when the tap happens, not when the row was inflated.
                    // selectlistner must be non-null by then, and in mode 0 lableMap must also be
                    // set.
                    if (mode==0){
                        selectlistner.showdialog(clicklable,lableMap.get(clicklable));//弹出dialog选择修改
                    }else if (mode==1){
                        selectlistner.selectLabel(tv_label1,clicklable);
                    }

                }
            });
        }

        public void setdata(int position,String lable){
            this.clickposition=position;
            this.clicklable=lable;
        }
    }

    public interface selectListnner {
        public void selectLabel(TextView name,String lable);
        public void showdialog(String choiceLable, String choiceMid);
    }

}
