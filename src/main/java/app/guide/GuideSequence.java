/*
 * Pairs guide content with an ordered list of steps, assembled through Builder: withContent and
 * addStep fill it, and build wraps it.
 */
package app.guide;

import java.util.ArrayList;
import java.util.List;

public class GuideSequence {
    private GuideView content;
    private List<GuideStep> steps;

    public GuideSequence(Builder builder) {
        this.content = builder.content;
        // The builder's list is kept, not copied, so later addStep calls on that builder change
        // this sequence too.
        this.steps = builder.steps;
    }

    public GuideView getContent() {
        return content;
    }

    public List<GuideStep> getSteps() {
        return steps;
    }

    public void show() {

    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Stays null unless withContent is called, and GuideManager then ignores the sequence.
         */
        private GuideView content;
        private List<GuideStep> steps = new ArrayList<>();

        public Builder withContent(GuideView content) {
            this.content = content;
            return this;
        }

        public Builder addStep(GuideStep step) {
            steps.add(step);
            return this;
        }

        public GuideSequence build() {
            return new GuideSequence(this);
        }
    }
}
