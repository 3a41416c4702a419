/*
 * Marker entity that adds no fields beyond its base class.
 */
package com.jallenia.huazhi.detail.models;

import com.jallenia.arch.entities.BaseEntity;

public class CommentTitleModel extends BaseEntity {
    private static final long serialVersionUID = 6442293670392271196L;
}
