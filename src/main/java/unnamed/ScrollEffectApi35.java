package unnamed;

import android.view.ScrollFeedbackProvider;

import androidx.core.widget.NestedScrollView;

/** Scroll effect backed by the platform's ScrollFeedbackProvider (API 35 and later). */
public final class ScrollEffectApi35 implements ScrollEffect {
    public final ScrollFeedbackProvider provider;

    public ScrollEffectApi35(NestedScrollView view) {
        provider = ScrollFeedbackProvider.createProvider(view);
    }
}
