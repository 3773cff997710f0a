/*
 * Static UI helpers: rounded solid drawables, string resources looked up through the MetaX
 * application, text with a clickable coloured tail, and default full-screen window layout
 * parameters. Resource lookups depend on MetaX having an application and fall back to an empty
 * string without one.
 */
package com.meta.metaxsdk.utils;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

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
    public static GradientDrawable createDrawable(int roundRadius, int color) {
        // Corner radius is in pixels and applies to all four corners.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(roundRadius);
        return gradientDrawable;
    }

    public static String getResString(int res, Object... formatArgs) {
        Intrinsics.checkNotNullParameter(formatArgs, "formatArgs");
        Application app = MetaX.INSTANCE.getApplication();
        // Without an application there is no context to resolve against, so "" is returned rather
        // than throwing.
        if (app != null) {
            String string = app.getString(res, formatArgs);
            return string == null ? "" : string;
        }
        return "";
    }

    public static SpannableStringBuilder getSpannableStringBuilder(String text, String highLight,
                                                                  final Function1<? super View, Unit> callback) {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(highLight, "highLight");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // highLight is appended after text and both spans cover only the appended part. Example:
        // text "Agree " (6 chars) and highLight "Terms" give spans 6 to 11. Exclusive bounds keep
        // text inserted at either edge out of the spans.
        SpannableStringBuilder spannableText = new SpannableStringBuilder(text);
        spannableText.append(highLight);
        spannableText.setSpan(
                new ForegroundColorSpan(Color.parseColor("#FF9500")),
                text.length(),
                spannableText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        // Clicks reach this span only if the TextView has a movement method such as
        // LinkMovementMethod.
        spannableText.setSpan(new ClickableSpan() {
                                  @Override
                                  public void onClick(View widget) {
                                      Intrinsics.checkNotNullParameter(widget, "widget");
                                      callback.invoke(widget);
                                  }

                                  @Override
                                  public void updateDrawState(TextPaint ds) {
                                      Intrinsics.checkNotNullParameter(ds, "ds");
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
    public static WindowManager.LayoutParams layoutParams() {
        // A new instance is returned on each call, so callers can change it without affecting
        // others.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        return layoutParams;
    }

}
