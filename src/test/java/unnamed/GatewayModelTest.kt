package unnamed

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 27: the model combines the service state with the screen's UI state. */
@RunWith(RobolectricTestRunner::class)
class GatewayModelTest {

    @Test
    fun modelStateFollowsServiceStateAndUiState() {
        val model = GatewayModel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Pair(StoppedState, null), model.state.value)

        model.uiState.value = "editing"
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Pair(StoppedState, "editing"), model.state.value)
    }
}
