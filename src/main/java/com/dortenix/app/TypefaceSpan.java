package com.dortenix.app;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets the typeface of the text it covers from a font file in the app's assets.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface m_typeface;

    public TypefaceSpan(Context context, String fontFileName) {
        m_typeface = Typeface.createFromAsset(context.getAssets(), fontFileName);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(m_typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(m_typeface);
    }
}
