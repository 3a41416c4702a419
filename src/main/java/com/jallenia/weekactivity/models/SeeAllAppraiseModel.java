/*
 * Entity with no fields of its own, marking the see-all-appraisals row.
 */
package com.jallenia.weekactivity.models;

import com.jallenia.arch.entities.BaseEntity;

/**
 *
 查看全部评价
 */

public class SeeAllAppraiseModel extends BaseEntity{
    private static final long serialVersionUID = -4057400364740205374L;
}
