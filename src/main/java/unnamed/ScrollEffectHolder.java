/*
 * Chooses a scroll effect for a NestedScrollView: API 35 and later get the view-backed version,
 * older levels get a legacy one.
 */
package unnamed;

import android.os.Build;

import androidx.core.widget.NestedScrollView;

public final class ScrollEffectHolder {
    public final ScrollEffect effect;

    public ScrollEffectHolder(final NestedScrollView view) {
        effect =
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? new ScrollEffectApi35(view) : new ScrollEffectLegacy((byte) 13);
    }
}
