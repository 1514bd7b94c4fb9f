/*
 * Draws a moon-phase icon from an angle in degrees. The angle comes from the first entry of the
 * styled attributes in a layout, or from setMoonPhaseDeg, which also forces a redraw. Until an
 * angle is set it stays at -1 and nothing is drawn. onDraw resolves the theme's primary text color
 * and passes MoonPhaseDrawer.draw two fill paints in that color: an opaque one, and a faint one at
 * alpha 50.
 */
package net.callenex.androidlib.bluelineastroandroidlib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import unnamed.MoonPhaseDrawer;
import unnamed.StyleAttrs;

public class MoonPhaseView extends View {

    /**
     * -1 marks the phase as unset. Both the constructor default and onDraw's threshold depend on
     * this sentinel.
     */
    public float moonPhaseDeg = -1;
    /**
     * Alpha on the 0–255 scale for the moon paint, so 50 gives about 20% opacity (50 / 255 ≈
     * 0.196).
     */
    public final int alpha = 50;

    public MoonPhaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray sa = context.obtainStyledAttributes(attrs, StyleAttrs.MOON_PHASE_VIEW);
            // Index 0 is the first attribute of StyleAttrs.MOON_PHASE_VIEW. The default of -1
            // keeps the view unset when the layout omits it.
            moonPhaseDeg = sa.getFloat(0, -1);
            sa.recycle();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only values below -0.01 count as unset, so a phase of exactly 0 degrees is still drawn.
        if (moonPhaseDeg < -0.01) {
            // phase not set yet
            return;
        }

        // prepare drawer parameters
        int cPrimary;
        {
            TypedValue tv = new TypedValue();
            getContext().getTheme().resolveAttribute(
                    android.R.attr.textColorPrimary, tv, true);
            // A nonzero resourceId means the attribute resolved to a color resource, which is
            // loaded against the theme. Otherwise tv.data already holds the raw color value.
            if (tv.resourceId != 0) {
                cPrimary = getResources().getColor(
                        tv.resourceId,
                        getContext().getTheme()
                );
            } else {
                cPrimary = tv.data;
            }
        }
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(cPrimary);
        backgroundPaint.setStyle(Paint.Style.FILL);
        Paint moonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        moonPaint.setColor(cPrimary);
        // setColor also sets alpha, so alpha must be applied after it or it would be overwritten.
        moonPaint.setAlpha(alpha);
        moonPaint.setStyle(Paint.Style.FILL);

        // The moon icon is drawn by calling the drawer function.
        MoonPhaseDrawer.draw(
                canvas,
                moonPhaseDeg,
                backgroundPaint,
                moonPaint
        );
    }

    public void setMoonPhaseDeg(float moonPhaseDeg) {
        this.moonPhaseDeg = moonPhaseDeg;
        // invalidate schedules a new onDraw, so the icon shows the new angle.
        invalidate();
    }
}
