/*
 * Integer rectangle edges; width is right - left, height bottom - top, unclamped.
 */
package unnamed;

public final class Bounds {
		public int top;
		public int bottom;
		public int left;
		public int right;

		public final int getWidth() {
			return right - left;
		}

        public final int getHeight() {
            return bottom - top;
        }
    }
