/*
 * Draws the word LOADING centred in the view with a ring of eight shrinking dots around it,
 * redrawing every 200 ms so the ring turns 45 degrees per frame. Attach and detach toggle a flag
 * that decides whether onDraw schedules its next frame, so the loop stops once the view leaves its
 * window.
 */
package com.meldano.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.meldano.util.SizeUtil;

/**
 * 简单加载的ImageView
 */
public class LoadingImageView extends View {
    private static final String TAG = LoadingImageView.class.getSimpleName();
    /**
     * 旋转的角度
     */
    private final int	ANGLE		  = 45;
    /**
     * 360度
     */
    private final int	MAX_ANGLE	  = 360;
    /**
     * 画圆点个数
     */
    private final int	POINT_NUM	  = 8;

    private final String TEXT = "LOADING";
    /**
     * 初始影响点半径
     */
    private float		pointRadius;
    /**
     * 每次增加影响点半径
     */
    private float		addValue;
    /**
     * 影响点最大半径
     */
    private float		maxValue;
    /**
     * 旋转的角度
     */
    private int			rotAngle	  = 0;
    /**
     * 每次的差值
     */
    private float		delValue	  = 0f;

    private Paint mPaint;

    private Paint.FontMetrics fm;

    /**
     * Set on detach so onDraw stops posting the next frame; cleared again on attach.
     */
    private boolean isExitDraw = false;

    public LoadingImageView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Converted from dp once; dots start at 3dp radius and shrink by 0.25dp per dot, wrapping
        // at 2dp.
        pointRadius = SizeUtil.dp2px(getContext(), 3f);
        addValue = SizeUtil.dp2px(getContext(), 0.25f);
        maxValue = SizeUtil.dp2px(getContext(), 2f);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xFF21BBF0);
        mPaint.setTextSize(SizeUtil.sp2px(getContext(), 6f));
        fm = mPaint.getFontMetrics();
    }

    /**
     * 画Item
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int startX = getBaseX();
        int startY = getBaseY();
        // Drawn before any rotation so the text stays upright.
        canvas.drawText(TEXT, startX, startY, mPaint);

        /******************Draw Point*******************/
        rotAngle += ANGLE;
        // Steps 45, 90 and so on up to 315, then back to 0, turning the ring one dot position per
        // frame.
        rotAngle %= MAX_ANGLE;
        canvas.rotate(rotAngle, (getWidth()) / 2, (getHeight()) / 2);
        for (int n = 0; n < POINT_NUM; n++) {
            // Each dot is centred at y equal to its radius, so it touches the top edge before
            // rotation.
            canvas.drawCircle((getWidth()) / 2, pointRadius - delValue,
                    pointRadius - delValue, mPaint);
            // Turning 315 degrees equals turning back 45, placing the next dot one slot around the
            // ring.
            canvas.rotate(MAX_ANGLE - ANGLE, (getWidth()) / 2,
                    (getHeight()) / 2);
            delValue += addValue;
            // delValue persists across frames, so radii run 3dp, 2.75dp and so on toward 1.25dp
            // before wrapping.
            delValue %= maxValue;
        }

        if (!isExitDraw) {
            postInvalidateDelayed(200); // 更新界面（200毫秒）
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        isExitDraw = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        isExitDraw = true;
    }

    private int getBaseX() {
        int dis = (int) (getWidth() - getFontlength());
        if(dis <= 0) dis = 0;
        return dis / 2;
    }

    private int getBaseY() {
        int dis = (int) (getHeight() - getFontHeight());
        if(dis <= 0) dis = 0;
        // Subtracting the negative ascent gives a baseline; height 100, font height 10 and ascent
        // -8 give 45 + 8 = 53.
        return (int) (dis / 2 - fm.ascent);

    }

    /**
     * @return 返回指定笔和文本的长度
     */
    private float getFontlength() {
        float result = 0.0f;

        if (mPaint != null) {
            result = mPaint.measureText(TEXT);
        }

        return result;
    }

    /**
     * @return 返回指定笔的文本高度
     */
    private float getFontHeight() {
        float result = 0.0f;

        if (fm != null) {
            result = fm.descent - fm.ascent;
        }

        return result;
    }

}
