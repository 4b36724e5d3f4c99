/*
 * Text view that draws each frame twice: first as a stroked outline in a configurable color and
 * width, then as normal filled text over it. The width and color are read from the OutLineTextView
 * styleable attributes when the view is constructed.
 */
package com.fenvotro.dooriseo.utill;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvotro.dooriseo.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OutLineTextView extends AppCompatTextView {
    private float strokeWidthVal;
    private int strokeColor;
    public OutLineTextView(Context context) {
        // Mask 6 sets bits 2 and 4, so attrs become null and defStyleAttr becomes 0.
        this(context, null, 0, 6, null);
    }

    public OutLineTextView(Context context, AttributeSet attrs) {
        // Mask 0 keeps both: the platform text view style, as TextView itself uses when inflated.
        this(context, attrs, android.R.attr.textViewStyle, 0, null);
    }

    public OutLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.OutLineTextView);
        // The stroke width defaults to 0.5 and the stroke color to opaque white.
        strokeWidthVal = attributes.getFloat(R.styleable.OutLineTextView_textStrokeWidth, 0.5f);
        strokeColor = attributes.getColor(R.styleable.OutLineTextView_textStrokeColor, Color.WHITE);
        attributes.recycle();

    }
    public OutLineTextView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of mask drops attrs and bit 4 drops defStyleAttr; the marker argument is ignored.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The full ColorStateList is saved so that the fill pass restores state-dependent colors,
        // because setTextColor with an int replaces the list.
        ColorStateList currentTextColor = getTextColors();

        // first pass draws the outline, second pass the filled text on top
        getPaint().setStyle(Paint.Style.STROKE);
        getPaint().setStrokeWidth(strokeWidthVal);
        setTextColor(strokeColor);

        super.onDraw(canvas);
        getPaint().setStyle(Paint.Style.FILL);
        setTextColor(currentTextColor);

        super.onDraw(canvas);
    }
}
