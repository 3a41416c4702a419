/*
 * One guide step: shouldShow decides whether it is kept, and show displays it.
 */
package app.guide;

public interface GuideStep {
    boolean shouldShow();

    void show();
}
