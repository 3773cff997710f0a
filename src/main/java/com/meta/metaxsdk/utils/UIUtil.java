package com.meta.metaxsdk.utils;

import a.c.a.b_2;
import a.c.b.c;
import a.e_2;

import android.app.Application;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.meta.metaxsdk.MetaX;

/**
 * UI相关
 */
public final class UIUtil {

    public final static UIUtil INSTANCE = new UIUtil();

    private UIUtil() {}

    /**
     * 创建圆角矩形Drawable
     *
     * @param roundRadius 圆角半径
     * @param color       颜色
     */
    public final GradientDrawable createDrawable(float roundRadius, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(roundRadius);
        return gradientDrawable;
    }

    public final String getResString(int res, Object... formatArgs) {
        c.b(formatArgs, "formatArgs");
        String result;
        Application app = MetaX.INSTANCE.getApplication();
        if (app != null) {
            String string;
            if ((string = app.getString(res, formatArgs)) == null) {
                string = "";
            }
            result = string;
        } else {
            result = "";
        }
        return result;
    }

    public final SpannableStringBuilder getSpannableStringBuilder(String text, String highLight,
                                                                  final b_2<? super View, e_2> callback) {
        c.b(text, "text");
        c.b(highLight, "highLight");
        c.b(callback, "callback");
        SpannableStringBuilder spannableText = new SpannableStringBuilder(text);
        spannableText.append(highLight);
        spannableText.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF9500")),
                text.length(),
                spannableText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        spannableText.setSpan(new ClickableSpan() {
                                  @Override
                                  public void onClick(View widget) {
                                      c.b(widget, "widget");
                                      callback.invoke(widget);
                                  }

                                  @Override
                                  public void updateDrawState(TextPaint ds) {
                                      c.b(ds, "ds");
                                      ds.setUnderlineText(false);
                                  }
                              },
                text.length(),
                spannableText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        return spannableText;
    }

    /**
     * 获取LayoutParams
     */
    public final WindowManager.LayoutParams layoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        return layoutParams;
    }

}
