package app.guide;

/**
 * The screen a guide sequence is shown on. It is told when the sequence has no step left to show.
 */
public interface GuideView {
    void onFinish();
}
