package unnamed;

import androidx.activity.result.ActivityResultLauncher;

/** An activity-result launcher taking any input (permission names or scan options). */
public final class ResultLauncher {
    private final ActivityResultLauncher<Object> launcher;

    public ResultLauncher(ActivityResultLauncher<Object> launcher) {
        this.launcher = launcher;
    }

    public void launch(Object input) {
        launcher.launch(input);
    }
}
