/*
 * An abstract clickable span that carries an id, an extra value and an enabled flag fixed at
 * construction, for subclasses to read.
 */
package com.zallarix.widget;

import android.text.style.ClickableSpan;

public abstract class IdClickableSpan extends ClickableSpan {
    public int id;
    public int extraValue;
    private boolean enabled;

    protected IdClickableSpan(int id, boolean enabled) {
        this.id = id;
        this.enabled = enabled;
    }

    public boolean isEnabled(){
        return enabled;
    }
}
