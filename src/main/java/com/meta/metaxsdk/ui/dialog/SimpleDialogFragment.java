/*
 * A configurable dialog fragment that is built by chained setters and applies that configuration
 * when its view and window exist. The put methods fill three id-keyed SparseArrays (click
 * listeners, texts, visibilities), and onViewCreated copies them onto the inflated layout's child
 * views. The window is set up in two phases: onViewCreated sets full-screen behaviour, gravity,
 * cancel rules and back-key handling, and onStart sets size and dim on each start. All setters
 * must run before show, because these values are read only in those callbacks. Dismiss and show
 * catch their exceptions.
 */
package com.meta.metaxsdk.ui.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meta.metaxsdk.R;
import com.meta.metaxsdk.utils.DisplayUtil;
import com.meta.metaxsdk.utils.UIUtil;

public class SimpleDialogFragment extends BaseStyledDialogFragment
        implements View.OnClickListener {

    /**
     * Keyed by child view id; put replaces the earlier entry for an id, so the last listener
     * registered for an id wins.
     */
    SparseArray<View.OnClickListener> listenerMap = new SparseArray<>();
    /**
     * Texts are stored already resolved; resource and format variants turn their arguments into a
     * CharSequence at put time.
     */
    SparseArray<CharSequence> textMap = new SparseArray<>();
    /**
     * Values are passed unchanged to View.setVisibility, so they should be View.VISIBLE,
     * View.INVISIBLE or View.GONE.
     */
    SparseArray<Integer> visibleMap = new SparseArray<>();

    private boolean isTransparent = false;

    private boolean isMaxWidth = true;

    private boolean isMaxWithHeight = false;

    private boolean isAnimate = true;

    private boolean isAutoDismiss = true;

    private int layoutId = R.layout.meta_sdk_dialog_common;

    /**
     * Pixels subtracted from each side of the screen width in onStart; used only while widthRatio
     * is 1.0 and this is non-zero.
     */
    private int marginLeftRight = 0;

    /**
     * Fraction of screen width; any value other than exactly 1.0 takes precedence over every other
     * width setting.
     */
    private float widthRatio = 1.0f;

    /**
     * 枚举参数：style
     * { 0：居中 ；1：顶部；2：底部}
     */
    private int style = STYLE_CENTER;

    /**
     * Each wrapper looks up the listener by id when clicked, and dismisses after it when
     * isAutoDismiss is set. Every registered id must exist in the layout, because findViewById's
     * result is used directly.
     */
    private void initEvent(View contentView) {
        for (int i = 0; i < listenerMap.size(); i++) {
            final int id = listenerMap.keyAt(i);
            contentView.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listenerMap.get(id).onClick(v);
                    if (isAutoDismiss) {
                        dismiss();
                    }
                }
            });
        }
    }

    private void initText(View contentView) {
        for (int i = 0; i < textMap.size(); i++) {
            int id = textMap.keyAt(i);
            View textView = contentView.findViewById(id);
            // Ids that are not TextViews, or are not found, are skipped without error.
            if (textView instanceof TextView) {
                ((TextView) textView).setText(textMap.get(id));
            }
        }
    }

    private void initVisible(View contentView) {
        for (int i = 0; i < visibleMap.size(); i++) {
            int id = visibleMap.keyAt(i);
            View view = contentView.findViewById(id);
            view.setVisibility(visibleMap.valueAt(i));
        }
    }

    public static SimpleDialogFragment newInstance() {
        return new SimpleDialogFragment();
    }

    /**
     * The window stays non-focusable until the dialog is shown, so the system bars are not brought
     * back while it appears; on show it becomes focusable again and switches to full screen with
     * hidden navigation. setOnShowListener replaces any show listener set earlier on the same
     * dialog.
     */
    private void setFullScreen() {
        if (getDialog() == null) return;
        final Window window = getDialog().getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
                }
            });

        }
    }

    /**
     * STYLE_CENTER and any unknown style leave the window's gravity as it is; top and bottom only
     * change the gravity field of the current attributes.
     */
    private void setGravity() {
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp;
        switch (style) {
            case STYLE_CENTER:
            default:
                break;
            case STYLE_TOP:
                if (dialogWindow != null) {
                    lp = dialogWindow.getAttributes();
                    lp.gravity = Gravity.TOP;
                    dialogWindow.setAttributes(lp);
                }
                break;
            case STYLE_BOTTOM:
                if (dialogWindow != null) {
                    lp = dialogWindow.getAttributes();
                    lp.gravity = Gravity.BOTTOM;
                    dialogWindow.setAttributes(lp);
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        // If a normal dismiss throws, for example after state has been saved, it falls back to the
        // state-loss variant. That call goes to the superclass directly, so an exception there is
        // not caught.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    /**
     * The listener registered by putClickDismiss; a click on such a view simply closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置宽高
        final Window window = getDialog().getWindow();
        if (window != null) {
            // Sizing precedence: ratio, then side margins, then full screen, then full or fixed
            // width. Example: a 1080 px screen with widthRatio 0.8 gives (int)(1080 * 0.8) = 864
            // px wide with wrapped height.
            if (widthRatio != 1.0f) {
                int width = (int) (DisplayUtil.getScreenWidth(getActivity()) * widthRatio);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);//宽度根据占比设置，高度自适应
            } else {
                if (marginLeftRight == 0) {
                    if (isMaxWithHeight) {
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//宽高铺满
                    } else {
                        // Without isMaxWidth the width is 280 passed through DisplayUtil.dip2px.
                        window.setLayout(isMaxWidth ? ViewGroup.LayoutParams.MATCH_PARENT : DisplayUtil.dip2px(getActivity(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);//宽度铺满或固定，高度自适应
                    }
                } else {
                    // Example: screen 1080 px and marginLeftRight 40 gives 1080 - 80 = 1000 px.
                    int width = DisplayUtil.getScreenWidth(getActivity()) - marginLeftRight * 2;
                    window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);//宽度按左右边距设置，高度自适应
                }
            }
            //设置透明度
            final WindowManager.LayoutParams windowParams;
            // A dimAmount of 0 leaves the content behind fully visible; otherwise it is dimmed by
            // 0.7.
            if (isTransparent) {
                windowParams = window.getAttributes();
                windowParams.dimAmount = 0f;
                window.setAttributes(windowParams);
            } else {
                windowParams = window.getAttributes();
                windowParams.dimAmount = 0.7f;
                window.setAttributes(windowParams);
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Window flags and gravity are set before the superclass handles the view.
        setFullScreen();
        setGravity();
        super.onViewCreated(view, savedInstanceState);
        // One flag controls both back-key cancel and outside-touch cancel.
        getDialog().setCancelable(isClickOutsideDismiss);
        getDialog().setCanceledOnTouchOutside(isClickOutsideDismiss);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the event, so while clickBackDismiss is false both the
                // down and up events of a single back press are swallowed; other keys and repeated
                // events fall through to default handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {//屏蔽返回键
                    return !clickBackDismiss;
                } else {
                    return false;
                }
            }
        });
        // Clicks, texts and visibilities are applied here once per view creation, so puts made
        // after this point show up only in a newly created view.
        initEvent(view);
        initText(view);
        initVisible(view);
    }

    /**
     * Registers this fragment as the listener, whose onClick dismisses the dialog.
     */
    public SimpleDialogFragment putClickDismiss(int id) {
        listenerMap.put(id, this);
        return this;
    }

    public SimpleDialogFragment putClickListener(int id, View.OnClickListener clickListener) {
        listenerMap.put(id, clickListener);
        return this;
    }

    public SimpleDialogFragment putText(int id, int resId) {
        // Resolved immediately through UIUtil.getResString, which yields "" when no application is
        // available.
        textMap.put(id, UIUtil.getResString(resId));
        return this;
    }

    public SimpleDialogFragment putText(int id, CharSequence charSequence) {
        textMap.put(id, charSequence);
        return this;
    }

    public SimpleDialogFragment putTextFormat(int id, int resId, Object... args) {
        textMap.put(id, UIUtil.getResString(resId, args));
        return this;
    }

    public SimpleDialogFragment putTextFormat(int id, String format, Object... args) {
        // Formatting uses the default locale.
        textMap.put(id, String.format(format, args));
        return this;
    }

    public SimpleDialogFragment putVisible(int id, int visible) {
        visibleMap.put(id, visible);
        return this;
    }

    public SimpleDialogFragment setAnimate(boolean isAnimate) {
        this.isAnimate = isAnimate;
        return this;
    }

    public SimpleDialogFragment setAutoDismiss(boolean autoDismiss) {
        isAutoDismiss = autoDismiss;
        return this;
    }

    public SimpleDialogFragment setBottom() {
        style = STYLE_BOTTOM;
        return this;
    }

    public SimpleDialogFragment setCenter() {
        style = STYLE_CENTER;
        return this;
    }

    public SimpleDialogFragment setClickBackDismiss(boolean clickBackDismiss) {
        this.clickBackDismiss = clickBackDismiss;
        return this;
    }

    @Override
    public SimpleDialogFragment setClickOutsideDismiss(boolean clickOutsideDismiss) {
        this.isClickOutsideDismiss = clickOutsideDismiss;
        return this;
    }

    public SimpleDialogFragment setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public SimpleDialogFragment setMarginLeftRight(int margin) {
        this.marginLeftRight = margin;
        return this;
    }

    public SimpleDialogFragment setMaxWidth(boolean isMaxWith) {
        this.isMaxWidth = isMaxWith;
        return this;
    }

    public SimpleDialogFragment setMaxWidthHeight(boolean isMaxWithHeight) {
        this.isMaxWithHeight = isMaxWithHeight;
        return this;
    }

    public SimpleDialogFragment setOnDialogLifeListener(OnDialogLifeListener onDialogLifeListener) {
        this.onDialogLifeListener = onDialogLifeListener;
        return this;
    }

    public SimpleDialogFragment setTop() {
        style = STYLE_TOP;
        return this;
    }

    public SimpleDialogFragment setTransparent(boolean isTransparent) {
        this.isTransparent = isTransparent;
        return this;
    }

    public SimpleDialogFragment setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
        return this;
    }

    /**
     * Uses the fixed tag "simple dialog" and returns this even if showing failed.
     */
    public SimpleDialogFragment show(FragmentManager fragmentManager) {
        show(fragmentManager, "simple dialog");
        return this;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A failure is only printed, so the caller gets no signal and the dialog simply does not
        // appear.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
