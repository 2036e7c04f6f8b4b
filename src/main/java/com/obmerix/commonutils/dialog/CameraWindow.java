/*
 * A full-screen popup offering camera, library, optional shoot and optional delete buttons plus
 * cancel. The constructor builds the whole window and dims the activity behind it at once, and the
 * dismiss listener restores the activity. Each choice button reports a fixed int code through
 * CameraWindowCall and then dismisses. Cancel and unhandled touches on popup_button_layout only
 * dismiss.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obmerix.commonutils.R;

/***
 * 选择图片来源的弹框
 */
public class CameraWindow extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "CameraWindow";
    /**
     * Receives 0 for camera, 1 for library, 2 for shoot and 3 for delete; it is not called for
     * cancel.
     */
    private CameraWindowCall windowCall;
    private TextView titleTv;
    private Button cameraBtn;
    private Button fromLibraryBtn;
    private Button shootBtn;
    private Button deleteBtn;// 删除
    private Button cancelBtn;// 取消

    /**
     * @param activity->   当前活动对象
     *               isShoot->  是否显示拍摄按钮
     *               isDel->    是否显示删除按钮
     */
    public CameraWindow(final Activity activity, boolean isShoot , boolean isDel, CameraWindowCall windowCall) {
        this.windowCall = windowCall;
        View view = LayoutInflater.from(activity).inflate(R.layout.camera_window, null);

        // Touches that no child button consumes fall through to this listener, so tapping the
        // layout around the buttons closes the popup; returning true consumes the down, move and
        // up events.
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
        titleTv = (TextView) view.findViewById(R.id.title_tv);
        cameraBtn = (Button) view.findViewById(R.id.camera_btn);
        fromLibraryBtn = (Button) view.findViewById(R.id.from_library_btn);
        shootBtn = (Button) view.findViewById(R.id.shoot_btn);
        deleteBtn = (Button) view.findViewById(R.id.delete_btn);
        cancelBtn = (Button) view.findViewById(R.id.window_cancel_btn);

        cameraBtn.setOnClickListener(this);
        fromLibraryBtn.setOnClickListener(this);
        shootBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // Visibility is set from the flags on every construction, so the layout's own default does
        // not decide it.
        if (!isShoot) {
            shootBtn.setVisibility(View.GONE);
        } else {
            shootBtn.setVisibility(View.VISIBLE);
        }

        if (isDel) {
            deleteBtn.setVisibility(View.VISIBLE);
        } else {
            deleteBtn.setVisibility(View.GONE);
        }

        // FILL_PARENT is the older name for MATCH_PARENT; the popup covers the whole screen so its
        // empty area can catch dismiss taps.
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        // The popup's own background is transparent; the darkening comes from the activity
        // window's alpha set below.
        this.setBackgroundDrawable(new ColorDrawable((ContextCompat.getColor(activity, R.color.transparent))));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Dimming happens here in the constructor, before show is called, and is undone only
        // through the dismiss listener.
        setBackgroundAlpha(activity, 0.5f);
        this.setContentView(view);
        this.setAnimationStyle(R.style.SelectPopupAnimation);
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(activity, 1);
            }
        });
    }

    public void setTitle(String content) {
        if (titleTv != null) {
            titleTv.setText(content);
        }
    }

    public void setContent1(String content) {
        cameraBtn.setText(content);
    }

    public void setContent2(String content) {
        fromLibraryBtn.setText(content);
    }

    public void setContent3(String content) {
        shootBtn.setText(content);
    }

    /**
     * Sets the cancel button's text; the delete button has no text setter.
     */
    public void setContent4(String content) {
        cancelBtn.setText(content);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Codes are fixed by button id, not by visible order, so hiding shoot or delete never
        // shifts the other codes.
        if (id == R.id.camera_btn) {
            windowCall.windowCall(0);
            this.dismiss();
        } else if (id == R.id.from_library_btn) {
            windowCall.windowCall(1);
            this.dismiss();
        } else if (id == R.id.shoot_btn) {
            windowCall.windowCall(2);
            this.dismiss();
        } else if (id == R.id.delete_btn) {
            windowCall.windowCall(3);
            this.dismiss();
        } else if (id == R.id.window_cancel_btn) {
            // Cancel closes the window without calling windowCall.
            this.dismiss();
        }
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    private void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // Changes the attributes of the whole activity window; setAttributes must run for the new
        // alpha and flag to take effect.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // Exact float comparison holds because callers pass only the literal 1 or 0.5f; any other
        // value, even 0.99f, keeps the dim flag.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 接口回调 (按钮的点击回调)
     */
    public interface CameraWindowCall {
        void windowCall(int type);
    }
}
