/*
 * Renders HTML text into a TextView, replacing its links with clickable spans drawn in the skin
 * color without underline. Each link's href is passed to the listener set through
 * setClickLinklistnner. Two static helpers color regex matches or a leading run of characters, and
 * show plain text if anything throws.
 */
package com.quaneza.hackhome.utils;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewLinkSpanUtil {

    public clickLinklistnner cliklistnner;


    public void setClickLinklistnner(clickLinklistnner cliklistnner) {
        this.cliklistnner =cliklistnner;
    }

    public void textLinkClick(String data,TextView textView,String xiaobian) {
        String xiaob = "";
        if(!TextUtils.isEmpty(xiaobian)) {
           // The optional @name prefix is itself a link whose href is the literal "xiaobian", so
           // the listener receives that string when the prefix is tapped.
           xiaob = "<a style=\"text-decoration:none;\" href='xiaobian' ><font color='"+SkinManager.getSkinColorStr()+"'>@"+xiaobian+": </font> </a>";
        }
        CharSequence charSequence = Html.fromHtml(xiaob+data);
        textView.setText(charSequence);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Spans are read back from the TextView's stored text, which is Spannable once
        // LinkMovementMethod is set, so the cast holds. Their offsets index the same characters as
        // charSequence.
        CharSequence text = textView.getText();  //返回显示的
        Spannable sp = (Spannable)text;
        URLSpan[] spans = sp.getSpans(0, text.length(), URLSpan.class);
        SpannableStringBuilder builder = new SpannableStringBuilder(charSequence);
        // Dropping every span, including font colors and styles from the HTML, leaves only the
        // rewrapped links.
        builder.clearSpans();
        for(URLSpan url:spans){
            LinkSpanWrapper myURLSpan = new LinkSpanWrapper(url.getURL(),SkinManager.getSkinColorStr());
            builder.setSpan(myURLSpan,sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    public class LinkSpanWrapper extends ClickableSpan {
        private String clickString;
        private String color;
        public LinkSpanWrapper(String clickString,String color) {
            this.clickString = clickString;
            this.color = color;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor(color));
        }

        @Override
        public void onClick(View widget) {
            // Tapping a link throws NullPointerException if no listener was set.
            cliklistnner.clickLink(clickString);
        }
    }

    public interface clickLinklistnner{
        void clickLink(String id);
    }




    public static void setthekeywordColor(String cont,String keyword,TextView tv,String color){
        try {
            SpannableString s = new SpannableString(cont);
            // The keyword is compiled as a regular expression, so characters such as ( or + change
            // what matches. An invalid pattern or color falls into the catch, and cont is shown
            // uncolored.
            Pattern p = Pattern.compile(keyword);
            Matcher m = p.matcher(s);
            while (m.find()) {
                int start = m.start();
                int end = m.end();
                s.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tv.setText(s);
        }catch (Exception e){
            e.printStackTrace();
            tv.setText(cont);
        }
    }

    public static void foregroundHight(TextView text, String content,int len,String color) {
        try {
            SpannableString sp = new SpannableString(content);
            // len counts characters from the start; a len past the end of content throws, and the
            // text is shown without color.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, len,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setText(sp);
        }catch (Exception e){
            e.printStackTrace();
            text.setText(content);
        }
    }





}
