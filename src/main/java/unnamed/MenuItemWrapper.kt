package unnamed

import android.content.Context
import androidx.appcompat.view.menu.MenuItemWrapperICS

/**
 * Two merged library types: AppCompat's MenuItemWrapperICS (FragmentStore's action-mode adapter) and a
 * MenuHostHelper provider entry whose `provider` answers item selection (TaskDispatcher kind 2).
 */
class MenuItemWrapper(context: Context, item: CompatMenuItem) : MenuItemWrapperICS(context, item) {
    lateinit var provider: Provider

    /** MenuProvider.onMenuItemSelected. */
    fun interface Provider {
        fun onSelected(): Boolean
    }
}
