/*
 * A popup with three cycling wheels for year, month and day that returns the picked date through
 * SelectDateWindowCall. The constructor starts all wheels on today: years from 1900 through the
 * current year, twelve months and the current month's days, with suffix strings added only when
 * the language is zh. Turning the year or month wheel calls onItemSelected, which recomputes that
 * month's length and refills the day wheel, clamping its selection. Confirm rebuilds the date from
 * the three wheel indexes and rejects one later than now. Otherwise it calls back with a 1-based
 * month and day.
 */
package com.obmerix.commonutils.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.obmerix.commonutils.R;
import com.obmerix.commonutils.utils.CalendarUtils;
import com.obmerix.commonutils.utils.Kit;
import com.obmerix.commonutils.utils.LogUtils;
import com.obmerix.commonutils.utils.PublicUtils;
import com.obmerix.commonutils.view.CycleWheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/***
 * 选择日期的弹框 (年 / 月 / 日)
 */
public class SelectDateWindow extends PopupWindow implements View.OnClickListener, CycleWheelView.WheelItemSelectedListener {
    private Activity mActivity;
    private static final String TAG = "SelectDateWindow";
    private CycleWheelView left;
    private CycleWheelView center;
    private CycleWheelView right;

    /**
     * Replaced by a fresh instance in selectLinkageData and then set to the chosen year and month,
     * so afterwards it only serves the day count.
     */
    private Calendar ca;
    private int maxDay;
    /**
     * Label lists: index i of yearList is year 1900+i, of monthList month i+1, and of dayList day
     * i+1.
     */
    private List<String> yearList = new ArrayList<>();
    private List<String> monthList = new ArrayList<>();
    private List<String> dayList = new ArrayList<>();

    private int mYear;
    private int mMonth;
    private int mDay;

    private boolean isAlpha = true;

    private SelectDateWindowCall windowCall;

