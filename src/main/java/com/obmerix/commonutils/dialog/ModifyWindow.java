/*
 * A full-screen popup with edit, delete and cancel buttons that reports the chosen action through
 * ModifyWindowCall. The constructor inflates the layout, wires the buttons to onClick, and dims
 * the activity window to half alpha. It also installs a dismiss listener that restores the
 * activity window. Edit sends 0 and delete sends 1 before the window closes. Cancel and unhandled
 * touches on popup_button_layout close it without a callback.
 */
package com.obmerix.commonutils.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.obmerix.commonutils.R;

public class ModifyWindow extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "ModifyWindow";

    private Button editBtn;
    private Button deleteBtn;// 删除
    private Button cancelBtn;// 取消

    /**
     * Must be non-null, since onClick calls it without a check.
     */
    private ModifyWindowCall windowCall;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Edit maps to 0 and delete to 1; these codes differ from CameraWindow, where delete is 3.
        if (id == R.id.edit_btn) {
            windowCall.windowCall(0);
            this.dismiss();
        } else if (id == R.id.delete_btn) {
            windowCall.windowCall(1);
            this.dismiss();
        } else if (id == R.id.window_cancel_btn) {
            this.dismiss();
        }
    }

    /**
     * @param activity->   当前活动对象
     */
    public ModifyWindow(final Activity activity, ModifyWindowCall windowCall) {
        this.windowCall = windowCall;

        View view = LayoutInflater.from(activity).inflate(R.layout.modify_window, null);

        // Returning true for down, move and up makes any touch on this layout that the buttons do
        // not take dismiss the window.
        view.findViewById(R.id.popup_button_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                        dismiss();
                        return true;
                    default:
                        return false;
                }
            }
        });

        editBtn = (Button)view.findViewById(R.id.edit_btn);
        deleteBtn = (Button) view.findViewById(R.id.delete_btn);
        cancelBtn = (Button) view.findViewById(R.id.window_cancel_btn);

        editBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        this.setBackgroundDrawable(new ColorDrawable((ContextCompat.getColor(activity, R.color.transparent))));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // The activity darkens as soon as the window is constructed, whether or not it is ever
        // shown.
        setBackgroundAlpha(activity,0.5f);
        this.setContentView(view);
        this.setAnimationStyle(R.style.SelectPopupAnimation);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity,1);
            }
        });
    }

    /**
     *设置添加屏幕的背景透明度
     */
    private void setBackgroundAlpha(Activity activity, float bgAlpha)
    {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // Only exactly 1 clears FLAG_DIM_BEHIND; every other alpha, including 0.5f from the
        // constructor, sets it.
        if (bgAlpha == 1)
        {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        else
        {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 接口回调 (按钮的点击回调)
     */
    public interface ModifyWindowCall {
        void windowCall(int type);
    }
}
