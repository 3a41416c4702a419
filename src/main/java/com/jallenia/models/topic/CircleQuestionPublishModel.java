/*
 * Entity with no fields of its own beyond BaseEntity, used as CircleQuestionPublishViewModel's
 * model type.
 */
package com.jallenia.models.topic;

import com.jallenia.arch.entities.BaseEntity;

public class CircleQuestionPublishModel extends BaseEntity {
    private static final long serialVersionUID = -6680848882585645914L;
}
