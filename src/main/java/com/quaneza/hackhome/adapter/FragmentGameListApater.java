/*
 * Fills a list of game categories. Each row shows the category name, an icon and a text color
 * looked up by that name in the label map, plus a grid of at most six child label titles. Rows are
 * recycled through a ViewHolder stored as the view tag. getView tags the left block and the grid
 * with the row position, so the holder's shared click handlers know which category was tapped.
 * Both click paths end in toLabelDetailActivity, which casts the context to HomeActivity, so the
 * adapter must be built with that activity.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.activity.HomeActivity;
import com.quaneza.hackhome.activity.gamedownActivities.GameTypeDetailActivity;
import com.quaneza.hackhome.bean.GameTypeBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FragmentGameListApater extends BaseAdapter {
    private Context context;
    private List<GameTypeBean.ItemsBeanX> mDatas;
    /**
     * Overwritten on every getView call, so these two fields only reflect the row bound last and
     * carry no per-row state.
     */
    private GameTypeBean.ItemsBeanX itemsBeanX;
    private List<GameTypeBean.ItemsBeanX.ItemsBean> items;
    private LayoutInflater inflater;
    /**
     * Category name maps to a two-element array: index 0 is a drawable resource id as decimal
     * text, index 1 is a color string for Color.parseColor.
     */
    private Map<String, String[]> mLabelDatas;

    public FragmentGameListApater(Context context, List<GameTypeBean.ItemsBeanX> mDatas, Map<String, String[]> mLabelDatas) {
        this.context = context;
        this.mDatas = mDatas;
        // The if guards only the label-map assignment. A null data list leaves mLabelDatas null,
        // but getCount then returns 0, so getView never reads the map.
        if (mDatas !=null)
        this.mLabelDatas = mLabelDatas;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the boxed position rather than the category, so callers must index mDatas
        // themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_game_type_item, viewGroup, false);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        itemsBeanX = mDatas.get(i);
        viewHolder.typeName.setText(itemsBeanX.getName());
        // The category name must be a key of the map, or strings is null and the next line throws.
        String strings[] = mLabelDatas.get(itemsBeanX.getName());
        viewHolder.typeImg.setImageResource(Integer.parseInt(strings[0]));
        viewHolder.typeName.setTextColor(Color.parseColor(strings[1]));
        // The left block keeps the row position so ViewHolder.onClick can recover the category
        // after the view is recycled.
        viewHolder.gameSum.setTag(i);
        items = itemsBeanX.getItems();
        // divide is the smaller of the child count and 6. For example, 9 children give 6 titles, 4
        // give 4, and a null or empty list gives 0, leaving an empty grid.
        int divide = 0;
        ArrayList<String> mStrList = new ArrayList<>();
        if (items != null && !items.isEmpty()) {
            int itemSize = items.size();
            if (itemSize > 6) {
                divide = 6;
            } else {
                divide = itemSize;
            }
        }
        for (int j = 0; j < divide; j++) {
            mStrList.add(items.get(j).getLabelTitle());
        }
        if (mStrList != null) {
            // A fresh adapter on every bind replaces the one from the view's previous row, so a
            // recycled grid never shows another category's titles.
            ArrayAdapter adapter = new ArrayAdapter(context, R.layout.fragment_game_grid_text, R.id.game_grid_item_title, mStrList);
            viewHolder.childGrid.setAdapter(adapter);
            viewHolder.childGrid.setTag(i);
        }
        return view;
    }


    /**
     * One instance listens for both the left block and the grid. It is wired once at inflation,
     * and it reads positions from view tags instead of storing them.
     */
    class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
        private ImageView typeImg;
        private TextView typeName;
        private LinearLayout gameSum;
        private GridView childGrid;

        public ViewHolder(View view) {
            // Set before the lookups so getView's recycle branch can fetch this holder from the
            // view tag.
            view.setTag(this);
            typeImg = (ImageView) view.findViewById(R.id.game_type_img);
            typeName = (TextView) view.findViewById(R.id.game_type_name_txt);
            gameSum = (LinearLayout) view.findViewById(R.id.game_left_sum_ll);
            childGrid = (GridView) view.findViewById(R.id.game_type_name_grid);
            gameSum.setOnClickListener(this);
            childGrid.setOnItemClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = (int) view.getTag();
            // A left-block tap has no grid cell, so a fixed child index is sent instead of a cell
            // position.
            toLabelDetailActivity(position, 10);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
            int position = (int) adapterView.getTag();
            // Cell i is one of the first six children, so it is also child i in the full list sent
            // to the detail screen.
            toLabelDetailActivity(position, i);
        }
    }

    /**
     * 跳转到分类详情页
     *
     * @param position   分类在列表中的位置
     * @param childIndex 选中的子标签位置
     */
    private void toLabelDetailActivity(int position, int childIndex) {
        GameTypeBean.ItemsBeanX itemsBeanX = mDatas.get(position);
        String groupName = itemsBeanX.getName();
        List<GameTypeBean.ItemsBeanX.ItemsBean> groups = itemsBeanX.getItems();
        Intent intent = new Intent(context, GameTypeDetailActivity.class);
        // The whole child list is sent, not only the six shown, as a Serializable extra. Its
        // runtime list type must be Serializable, or the cast throws.
        intent.putExtra("group", (Serializable) groups);
        intent.putExtra("groupName", groupName);
        intent.putExtra("childIndex", childIndex);
        context.startActivity(intent);
        ((HomeActivity)context).overridePendingTransition(0,0);
    }

}
