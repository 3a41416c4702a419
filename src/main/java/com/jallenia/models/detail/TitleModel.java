/*
 * List entry type with no fields of its own beyond the serial id.
 */
package com.jallenia.models.detail;

import com.jallenia.arch.ICommon.IBaseEntity;

/**
 * 详情页标题Model
 */
public class TitleModel implements IBaseEntity {

    private static final long serialVersionUID = -3347807454597855563L;
}
