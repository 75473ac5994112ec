/*
 * Turns a raw resource of SVG-style path text into an Android Path, fits that path into the padded
 * view on each size change, and animates a phase from 0 to 1 that onDraw turns into a growing
 * share of the outline. The constructor reads the attributes and parses the path once.
 * onSizeChanged fills mPath and mLength, which onDraw reads. The animator starts on the first
 * attach and drives redraws through mPhase.
 */
package com.calsadex.chapplets.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calsadex.chapplets.R;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Draws the SVG path data held in the raw resource named by svgPath, scaled to fit the view. Once
 * the view is shown the stroke is traced over duration milliseconds, then the fill appears.
 */
public class AnimatedPathView extends View {

    /**
     * Tokens are single M, L or Z letters or signed decimals such as -12.5 or .5; any other
     * character, such as commas and spaces, is skipped.
     */
    private static final Pattern TOKEN = Pattern.compile("[MLZ]|-?[0-9]*\\.?[0-9]+");

    /**
     * Both paints draw mPath; the fill defaults to transparent, so without a fillColor only the
     * stroke shows even after tracing.
     */
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Parsed outline in the resource's own coordinates, kept so each size change rescales from the
     * source rather than from an already scaled copy.
     */
    private final Path mSvgPath;
    /**
     * mSvgPath scaled into the current view bounds; onDraw and the length measure both read this
     * one.
     */
    private final Path mPath = new Path();
    /**
     * Reset and refilled on every frame of the trace, so no new path is allocated per draw.
     */
    private final Path mTraced = new Path();
    private final int mDuration;
    /**
     * Sum of the lengths of all contours of mPath, not just the first contour.
     */
    private float mLength;
    /**
     * Animated value from 0 to 1; at 1 the whole path is filled and stroked instead of traced.
     */
    private float mPhase;
    /**
     * Created on first attach and then kept, so reattaching the view does not replay the trace.
     */
    private ValueAnimator mAnimator;

    public AnimatedPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute defaults are a black stroke one pixel wide, a transparent fill and 1000 ms;
        // every read happens before recycle, after which the TypedArray must not be used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimatedPathView);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(a.getColor(R.styleable.AnimatedPathView_strokeColor, Color.BLACK));
        mStrokePaint.setStrokeWidth(a.getDimension(R.styleable.AnimatedPathView_strokeWidth, 1));
        mFillPaint.setColor(a.getColor(R.styleable.AnimatedPathView_fillColor, Color.TRANSPARENT));
        mDuration = a.getInt(R.styleable.AnimatedPathView_duration, 1000);
        mSvgPath = parsePath(readRaw(a.getResourceId(R.styleable.AnimatedPathView_svgPath, 0)));
        a.recycle();
    }

    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    private String readRaw(int resource) {
        InputStream is = getResources().openRawResource(resource);
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // resource as one string; an empty resource gives an empty string because hasNext is
        // false. Closing the Scanner also closes the stream.
        Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
        String data = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return data;
    }

    /**
     * Reads absolute M, L and Z commands; numbers after M go on as lines, as in SVG.
     */
    private static Path parsePath(String data) {
        Path path = new Path();
        Matcher m = TOKEN.matcher(data);
        // Starting as M lets a leading pair of numbers with no command act as a move.
        char command = 'M';
        while (m.find()) {
            String token = m.group();
            // A letter sets the command for the pairs that follow; Z closes the current contour at
            // once and takes no numbers.
            if (Character.isLetter(token.charAt(0))) {
                command = token.charAt(0);
                if (command == 'Z') {
                    path.close();
                }
                continue;
            }
            float x = Float.parseFloat(token);
            m.find();
            float y = Float.parseFloat(m.group());
            // Only the first pair after M moves, and the switch to L makes later pairs lines: M 0
            // 0 10 0 10 10 gives one move and two lines.
            if (command == 'M') {
                path.moveTo(x, y);
                command = 'L';
            } else {
                path.lineTo(x, y);
            }
        }
        return path;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is centred on the path, so half its width is kept inside the padding to stop
        // the outline being clipped at the edges.
        float inset = mStrokePaint.getStrokeWidth() / 2;
        RectF bounds = new RectF();
        mSvgPath.computeBounds(bounds, true);
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio: a 10 by 10 outline in a 100 by 50 view with no padding
        // and a 2 px stroke maps into 1..99 by 1..49, so it scales 4.8 times and is centred
        // across.
        matrix.setRectToRect(bounds, new RectF(getPaddingLeft() + inset, getPaddingTop() + inset,
                w - getPaddingRight() - inset, h - getPaddingBottom() - inset),
                Matrix.ScaleToFit.CENTER);
        mSvgPath.transform(matrix, mPath);
        // Reset before summing; PathMeasure starts on the first contour, so the do-while counts it
        // before nextContour steps to each later one.
        mLength = 0;
        PathMeasure measure = new PathMeasure(mPath, false);
        do {
            mLength += measure.getLength();
        } while (measure.nextContour());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(mDuration);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame stores the phase and requests a redraw; the final frame gives 1f,
                    // which switches onDraw to the filled form.
                    mPhase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill is drawn before the stroke so the outline stays on top of it.
        if (mPhase >= 1f) {
            canvas.drawPath(mPath, mFillPaint);
            canvas.drawPath(mPath, mStrokePaint);
            return;
        }
        // Traces the contours in order until the animated share of the whole length is drawn.
        mTraced.reset();
        // Example: contours of 30 and 70 px at phase 0.5 give left 50; the first contour is copied
        // whole, left drops to 20, and the first 20 px of the second follow.
        float left = mPhase * mLength;
        PathMeasure measure = new PathMeasure(mPath, false);
        do {
            // startWithMoveTo true starts each copied piece with a move, so separate contours are
            // not joined by a line.
            measure.getSegment(0, Math.min(left, measure.getLength()), mTraced, true);
            left -= measure.getLength();
        } while (left > 0 && measure.nextContour());
        canvas.drawPath(mTraced, mStrokePaint);
    }
}
