/*
 * Single callback that takes an untyped entity; it extends Serializable.
 */
package com.jallenia.arch;

import java.io.Serializable;

public interface ICommonListener extends Serializable{
    void commentListener(Object entity);
}
