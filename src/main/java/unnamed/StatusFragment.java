package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** The status tab (StatusScreen in the Kotlin files). */
public class StatusFragment extends Fragment {
    public CardBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = CardBinding.inflate(inflater, container);
        return binding.root;
    }
}
