package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the onboarding screen: AppCompatActivity, with result launchers typed as the screen keeps them. */
public class BaseActivity extends AppCompatActivity {

    public ResultLauncher registerForActivityResult(ResultContract contract, ResultCallback callback) {
        return new ResultLauncher(super.registerForActivityResult(contract, callback));
    }
}
