package com.jallenia.push.notification;

import java.io.Serializable;

/**
 * A pushed news item: the text shown, its action code and the entity it belongs to (also the
 * notification id).
 */
public class PushNews implements Serializable {

    private static final long serialVersionUID = 1L;

    public String alert;

    public int action;

    public int entityId;
}
