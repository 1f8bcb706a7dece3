// Stand-in for the emoji library (com.tb.emoji), not served by any registry: only the members this app calls.
package com.tb.emoji;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

/**
 * The emoji panel: a grid of the emoji with a delete key at the end. Picks and deletes go to the
 * host activity, which implements OnEmojiClickListener.
 */
public class FaceFragment extends Fragment {

    private static final int COLUMNS = 7;

    private OnEmojiClickListener listener;

    public static FaceFragment Instance() {
        return new FaceFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEmojiClickListener) {
            listener = (OnEmojiClickListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final List<Emoji> emojis = EmojiUtil.getEmojiList();
        final int cellSize = dp(context, 44);
        final int iconPadding = dp(context, 10);

        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        int padding = dp(context, 8);
        grid.setPadding(padding, padding, padding, padding);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The emoji, then the delete key.
                return emojis.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return position < emojis.size() ? emojis.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView icon = (ImageView) convertView;
                if (icon == null) {
                    icon = new ImageView(context);
                    icon.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, cellSize));
                    icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                }
                if (position < emojis.size()) {
                    icon.setImageResource(emojis.get(position).getImageUri());
                } else {
                    icon.setImageResource(android.R.drawable.ic_input_delete);
                }
                return icon;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener == null) {
                    return;
                }
                if (position < emojis.size()) {
                    listener.onEmojiClick(emojis.get(position));
                } else {
                    listener.onEmojiDelete();
                }
            }
        });
        return grid;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public interface OnEmojiClickListener {

        void onEmojiClick(Emoji emoji);

        void onEmojiDelete();
    }
}
