/*
 * Mutable holder for a single on/off switch that starts out enabled.
 */
package com.jallenia.models.eventbus;

public class BooleanFlag {
    public boolean enabled = true;
}
