/*
 * Binds app collections to a RecyclerView of header cards, each showing a grid of up to four icons
 * and the collection name rendered as HTML. Both the card and its icon grid carry the collection
 * id and owner id as tags, so a tap on either one reaches callbackInfo. callbackInfo compares the
 * owner with the logged-in user id read from spUtil and passes the collection id to the listener
 * set by initInterface, with code 2 for the user's own collection and 1 otherwise. initInterface
 * must be called before the first tap, because callbackInfo calls that listener directly.
 */
package com.quaneza.hackhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaneza.hackhome.R;
import com.quaneza.hackhome.bean.AppCollection;
import com.quaneza.hackhome.customView.CustomDispathGridView;
import com.quaneza.hackhome.utils.LogUtils;
import com.quaneza.hackhome.utils.spUtil;

import java.util.List;

public class AppCollectionHeadRecycleAdapter extends RecyclerView.Adapter<AppCollectionHeadRecycleAdapter.ViewHolder> {
    private Context mContext;
    private List<AppCollection> mDatas;
    private LayoutInflater inflater;

    public AppCollectionHeadRecycleAdapter(Context mContext, List<AppCollection> datas) {
        this.mContext = mContext;
        this.mDatas = datas;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.recycle_item_app_collection_head, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AppCollection itemsBean = mDatas.get(position);
        // AppCollectionImgGridAdapter shows at most the first four icons. When there are no icons,
        // the adapter is set to null so that a reused holder does not show the previous
        // collection's grid.
        if (!TextUtils.isEmpty(itemsBean.getIcons())) {
            String[] icons = itemsBean.getIcons().split(",");
            AppCollectionImgGridAdapter mImgGridAdapter = new AppCollectionImgGridAdapter(mContext, icons);
            holder.collectionImgRe.setAdapter(mImgGridAdapter);
        } else {
            holder.collectionImgRe.setAdapter(null);
        }
        if (!TextUtils.isEmpty(itemsBean.getName())) {
            holder.collectionName.setText(Html.fromHtml(itemsBean.getName()));
        } else {
            // Setting an empty string clears any title left on a recycled holder.
            holder.collectionName.setText("");
        }
        holder.itemView.setTag(R.id.tag_first, itemsBean.getId());
        holder.itemView.setTag(R.id.tag_second, itemsBean.getUserid());
        // The grid needs its own tags because its callback passes the grid view, not itemView, to
        // callbackInfo.
        holder.collectionImgRe.setTag(R.id.tag_first, itemsBean.getId());
        holder.collectionImgRe.setTag(R.id.tag_second, itemsBean.getUserid());
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CustomDispathGridView collectionImgRe;
        private TextView collectionName;

        public ViewHolder(View itemView) {
            super(itemView);
            collectionImgRe = (CustomDispathGridView) itemView.findViewById(R.id.collection_icon_img);
            collectionName = (TextView) itemView.findViewById(R.id.collection_name_txt);

            itemView.setOnClickListener(this);
            // Routes the grid's callback to the same handler as a card tap, so both kinds of tap
            // report the same id and code.
            collectionImgRe.initInterface(new CustomDispathGridView.ICallbackListener() {
                @Override
                public void successCallback(CustomDispathGridView gridView) {
                    callbackInfo(gridView);
                }
            });

        }

        @Override
        public void onClick(View v) {
            callbackInfo(v);
        }
    }

    /**
     * Reads the ids from the tagged view, whether that is the card or the grid. For example, a
     * collection owned by user 12 reports code 2 when the stored userId is "12" and code 1
     * otherwise, including when no user is stored.
     */
    private void callbackInfo(View v) {
        int id = (int) v.getTag(R.id.tag_first);
        int userid = (int) v.getTag(R.id.tag_second);
        String userId = spUtil.getString(mContext, "userId", null);
        LogUtils.i("------" + id + "=====" + userId);
        if (!TextUtils.isEmpty(userId)) {
            if (userid == Integer.parseInt(userId)) {
                iCallbackOfficialCollectionID.successGetId(id, 2);
            } else {
                iCallbackOfficialCollectionID.successGetId(id, 1);
            }
        } else {
            iCallbackOfficialCollectionID.successGetId(id, 1);
        }
    }

    /**
     * Receives the selected collection id; it is set through initInterface.
     */
    private ICallbackOfficialCollectionID iCallbackOfficialCollectionID;


    public void initInterface(ICallbackOfficialCollectionID iCallbackListener) {
        this.iCallbackOfficialCollectionID = iCallbackListener;
    }


    /**
     * 获取精品收藏集的id, 带code返回
     */
    public interface ICallbackOfficialCollectionID {
        /**
         * id is the collection id; code is 2 when the logged-in user owns the collection and 1
         * otherwise.
         */
        public void successGetId(int id, int code);
    }
}