    /**
     * @param activity     当前活动对象
     */
    public SelectDateWindow(final Activity activity, boolean isLeft, boolean isCenter, boolean isRight, SelectDateWindowCall windowCall) {
        this.mActivity = activity;
        this.windowCall = windowCall;

        ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which matches the month wheel's index directly.
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        // Day count for the current month only. It is rebuilt when the year or month wheel changes.
        maxDay = ca.getActualMaximum(Calendar.DAY_OF_MONTH);

        View view = LayoutInflater.from(activity).inflate(R.layout.select_date_window, null);

        view.findViewById(R.id.popup_date_layout).setOnTouchListener(new View.OnTouchListener() {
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

        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);


        left = (CycleWheelView) view.findViewById(R.id.year_list);
        center = (CycleWheelView) view.findViewById(R.id.month_list);
        // The year and month wheels both trigger a day-list rebuild, so the day count always
        // matches the selected year and month.
        center.setOnWheelItemSelectedListener(this);
        right = (CycleWheelView) view.findViewById(R.id.day_list);


        String year;
        // Years run from 1900 up to and including the current year, so the wheel index is the year
        // minus 1900; for example, index 4 is 1904.
        for (int i = 1900; i < mYear + 1; i++) {
            if (PublicUtils.INSTANCE.getCurrentLanguage(true).equals("zh")) {
                year = activity.getString(R.string.log_in_register_zl_set_year);
            } else {
                year = "";
            }
            yearList.add(i + year);
        }

        String month;
        for (int i = 1; i < 13; i++) {
            if (PublicUtils.INSTANCE.getCurrentLanguage(true).equals("zh")) {
                month = activity.getString(R.string.log_in_register_zl_set_month);
            } else {
                month = "";
            }
            // setTimeFormat pads single digits, so month 3 shows as 03, followed by the suffix in
            // zh.
            monthList.add(setTimeFormat(i) + month);
        }

        String day;
        for (int i = 1; i < maxDay + 1; i++) {
            if (PublicUtils.INSTANCE.getCurrentLanguage(true).equals("zh")) {
                day = activity.getString(R.string.log_in_register_zl_set_day);
            } else {
                day = "";
            }
            dayList.add(setTimeFormat(i) + day);
        }

        // Hiding a wheel keeps its selection, and onClick still reads it; with the year wheel
        // hidden, the current year is returned.
        if (isLeft) {
            left.setVisibility(View.VISIBLE);
        } else {
            left.setVisibility(View.GONE);
        }

        if (isCenter){
            center.setVisibility(View.VISIBLE);
        } else {
            center.setVisibility(View.GONE);
        }

        if (isRight) {
            right.setVisibility(View.VISIBLE);
        } else {
            right.setVisibility(View.GONE);
        }


        setCycleWheelViewParameter(left, yearList, mYear - 1900);
        setCycleWheelViewParameter(center, monthList, mMonth);
        setCycleWheelViewParameter(right, dayList, mDay - 1);
        // Joined once the wheels are set, so setting the year does not rebuild from an empty month wheel.
        left.setOnWheelItemSelectedListener(this);


        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.transparent)));
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        setBackgroundAlpha(activity, 0.5f);
        this.setContentView(view);
        this.setAnimationStyle(R.style.SelectPopupAnimation);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // With isAlpha false, the dim set in the constructor stays after dismissal.
                if (isAlpha) {
                    setBackgroundAlpha(activity, 1);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            this.dismiss();
        } else if (id == R.id.confirm_btn) {
            // Month and day are not zero-padded here; for example, selections 4, 1 and 8 give
            // 1904-2-9, while the pattern handed on is yyyy-MM-dd.
            String t = (1900 + left.getSelection()) + "-" + (center.getSelection() + 1) + "-" + (right.getSelection() + 1);
            long selectedTime = CalendarUtils.INSTANCE.date2ms(t, "yyyy-MM-dd");
            LogUtils.INSTANCE.i(TAG, "-----------------------  " + selectedTime + "------- t " + t + "----- 当前时间 " + System.currentTimeMillis());

            // 不允许选择未来的日期
            if (selectedTime / 1000 > System.currentTimeMillis() / 1000 ) {
                // A date later than now, compared in whole seconds, stops here: only the error
                // toast shows, the window stays open and no callback runs.
                Kit.INSTANCE.showErrorToast(R.string.log_in_register_date_error);
                return;
            }

            // Month and day are sent 1-based, as the wheel selections plus one.
            windowCall.dateCall((1900 + left.getSelection()), (center.getSelection() + 1), (right.getSelection() + 1));

            this.dismiss();
        }
    }

    /**
     * 设置是否要修改背景
     *
     * @param isAlpha
     */
    public void setIsAlpha(Boolean isAlpha) {
        // Only affects what happens on dismiss; the dim applied in the constructor has already
        // taken place.
        this.isAlpha = isAlpha;
    }

    @Override
    public void onItemSelected(int position, String label) {
        // Both the year and month wheels land here; position and label are ignored and all
        // selections are read afresh.
        selectLinkageData();
    }

    /**
     * Pads to two digits: 7 gives 07, and 12 stays 12.
     */
    private String setTimeFormat(int date) {
        if (date < 10) {
            return "0" + date;
        } else {
            return date + "";
        }
    }


    private void selectLinkageData() {
        ca = Calendar.getInstance();
        int year = 1900 + left.getSelection();
        int month = center.getSelection() + 1;


        Date d = null;

        // The month is zero-padded to fit the yyyy-MM pattern; parsing puts the calendar on the
        // first day of that month.
        String date = year + "-" + (month < 10 ? "0" + month : month + "");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ca.setTime(d);

        mYear = year;
        mMonth = month;
        setDayOfData();
    }

    private void setDayOfData() {
        // The same list instance is cleared and refilled, then passed to the wheel again.
        dayList.clear();
        // This local shadows the field, so the maxDay field keeps the count from construction.
        int maxDay = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
        String day;
        for (int i = 1; i < maxDay + 1; i++) {
            if (PublicUtils.INSTANCE.getCurrentLanguage(true).equals("zh")) {
                day = mActivity.getString(R.string.log_in_register_zl_set_day);
            } else {
                day = "";
            }
            dayList.add(setTimeFormat(i) + day);
        }
        // Keeps the current day if the new month has it, else takes the last day: day 31 (index
        // 30) in a 30-day month becomes index 29, day 30.
        setCycleWheelViewParameter(right, dayList, Math.min(right.getSelection(), maxDay - 1));
    }

    /**
     * Every call resets labels, cycling, selection, colours, divider and a three-row wheel size,
     * so it also refreshes a wheel that is already set up.
     */
    private void setCycleWheelViewParameter(CycleWheelView roleWheelView, List<String> list, int index) {
        roleWheelView.setLabels(list);
        roleWheelView.setCycleEnable(true);
        roleWheelView.setSelection(index);
        // Black labels, a white selected label and transparent solid colours.
        roleWheelView.setLabelColor(Color.parseColor("#000000"));
        roleWheelView.setLabelSelectColor(Color.parseColor("#ffffff"));
        roleWheelView.setSolid(Color.parseColor("#00000000"), Color.parseColor("#00000000"));
        roleWheelView.setDivider(ContextCompat.getColor(mActivity, R.color.description_color), 1);// 分割线
        // A failed setWheelSize is only printed and does not stop the window from building.
        try {
            roleWheelView.setWheelSize(3);
        } catch (CycleWheelView.CycleWheelViewException e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    private void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // Only exactly 1 clears the dim flag; 0.5f from the constructor sets it.
        if (bgAlpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 接口回调 (确认选择日期的回调)
     */
    public interface SelectDateWindowCall {
        void dateCall(int year,int month,int day);
    }
}
