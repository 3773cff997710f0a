/*
 * Base for dialog fragments that inflate a layout chosen by the subclass, apply a shared dialog
 * style at creation and can be placed at the center, top or bottom of the screen. An optional
 * listener mirrors the fragment's lifecycle: it is told after the view is created, and before the
 * framework handles resume, pause, view destruction and dismissal. Subclasses provide getLayoutId
 * and assign onDialogLifeListener.
 */
package com.meta.metaxsdk.ui.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.meta.metaxsdk.R;

/**
 * 支持居中、顶部、底部显示
 * 支持生命周期
 */

public abstract class BaseStyledDialogFragment extends DialogFragment {
    protected boolean isClickOutsideDismiss = true; // 点击外部消失
    protected boolean clickBackDismiss = true; // 物理back消失
    public static final int STYLE_CENTER = 0;
    public static final int STYLE_TOP = 1;
    public static final int STYLE_BOTTOM = 2;
    /**
     * Protected so subclasses can assign it; null means no lifecycle callbacks are made.
     */
    protected OnDialogLifeListener onDialogLifeListener;


    public interface OnDialogLifeListener {
        void onDismiss(DialogInterface dialog);

        void onPause();

        void onViewCreate(View view, BaseStyledDialogFragment dialog);

        void onResume();

        void onDestroyView();
    }


    /**
     * A do-nothing implementation, so callers override only the callbacks they need.
     */
    public static class SimpleOnDialogLifeListener implements OnDialogLifeListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onViewCreate(View view, BaseStyledDialogFragment dialog) {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onDestroyView() {
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the dialog is built, so the style applies to it; a subclass may override
        // setCustomStyle to choose another theme.
        setCustomStyle();
    }

    protected abstract int getLayoutId();

    @Override
    public void onResume() {
        if (onDialogLifeListener != null) {
            onDialogLifeListener.onResume();
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view in its dialog
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        if (onDialogLifeListener != null) {
            onDialogLifeListener.onDestroyView();
        }
        super.onDestroyView();
    }

    // 设置位置
    public void setGravity(int where) {
        // getDialog() returns null until the dialog has been created, so call this from
        // onViewCreate or later.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            switch (where) {
                case STYLE_CENTER:
                    lp.gravity = Gravity.CENTER;
                    break;
                case STYLE_TOP:
                    lp.gravity = Gravity.TOP;
                    break;
                case STYLE_BOTTOM:
                    lp.gravity = Gravity.BOTTOM;
                    break;
                // An unknown style value leaves the window attributes untouched.
                default:
                    return;
            }
            // The attributes must be set back on the window for the new gravity to take effect.
            window.setAttributes(lp);
        }

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (onDialogLifeListener != null) {
            // Passes this fragment so the listener can call setGravity and similar methods once
            // the window exists.
            onDialogLifeListener.onViewCreate(view, this);

        }

    }


    @Override
    public void onPause() {
        if (onDialogLifeListener != null) {
            onDialogLifeListener.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (onDialogLifeListener != null) {
            onDialogLifeListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    public BaseStyledDialogFragment setClickOutsideDismiss(boolean isClickOutsideDismiss) {
        this.isClickOutsideDismiss = isClickOutsideDismiss;
        // Returns this so calls can be chained.
        return this;
    }


    protected void setCustomStyle() {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MetaSDKDialogFragmentStyle);
    }
}
