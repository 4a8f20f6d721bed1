/*
 * Computes where a popup of a given size goes, packed as x in the high 32 bits and y in the low
 * 32. The position argument acts as the size of the available area. With no anchor, the popup goes
 * to the bottom-right corner, inset by padding. With an anchor, it goes beside the anchor and is
 * centred on it vertically. Either result is then clamped so the popup stays inside the area.
 */
package app.ui.home;

import androidx.compose.ui.unit.IntRect;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.ranges.RangesKt;

public final class MenuPositioner {
   public static final MenuPositioner INSTANCE = new MenuPositioner();

   private MenuPositioner() {
   }

   public final long calculateOffset(long position, long size, IntRect anchorBounds, int margin, int padding) {
      Pair<Integer, Integer> offsetPair;
      if (anchorBounds == null) {
         offsetPair = TuplesKt.to((int)(position >> 32) - padding - (int)(size >> 32), (int)(position & 0xffffffffL) - padding - (int)(size & 0xffffffffL));
      } else {
         // Prefer the left side of the anchor, fall back to its right side
         int leftX = anchorBounds.getLeft() - margin - (int)(size >> 32);
         int startX = leftX >= 0 ? leftX : anchorBounds.getRight() + margin;
         // Centres vertically on the anchor. For example, top 100, height 50 and popup height 30
         // give 100+25-15=110.
         offsetPair = TuplesKt.to(startX, anchorBounds.getTop() + anchorBounds.getHeight() / 2 - (int)(size & 0xffffffffL) / 2);
      }

      int targetX = offsetPair.getFirst();
      int targetY = offsetPair.getSecond();
      // The upper bound keeps the popup's right edge inside the area and drops to 0 when the popup
      // is wider than the area. For example, area 1000, width 200 and target 900 give 800.
      int x = RangesKt.coerceIn(targetX, 0, RangesKt.coerceAtLeast((int)(position >> 32) - (int)(size >> 32), 0));
      int y = RangesKt.coerceIn(targetY, 0, RangesKt.coerceAtLeast((int)(position & 0xffffffffL) - (int)(size & 0xffffffffL), 0));
      // Masks y so it fills only the low 32 bits and leaves x in the high bits.
      return (long) x << 32 | y & 0xffffffffL;
   }
}
