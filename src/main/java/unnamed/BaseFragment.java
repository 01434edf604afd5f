package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The app's fragment base (an AndroidX Fragment). The fields stand for Fragment internals that
 * FragmentStore's fragment-registry part reaches (mAdded, mWho, mChildFragmentManager.mFragmentStore,
 * mRetainInstance); AndroidX keeps its own, so nothing in the app sets them.
 */
public class BaseFragment extends Fragment {
    public boolean added;
    public String who;
    public boolean retained;
    public final ChildManager childManager = new ChildManager();

    public BaseFragment() {
    }

    public BaseFragment(int layoutRes) {
        super(layoutRes);
    }

    /** FragmentManager as its store is reached. */
    public static final class ChildManager {
        public FragmentStore store;
    }
}
