package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** View lookups of generated view bindings (AndroidX ViewBindings). */
public final class ViewFinder {
    private ViewFinder() {
    }

    /** The view with this id among the root's descendants (not the root itself), or null. */
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
