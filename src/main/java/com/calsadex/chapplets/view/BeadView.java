package com.calsadex.chapplets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calsadex.chapplets.R;

/**
 * Represents a bead in a chaplet. A Chaplet is a rope with a line of beads.
 */
public class BeadView extends ImageView {
    private static final String TAG = BeadView.class.getSimpleName();

    private int mWidth;
    private int mHeight;

    private Paint mPaint;

    private int mRopeWidth;

    private BeadType mType;

    public BeadView(Context context) {
        super(context);
        init();
    }

    public BeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all constructors so the paint, rope width and default type exist before the first
     * draw.
     */
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.grey));
        mRopeWidth = getResources().getDimensionPixelSize(R.dimen.rope_width);

        //By default, assume the bead is in the middle of the line
        mType = BeadType.MIDDLE;
    }

    /**
     * onDraw reads the type, so a change made after the bead is drawn shows only on its next draw.
     */
    public void setType(BeadType beadType) {
        mType = beadType;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // ImageView's measure replaces the offered size, so the rope uses the size it settled on.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mHeight = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the rope segment through the bead depending on its position in the line
        switch (mType) {
            case FIRST:
                canvas.drawRect((mWidth / 2) - (mRopeWidth / 2), mHeight / 2,
                        (mWidth / 2) + (mRopeWidth / 2), mHeight, mPaint);
                break;
            case MIDDLE:
                canvas.drawRect((mWidth / 2) - (mRopeWidth / 2), 0,
                        (mWidth / 2) + (mRopeWidth / 2), mHeight, mPaint);
                break;
            case LAST:
                canvas.drawRect((mWidth / 2) - (mRopeWidth / 2), 0,
                        (mWidth / 2) + (mRopeWidth / 2), mHeight / 2, mPaint);
                break;
        }
        // The rope is drawn first, so the bead image is painted over it.
        super.onDraw(canvas);
    }

    public enum BeadType {
        FIRST, MIDDLE, LAST
    }
}
