/*
 * Finds the horizontal span a single text line may use among the obstacles it meets. For each
 * obstacle that counts for the line it records one gap before the obstacle and one after it,
 * bounded by other counted obstacles or by the edges 0 and twoKnifeEdge, then returns the widest
 * gap. With no counted obstacle the line spans 0 to twoKnifeEdge. The gap list is one static list
 * cleared on every call, so calls must not overlap.
 */
package app.flowtext;

import app.flowtext.model.FlowObstacle;
import app.flowtext.model.GapRange;
import app.flowtext.model.LineRange;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Not tread-safe.
 */
public class FlowLayoutCalculator {
    private static final ArrayList<GapRange> gaps = new ArrayList<>();

    public static LineRange computeLineRange(float top, int lineHeight, float twoKnifeEdge, ArrayList<FlowObstacle> currentObstacles) {
        LineRange lineRange = new LineRange();
        lineRange.left = 0;
        lineRange.right = twoKnifeEdge;
        float bottom = top - lineHeight;

        gaps.clear();
        for (FlowObstacle obstacle : currentObstacles) {
            if (misaligned(obstacle, top, bottom)) {
                continue;
            }

            // create gap
            // up
            GapRange gapUp = new GapRange();
            // Starts at the left edge; each counted obstacle with a smaller top moves the start to
            // its bottom, so the last such obstacle in list order sets it.
            gapUp.start = 0;
            for (FlowObstacle obs : currentObstacles) {
                if (misaligned(obs, top, bottom)) {
                    continue;
                }
                if (obs.top < obstacle.top) {
                    gapUp.start = obs.bottom;
                }
            }
            gapUp.end = obstacle.top;
            gapUp.width = gapUp.end - gapUp.start;

            GapRange gapDown = new GapRange();
            // Mirrors the gap before: it ends at twoKnifeEdge unless a counted obstacle with a
            // larger bottom moves the end to its top, the last such one in list order winning.
            gapDown.start = obstacle.bottom;
            gapDown.end = twoKnifeEdge;
            for (FlowObstacle obs : currentObstacles) {
                if (misaligned(obs, top, bottom)) {
                    continue;
                }
                if (obs.bottom > obstacle.bottom) {
                    gapDown.end = obs.top;
                }
            }
            gapDown.width = gapDown.end - gapDown.start;

            gaps.add(gapUp);
            gaps.add(gapDown);
        }

        // find the gap with largest width;
        GapRange choose = null;
        if (gaps.size() > 0) {
            Iterator<GapRange> iterator = gaps.iterator();
            while (iterator.hasNext()) {
                GapRange gap = iterator.next();
                if (choose == null) {
                    choose = gap;
                    continue;
                }

                // Strictly greater, so on equal widths the gap found earlier is kept.
                if (gap.width > choose.width) {
                    choose = gap;
                }
            }

            if (choose != null) {
                lineRange.left = choose.start;
                lineRange.right = choose.end;
            }
        }

        return lineRange;
    }

    /**
     * True when the obstacle does not count for this line: its left exceeds top or its right is
     * below bottom, where bottom is top minus lineHeight.
     */
    private static boolean misaligned(FlowObstacle corner, float top, float bottom) {
        return (corner.left > top) || (corner.right < bottom);
    }
}
