/*
 * Draws a badge with a number centered on top: a single-color circle, a circle split into left and
 * right halves, or four quadrants, all at partial opacity, or a dark gray fill when selected. The
 * constructors set the colors and theme flags (the two-argument form reads them from XML
 * attributes), then init builds the two paints from those values. onMeasure sizes the view toward
 * a square, and onDraw relies on that because it uses half the width as the vertical center too.
 * The setters change state and ask for a redraw, and setText also measures the text bounds that
 * onDraw uses for vertical centering.
 */
package org.melraren.votifantacalciofantamanager.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.melraren.votifantacalciofantamanager.R;

public class PriceTextView extends View {

    private static final String TAG = "PriceTextView";
    /**
     * Fill alpha out of 255. Each branch calls setAlpha right after setColor, because
     * Paint.setColor replaces the alpha channel with the color's own.
     */
    private static final int ALPHA = 200;
    private static final int TEXT_ALPHA = 20;
    private RectF mRectF;
    private Paint mTextPaint;
    private Paint mRectPaint;
    private String mText;
    /**
     * Bounds of mText as measured by setText. Until setText runs they stay empty, so onDraw puts
     * the text baseline exactly at half the width.
     */
    private Rect mTextRect;
    private boolean mIsSelected = false;
    /**
     * As an ARGB int, -1 has every bit set, which is opaque white. init copies it into the text
     * paint.
     */
    private int mTextColor = -1;
    private int mSecondaryColor;
    private int mPrimaryColor;
    private int mTextSize;
    private boolean mUseStripes;
    private boolean mUseSquaresTheme;
    private boolean mUseUniqueTheme;

    /**
     * Every theme flag stays false here, so onDraw takes the squares branch until a setter picks
     * another theme. The text starts as in the XML constructor.
     */
    public PriceTextView(Context context) {
        super(context);

        mTextRect = new Rect();
        mText = "10";
        init();
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTextRect = new Rect();
        // Attributes are resolved through the theme so that styles can supply them. The TypedArray
        // has to be recycled, which is why recycle sits in the finally block.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PriceTextView, 0, 0);
        try {
            mText = "10";
            mPrimaryColor = ta.getColor(R.styleable.PriceTextView_primaryColor, context.getResources().getColor(R.color.white));
            mSecondaryColor = ta.getColor(R.styleable.PriceTextView_secondaryColor, context.getResources().getColor(R.color.white));
            mUseStripes = ta.getBoolean(R.styleable.PriceTextView_useStripes, false);
            mUseUniqueTheme = ta.getBoolean(R.styleable.PriceTextView_useUniqueStripes, false);
            mUseUniqueTheme = ta.getBoolean(R.styleable.PriceTextView_useStripes, false);
            // The text size falls back to 50 pixels when the layout gives no textSize.
            mTextSize = ta.getDimensionPixelSize(R.styleable.PriceTextView_textSize, 50);

            // No theme or more than one theme set: fall back to stripes
            if((!mUseUniqueTheme && !mUseStripes) || (mUseUniqueTheme && mUseStripes)) {
                mUseStripes = true;
                mUseUniqueTheme = false;
            }
        } finally {
            ta.recycle();
        }

        // init runs last because it copies mTextColor and mTextSize into the text paint; called
        // any earlier, it would take the defaults instead.
        init();
    }

    // ******** LIFECYCLE METHOD ********

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes of the specs are read, never their modes. Width is at least the padding
        // plus the suggested minimum, and height is capped at width plus vertical padding.
        // Example: width spec 120, height spec 400 and no padding give 120x120, while a height
        // spec of 80 gives 120x80 and leaves the width-sized circle reaching past the bottom edge.
        int minw = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int w = Math.max(minw, MeasureSpec.getSize(widthMeasureSpec));

        int minh = w + getPaddingBottom() + getPaddingTop();
        int h = Math.min(MeasureSpec.getSize(heightMeasureSpec), minh);

