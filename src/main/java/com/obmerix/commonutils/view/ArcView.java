/*
 * Draws a ring-shaped progress indicator. Each onDraw rebuilds the paint, then drawArc strokes a
 * background track and lays a progress-colored arc over it. Setters store state and post a redraw.
 * setValues switches to a continuous sweep proportional to current over max, while setSegmentMode
 * switches to three fixed segments, the first few of which are highlighted.
 */
package com.obmerix.commonutils.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obmerix.commonutils.R;

public class ArcView extends View {


    /**
     * Canvas angles start at three o'clock and grow clockwise, so 270 starts the arc at the top.
     */
    private float startAngle = 270;
    private float mAngle = 360;
    private float mIncludedAngle = 0; // 进度包含的角度
    private float mStrokeWith = 5.0f;
    private int mProgressColor = Color.parseColor("#08A8FA");
    /**
     * Zero means no custom color, so initPaint falls back to the comment_color resource at alpha
     * 100; a color value of exactly 0 therefore cannot be chosen.
     */
    private int mBgColor = 0;
    private boolean mIsSegmentMode = false;
    private int mSegmentCount = 0;
    /**
     * Gap in degrees between neighbouring segments in segment mode.
     */
    private float mSegmentGap = 12f;

    private Context mContext;

    /**
     * View 的中心点
     */
    private float centerX;
    private float centerY;
    private Paint mArcPaint;

    public ArcView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // The paint is rebuilt on every draw because drawArc switches its color to the progress
        // color; rebuilding restores the background color before the track is drawn again.
        initPaint();
        drawArc(canvas);
    }

    private void initPaint(){
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mArcPaint.setAntiAlias(true);
        if (0 != mBgColor) {
            mArcPaint.setColor(mBgColor);
        } else {
            mArcPaint.setColor(ContextCompat.getColor(mContext, R.color.comment_color));
            mArcPaint.setAlpha(100);
        }
        mArcPaint.setStrokeJoin(Paint.Join.ROUND);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(dp2px(mStrokeWith));

    }

    private void drawArc(Canvas canvas){
        // Insetting by half the stroke width keeps the stroked ring inside the view bounds.
        RectF rectF = new RectF(dp2px(mStrokeWith / 2), dp2px(mStrokeWith / 2), getWidth() - dp2px(mStrokeWith / 2), getHeight() - dp2px(mStrokeWith / 2));
        if (mIsSegmentMode) {
            // With the defaults, (360 - 36) / 3 gives 108 degrees per segment, with starts at 276,
            // 396 and 516. That leaves a 12-degree gap between segments and half a gap at each
            // end.
            float sweepPerSegment = (mAngle - mSegmentGap * 3) / 3f;
            float startOffset = startAngle + mSegmentGap / 2f;
            for (int i = 0; i < 3; i++) {
                canvas.drawArc(rectF, startOffset + i * (sweepPerSegment + mSegmentGap), sweepPerSegment, false, mArcPaint);
            }
            mArcPaint.setColor(mProgressColor);
            // The track is drawn first, so the highlighted segments are painted over the same
            // three positions.
            for (int i = 0; i < mSegmentCount && i < 3; i++) {
                canvas.drawArc(rectF, startOffset + i * (sweepPerSegment + mSegmentGap), sweepPerSegment, false, mArcPaint);
            }
            return;
        }
        //画弧
        canvas.drawArc(rectF, startAngle, mAngle, false, mArcPaint);
        //焕画自定义颜色的， 实现进度条
        mArcPaint.setColor(mProgressColor);
        canvas.drawArc(rectF, startAngle, mIncludedAngle, false, mArcPaint);
    }

    /**
     * 设置当前值以及最大值
     *
     * @param maxProgress: 最大值
     * @param curProgress: 当前值
     */
    public void setValues(int maxProgress, int curProgress) {
        mIsSegmentMode = false;
        if (curProgress > maxProgress) curProgress = maxProgress;
        // The cast makes the division float, avoiding integer truncation: max 100 and current 25
        // give 0.25 * 360 = 90 degrees.
        mIncludedAngle = (float) curProgress / maxProgress * mAngle;
        postInvalidate();
    }

    public void setSegmentMode(int activeSegments) {
        mIsSegmentMode = true;
        // Clamped to 0..3 because drawArc always lays out exactly three segments.
        mSegmentCount = Math.max(0, Math.min(3, activeSegments));
        postInvalidate();
    }

    public void setProgressColor(int progressColor) {
        this.mProgressColor = progressColor;
        postInvalidate();
    }

    public void setBgColor(int bgColor) {
        this.mBgColor = bgColor;
        postInvalidate();
    }

    public void setStrokeWidthDp(float strokeWidthDp) {
        this.mStrokeWith = strokeWidthDp;
        postInvalidate();
    }

    private float dp2px(float value) {
        // Uses the system display density rather than this view's context resources.
        return value * Resources.getSystem().getDisplayMetrics().density;
    }



}
