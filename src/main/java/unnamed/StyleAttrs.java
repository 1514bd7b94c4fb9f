/*
 * Re-exports the app's R.styleable.MoonPhaseView array as a constant, so classes outside that
 * resource package can read it by the same indexes.
 */
package unnamed;

import net.callenex.bluelinesolarinfo.R;

/**
 * Styleable attribute arrays that views in other packages read.
 */
public final class StyleAttrs {
    /** The MoonPhaseView attributes; index 0 is moonPhaseDeg. */
    public static final int[] MOON_PHASE_VIEW = R.styleable.MoonPhaseView;

    private StyleAttrs() {
    }
}
