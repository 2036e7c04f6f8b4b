/*
 * Html.TagHandler that turns custom tags named tag0 up to tag(tagCount-1), matched
 * case-insensitively, into colored clickable spans whose clicks report the tag index. On an
 * opening tag it records the current output length, and on the closing tag it spans from that
 * point to the current end. Both positions are single shared fields, so a nested custom tag
 * overwrites the outer tag's start.
 */
package com.obmerix.commonutils.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obmerix.commonutils.R;

import org.xml.sax.XMLReader;

public class MyTagHandler implements Html.TagHandler {
    private Context mContext;
    private TagClickCallback tagClickCallback;
    /**
     * 自定义的标签属性的数目
     */
    private int tagCount;
    /**
     * 自定义的标签属性颜色
     */
    private int tagColor;
    /**
     * 字体显示是否需要特殊显示
     */
    private boolean isReply;

    public MyTagHandler(Context context, TagClickCallback tagClickCallback, int tagCount, int tagColor, boolean isReply){
        this.mContext = context;
        this.tagClickCallback = tagClickCallback;
        this.tagCount = tagCount;
        this.tagColor = tagColor;
        this.isReply = isReply;
    }

    private int sIndex = 0;
    private int eIndex = 0;

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        /**
         * 特殊处理：获取设置的文字和标签属性标识，在开始标签的时候，得到该文字的开始位置，在关闭标签的时候，得到该文字结束的位置，在给这个位置上的文字添加ClickableSpan即可
         */

        for (int i = 0; i < tagCount; i++) {
            // Example: with "Hi " already in output, "<tag1>Bob</tag1>" sets sIndex to 3 on
            // opening and eIndex to 6 on closing, so "Bob" gets MySpan(1); tags outside the range
            // are ignored.
            if (tag.toLowerCase().equals("tag" + i)) {

                if (opening) {
                    //开始标签
                    sIndex = output.length();//记录标签开始的位置
                } else {
                    //结束标签
                    eIndex = output.length();
                    output.setSpan(new MySpan(i), sIndex, eIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }
    }

    /**
     * 自定义ClickableSpan
     */
    private class MySpan extends ClickableSpan {
        private int index;

        public MySpan(int index) {
            this.index = index;
        }

        /**
         * super is not called, so ClickableSpan's default link color and underline are not
         * applied. In reply mode tag0 keeps the plain paint, tag3 is cyan and the others use
         * tagColor, which is read as a color resource id.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            if (isReply) {
                if (index == 0){
                    return;
                }
                else if (index == 3) {
                    ds.setColor(ContextCompat.getColor(mContext, R.color.cyan));//设置标签文字颜色
                } else {
                    ds.setColor(ContextCompat.getColor(mContext, tagColor));//设置标签文字颜色
                }
            }else {
                ds.setColor(ContextCompat.getColor(mContext, tagColor));//设置标签文字颜色
            }

        }

        @Override
        public void onClick(View widget) {
            //回调标签点击
            if (tagClickCallback != null) {
                // tagCount is passed with the index so the receiver knows the full tag range.
                tagClickCallback.tagClick(widget, tagCount, index);
            }
        }
    }

    /**
     * 标签点击的回调方法
     */
    public interface TagClickCallback {
        void tagClick(View view, int tagCount, int index);
    }

}