        setMeasuredDimension(w, h);
    }

    private void init() {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAlpha(TEXT_ALPHA);

        mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setStyle(Paint.Style.FILL);

        // Placeholder color only: every onDraw branch sets its own color before it draws.
        mRectPaint.setColor(getResources().getColor(R.color.black));

        mRectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // x is half the width. It is the horizontal center and also, for the circle, the stripes
        // and the text, the vertical center, which matches the view only when it is square.
        float x = getWidth() / 2.0F;

        if (!mIsSelected) {
            if(mUseUniqueTheme) {
                // DRAW CIRCLE
                mRectPaint.setColor(mPrimaryColor);
                mRectPaint.setAlpha(ALPHA);
                // Integer division: a width of 101 gives a center and radius of 50.
                canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, mRectPaint);
                mTextPaint.setColor(mSecondaryColor);
            } else if(mUseStripes) {
                // DRAW STRIPES
                mRectF.set(0, 0, x * 2, x * 2);
                mTextPaint.setColor(mTextColor);

                mRectPaint.setColor(mPrimaryColor);
                mRectPaint.setAlpha(ALPHA);
                // Android angles start at 3 o'clock and grow clockwise. Starting at 90 (bottom)
                // and sweeping 180 fills the left half with the primary color, and the -180 sweep
                // below runs the other way to fill the right half with the secondary color.
                canvas.drawArc(mRectF, 90, 180, true, mRectPaint);

                mRectPaint.setColor(mSecondaryColor);
                mRectPaint.setAlpha(ALPHA);
                canvas.drawArc(mRectF, 90, -180, true, mRectPaint);
            } else {
                // Squares are drawn whenever the unique and stripes flags are both false. They
                // split the view's own height, wherever the view sits in its parent.
                mTextPaint.setColor(mTextColor);

                // DRAW SQUARES
                // 1
                mRectPaint.setColor(mPrimaryColor);
                mRectPaint.setAlpha(ALPHA);
                // Top-left and bottom-right get the primary color and the other two get the
                // secondary, a checkerboard. In a 100x100 view each square is 50x50.
                canvas.drawRect(0,0,x,getHeight() / 2, mRectPaint);
                // 3
                mRectPaint.setColor(mSecondaryColor);
                mRectPaint.setAlpha(ALPHA);
                canvas.drawRect(x,0,x*2,getHeight() / 2, mRectPaint);
                // 2
                mRectPaint.setColor(mSecondaryColor);
                mRectPaint.setAlpha(ALPHA);
                canvas.drawRect(0,getHeight() / 2,x,getHeight(), mRectPaint);
                // 4
                mRectPaint.setColor(mPrimaryColor);
                mRectPaint.setAlpha(ALPHA);
                canvas.drawRect(x,getHeight() / 2,x*2,getHeight(), mRectPaint);
            }
        } else {
            // Selection overrides every theme: the whole view is filled with dark gray and the
            // text turns light gray.
            mRectPaint.setColor(Color.DKGRAY);
            mRectPaint.setAlpha(ALPHA);
            canvas.drawRect(0, 0, getWidth(), getHeight(), mRectPaint);
            mTextPaint.setColor(Color.LTGRAY);
        }

        // Soft shadow with a 2.5 px blur, offset one pixel left and one pixel down.
        mTextPaint.setShadowLayer(2.5f, -1, 1, Color.DKGRAY);

        // Align.CENTER centers the text on x. The baseline sits half the measured text height
        // below the middle: width 100 and a bounds height of 20 give a baseline at 10 + 50 = 60.
        canvas.drawText(
                mText,
                x,
                mTextRect.height() / 2 + x,
                mTextPaint);

    }

    /**
     * Each color and theme setter both repaints and requests a new layout.
     */
    public void setPrimaryColor(int _color) {
        mPrimaryColor = _color;
        invalidate();
        requestLayout();
    }

    public void setSecondaryColor(int _color) {
        mSecondaryColor = _color;
        invalidate();
        requestLayout();
    }

    /**
     * Turning stripes on clears the circle theme. Turning it off leaves the other flag as it was,
     * so with both off onDraw draws squares.
     */
    public void setUseStripes(boolean _bool) {
        mUseStripes = _bool;
        if(mUseStripes) {
            mUseUniqueTheme = false;
        }
        invalidate();
        requestLayout();
    }

    /**
     * Mirrors setUseStripes: turning the circle on clears stripes, and turning it off can likewise
     * leave the squares showing.
     */
    public void setUseUniqueTheme(boolean _bool) {
        mUseUniqueTheme = _bool;
        if(mUseUniqueTheme) {
            mUseStripes = false;
        }
        invalidate();
        requestLayout();
    }

    public String getText() {
        return mText;
    }

    /**
     * Bounds are measured with the paint's current text size and drive vertical centering in
     * onDraw. A null text throws at length(). Only a redraw is requested, because the measured
     * size does not depend on the text.
     */
    public void setText(String text) {
        mText = text;
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextRect);
        invalidate();
    }

    /**
     * Passing true clears both other flags, so onDraw falls through to the squares branch. Passing
     * false changes neither of them.
     */
    public void setUseSquaresTheme(boolean useSquaresTheme) {
        mUseSquaresTheme = useSquaresTheme;
        if(mUseSquaresTheme) {
            mUseStripes = false;
            mUseUniqueTheme = false;
        }
        invalidate();
        requestLayout();
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    /**
     * Returns early when the state is unchanged, which skips a redundant redraw.
     */
    public void setAsSelected(boolean isSelected) {
        if(mIsSelected == isSelected) return;
        mIsSelected = isSelected;

        invalidate();
    }

}
