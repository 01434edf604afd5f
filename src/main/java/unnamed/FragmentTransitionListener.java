/*
 * Finishes a fragment view's animated transition when its Animator ends. It tells the container
 * the view transition is over, applies the operation's final state to the view if the animation
 * was a hide, signals the completion callback, and logs at verbose level when logging level 2 is
 * enabled.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentManager;

public final class FragmentTransitionListener extends AnimatorListenerAdapter {
	public final ViewGroup container;

	public final View view;

	public final boolean isHide;

	public final FragmentOperation operation;

	public final AnimationCompletion completion;

	public FragmentTransitionListener(
		final ViewGroup container,
		final View view,
		final boolean isHide,
		final FragmentOperation operation,
		final AnimationCompletion completion) {
		this.container = container;
		this.view = view;
		this.isHide = isHide;
		this.operation = operation;
		this.completion = completion;
	}

	@Override
	public final void onAnimationEnd(final Animator animator) {
		final ViewGroup container = this.container;
		final View view = this.view;
		// endViewTransition lets the container finish removing a view it had kept attached for the
		// animation, and it runs before the final state is applied.
		container.endViewTransition(view);
		final boolean isHide = this.isHide;
		final FragmentOperation operation = this.operation;
		if (isHide) {
			operation.finalState.applyState(view);
		}
		completion.complete();
		if (FragmentManager.isLoggingEnabled(Log.VERBOSE)) {
			Log.v("FragmentManager", "Animator from operation " + operation + " has ended.");
		}
	}
}
