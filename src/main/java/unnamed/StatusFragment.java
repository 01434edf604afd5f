package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * The status tab: the service's state card, today's counters and the issue cards, observed while
 * the view is started (StatusScreen to Kotlin callers).
 */
public class StatusFragment extends Fragment {
    public CardBinding binding;
    public Prefs prefs;
    public LayoutInflater layoutInflater;
    /** The service state combined with this screen's resume tick; the status card shows it. */
    public GatewayModel model;
    /** Pending inbound SMS, set by the issues combiner before the issue cards render. */
    public int pendingInboundCount;
    /** Ticks on each resume so the issue list re-checks permissions and system settings. */
    private final MutableStateFlow<Long> resumeTick = StateFlowKt.MutableStateFlow(0L);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        binding = CardBinding.inflate(inflater, container);
        return binding.root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        prefs = new Prefs(requireContext(), (byte) 0);
        model = new ViewModelProvider(this).get(GatewayModel.class);
        StatusObservation.start(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTick.setValue(System.currentTimeMillis());
        // The card is drawn again too: what it offers depends on permissions the user may just have granted.
        model.getUiState().setValue(resumeTick.getValue());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        layoutInflater = null;
    }

    public MutableStateFlow<Long> getResumeTick() {
        return resumeTick;
    }

    public Lifecycle currentLifecycle() {
        return getViewLifecycleOwner().getLifecycle();
    }

    /** Writes one of today's counters. */
    public void bindValue(TextView view, int count) {
        view.setText(String.valueOf(count));
    }
}
