// Stand-in for the emoji library (com.tb.emoji), not served by any registry: only the members this app calls.
package com.tb.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji set and the helpers that show emoji codes in text as pictures. The library's own
 * picture files are not available, so each code is drawn with one of the platform's plain
 * coloured dot drawables (android.R.drawable), which any Resources can load by id.
 */
public class EmojiUtil {

    public static List<Emoji> emojiList = buildEmojiList();

    /** The side of an emoji picture in text, in dp. */
    private static final int EMOJI_SIZE_DP = 23;

    private static List<Emoji> buildEmojiList() {
        List<Emoji> list = new ArrayList<Emoji>();
        list.add(new Emoji(android.R.drawable.presence_online, "[微笑]"));
        list.add(new Emoji(android.R.drawable.presence_away, "[得意]"));
        list.add(new Emoji(android.R.drawable.presence_busy, "[发怒]"));
        list.add(new Emoji(android.R.drawable.presence_offline, "[难过]"));
        list.add(new Emoji(android.R.drawable.presence_invisible, "[无语]"));
        list.add(new Emoji(android.R.drawable.star_big_on, "[赞]"));
        return Collections.unmodifiableList(list);
    }

    public static List<Emoji> getEmojiList() {
        return emojiList;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inserts the text (an emoji code) at the cursor of the field, shows the inserted codes as
     * their pictures and puts the cursor after the inserted text.
     */
    public static void handlerEmojiText(TextView textView, String content, Context context) throws IOException {
        CharSequence old = textView.getText();
        int cursor = textView.getSelectionEnd();
        if (cursor < 0 || cursor > old.length()) {
            cursor = old.length();
        }
        // The spans already in the field (earlier emoji included) are kept.
        SpannableStringBuilder builder = new SpannableStringBuilder(old);
        builder.insert(cursor, content);
        int end = cursor + content.length();
        addEmojiSpans(builder, cursor, end, context);
        textView.setText(builder);
        if (textView instanceof EditText) {
            ((EditText) textView).setSelection(end);
        }
    }

    /** Shows the text with every emoji code as its picture. */
    public static void handlerEmojifabiao(TextView textView, String content, Context context) throws IOException {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        addEmojiSpans(builder, 0, builder.length(), context);
        textView.setText(builder);
    }

    /**
     * Appends the text to the reply prefix already in the builder (keeping its spans), shows the
     * emoji codes of the appended text as pictures and sets the whole on the view.
     */
    public static void handlerEmojihuifu(TextView textView, SpannableStringBuilder builder, String content, Context context) throws IOException {
        int start = builder.length();
        builder.append(content);
        addEmojiSpans(builder, start, builder.length(), context);
        textView.setText(builder);
    }

    /** Puts a picture span over each emoji code lying within [start, end). */
    private static void addEmojiSpans(SpannableStringBuilder builder, int start, int end, Context context) {
        String text = builder.subSequence(0, end).toString();
        int size = dip2px(context, EMOJI_SIZE_DP);
        for (Emoji emoji : emojiList) {
            String code = emoji.getContent();
            int index = text.indexOf(code, start);
            while (index >= 0) {
                Drawable drawable = context.getResources().getDrawable(emoji.getImageUri());
                drawable.setBounds(0, 0, size, size);
                builder.setSpan(new MyIm(drawable, ImageSpan.ALIGN_BASELINE), index, index + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = text.indexOf(code, index + code.length());
            }
        }
    }

    /** An image span drawn centred on the text line, so emoji sit level with the letters. */
    public static class MyIm extends ImageSpan {

        public MyIm(Drawable drawable, int verticalAlignment) {
            super(drawable, verticalAlignment);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            android.graphics.Rect rect = drawable.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
                int fontHeight = fontFm.descent - fontFm.ascent;
                int center = fontFm.ascent + fontHeight / 2;
                fm.ascent = Math.min(fontFm.ascent, center - rect.height() / 2);
                fm.descent = Math.max(fontFm.descent, center + rect.height() / 2);
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
            int center = y + (fontFm.descent + fontFm.ascent) / 2;
            canvas.save();
            canvas.translate(x, center - drawable.getBounds().height() / 2);
            drawable.draw(canvas);
            canvas.restore();
        }
    }
}
