/*
 * Process-wide holder that shows a guide sequence one step at a time and remembers it for resume.
 * showGuide drops steps whose shouldShow is false, shows the first remaining one, and calls
 * onFinish on the content when none remain.
 */
package app.guide;

import android.support.annotation.NonNull;

import java.util.Iterator;
import java.util.List;

public class GuideManager {

    private static volatile GuideManager instance;
    private GuideSequence current;

    private GuideManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the new instance visible to other threads.
     */
    public static GuideManager getInstance() {
        if (instance == null) {
            synchronized (GuideManager.class) {
                if (instance == null) {
                    instance = new GuideManager();
                }
            }
        }
        return instance;
    }

    public void showGuide(@NonNull GuideSequence request) {
        // get content to show content
        GuideView content = request.getContent();
        // Without content nothing happens, and current is left as it was.
        if (content == null) {
            return;
        }

        // iter through steps and check shouldShow()
        GuideStep firstStep = null;
        List<GuideStep> steps = request.getSteps();
        if (steps == null || steps.isEmpty()) {
            request.getContent().onFinish();
            current = null;
            return;
        }

        Iterator<GuideStep> iterator = steps.iterator();
        while (iterator.hasNext()) {
            GuideStep step = iterator.next();
            if (step.shouldShow()) {
                current = request;
                if (firstStep == null) {
                    firstStep = step;
                }
            } else {
                // Removes from the sequence's own list, so dropped steps are also gone for later
                // resume calls.
                iterator.remove();
            }
        }

        if (firstStep != null) {
            firstStep.show();
        } else {
            request.getContent().onFinish();
            current = null;
        }
    }

    public void resume() {
        if (current == null) {
            return;
        }
        showGuide(current);
    }
}
