/*
 * Closes the resource stored under DeliveryStatusRegistry.KEY in the extras once the observed
 * lifecycle is destroyed. The constructor closes it at once if the lifecycle is already DESTROYED.
 * Otherwise onStateChanged checks the state on every event, then unregisters itself and closes the
 * resource, passing null. A missing resource is skipped.
 */
package unnamed;

public final class SavedStateViewModelCleaner implements StateChangeObserver, CreationExtrasOwner {
   public final NotificationCompatState lifecycle;
   public final ErrorContext extras;

   public SavedStateViewModelCleaner(NotificationCompatState lifecycle, ErrorContext extras) {
      this.lifecycle = lifecycle;
      this.extras = extras;
      if ((LifecycleState) lifecycle.currentState == LifecycleState.DESTROYED) {
         CloseableResource resource = (CloseableResource) extras.get(DeliveryStatusRegistry.KEY);
         if (resource != null) {
            resource.close(null);
         }
      }

   }

   @Override
   public final void onStateChanged(StateSource source, LifecycleEvent event) {
      NotificationCompatState lifecycle = this.lifecycle;
      // compareTo <= 0 treats DESTROYED and any state ordered before it as finished.
      if (((LifecycleState) lifecycle.currentState).compareTo(LifecycleState.DESTROYED) <= 0) {
         lifecycle.removeObserver(this);
         CloseableResource resource = (CloseableResource) this.extras.get(DeliveryStatusRegistry.KEY);
         if (resource != null) {
            resource.close(null);
         }
      }

   }

   @Override
   public final ErrorContext getCreationExtras() {
      return this.extras;
   }
}
