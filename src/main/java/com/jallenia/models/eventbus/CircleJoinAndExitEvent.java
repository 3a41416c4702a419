/*
 * Immutable event pairing a circle with what happened to it: joined, exited or stuck. The private
 * constructor leaves the three static factories as the only way to build one, so the action always
 * comes from the enum.
 */
package com.jallenia.models.eventbus;

import com.jallenia.models.circle.CircleInfoModel;

public class CircleJoinAndExitEvent {
    private Action action;
    private CircleInfoModel model;

    private CircleJoinAndExitEvent(Action action, CircleInfoModel model) {
        this.action = action;
        this.model = model;
    }

    public static CircleJoinAndExitEvent join(CircleInfoModel model) {
        return new CircleJoinAndExitEvent(Action.JOIN, model);
    }

    public static CircleJoinAndExitEvent exit(CircleInfoModel model) {
        return new CircleJoinAndExitEvent(Action.EXIT, model);
    }

    public static CircleJoinAndExitEvent stick(CircleInfoModel model) {
        return new CircleJoinAndExitEvent(Action.STICK, model);
    }

    public Action getAction() {
        return action;
    }

    public CircleInfoModel getModel() {
        return model;
    }

    /**
     * The three kinds of change an event can carry.
     */
    public enum Action {
        JOIN, EXIT, STICK
    }
}
