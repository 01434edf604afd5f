/*
 * Draws a progress indicator, delegating geometry to an IndicatorDrawer and timing to an
 * IndicatorState whose segments list holds the moving pieces. The constructor makes this drawable
 * the state's owner. changeVisible stops the state when it is not running and starts it when the
 * drawable becomes visible with animation. When the system animator duration scale is 0 and a
 * static drawable is set, both visibility changes and drawing go to that drawable. draw otherwise
 * renders the track, then an optional gap-filling indicator, then each segment.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.provider.Settings;

import java.util.List;

public final class ProgressIndicatorDrawable extends BaseIndicatorDrawable {
   public StaticDrawable staticDrawable;
   public final IndicatorDrawer indicator;
   public IndicatorState state;

   @Override
   public final boolean changeVisible(boolean visible, boolean restart, boolean animate) {
      boolean changed = super.changeVisible(visible, restart, animate);
      // With animations off, the static drawable's own setVisible result is returned, and the
      // state start and stop below are skipped.
      if (this.animatorHolder != null && Settings.Global.getFloat(this.context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0F) == 0.0F) {
         StaticDrawable staticDrawable = this.staticDrawable;
         if (staticDrawable != null) {
            return staticDrawable.setVisible(visible, restart);
         }
      }

      // The stop comes before the start check, so a call with visible and animate both set leaves
      // the state started.
      if (!this.isRunning()) {
         this.state.stop();
      }

      if (visible && animate) {
         this.state.start();
      }

      return changed;
   }

   @Override
   public final void draw(Canvas canvas) {
      // Nothing is drawn for empty bounds, for an invisible drawable, or when getClipBounds
      // returns false because the canvas clip is empty.
      if (!this.getBounds().isEmpty() && this.isVisible() && canvas.getClipBounds(this.clipBounds)) {
         int i = 0;
         IndicatorSpec spec = this.spec;
         // with animations disabled, a static drawable stands in for the indicator
         if (this.animatorHolder != null && Settings.Global.getFloat(this.context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1.0F) == 0.0F) {
            Drawable staticDrawable = this.staticDrawable;
            if (staticDrawable != null) {
               staticDrawable.setBounds(this.getBounds());
               this.staticDrawable.setTint(spec.colors[0]);
               this.staticDrawable.draw(canvas);
               return;
            }
         }

         canvas.save();
         Rect bounds = this.getBounds();
         float progress = this.getProgress();
         ValueAnimator showAnimator = this.showAnimator;
         boolean showing = showAnimator != null && showAnimator.isRunning();
         ValueAnimator hideAnimator = this.hideAnimator;
         boolean hiding = hideAnimator != null && hideAnimator.isRunning();
         IndicatorDrawer indicator = this.indicator;
         indicator.renderer.prepare();
         indicator.drawTrack(canvas, bounds, progress, showing, hiding);
         int animationType = spec.animationType;
         int colorIndex = this.colorIndex;
         // fullSpan holds for circular specs and for linear specs flagged fullSpan. solid also
         // needs animation type 0 and isSolidTrack(false) to be false, and then a single indicator
         // pass covers 0 to 1.
         boolean fullSpan = spec instanceof CircularSpec || (spec instanceof LinearSpec && ((LinearSpec) spec).fullSpan);
         boolean solid = fullSpan && animationType == 0 && !spec.isSolidTrack(false);
         Paint paint = this.paint;
         if (solid) {
            this.indicator.drawIndicator(canvas, paint, 0.0F, 1.0F, spec.color, colorIndex, 0);
         } else if (fullSpan) {
            Segment first = (Segment) this.state.segments.get(0);
            List segments = this.state.segments;
            Segment last = (Segment) segments.get(segments.size() - 1);
            IndicatorDrawer drawer = this.indicator;
            if (drawer instanceof CircularDrawer) {
               drawer.drawIndicator(canvas, paint, 0.0F, first.end, spec.color, colorIndex, animationType);
               this.indicator.drawIndicator(canvas, paint, last.start, 1.0F, spec.color, colorIndex, animationType);
            } else {
               canvas.save();
               canvas.rotate(last.rotation);
               this.indicator.drawIndicator(canvas, paint, last.start, first.end + 1.0F, spec.color, colorIndex, animationType);
               canvas.restore();
            }
         }

         for (; i < this.state.segments.size(); i++) {
            Segment segment = (Segment) this.state.segments.get(i);
            // Each segment's offset is refreshed from computeOffset just before it is drawn.
            segment.offset = this.computeOffset();
            this.indicator.drawSegment(canvas, paint, segment, this.colorIndex);
            // For full-span, non-solid indicators, the stretch from the previous segment's start
            // to this segment's end is also drawn.
            if (i > 0 && !solid && fullSpan) {
               float previousStart = ((Segment) this.state.segments.get(i - 1)).start;
               this.indicator.drawIndicator(canvas, paint, previousStart, segment.end, spec.color, colorIndex, animationType);
            }
         }

         canvas.restore();
      }
   }

   @Override
   public final int getIntrinsicHeight() {
      // Intrinsic height and width come from the drawer.
      return this.indicator.getIndicatorHeight();
   }

   @Override
   public final int getIntrinsicWidth() {
      return this.indicator.getIndicatorWidth();
   }

   public ProgressIndicatorDrawable(Context context, IndicatorSpec spec, IndicatorDrawer indicator, IndicatorState state) {
      super(context, spec);
      this.indicator = indicator;
      this.state = state;
      state.owner = this;
   }
}
