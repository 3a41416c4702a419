package com.jallenia.models.business;

import com.jallenia.arch.ICommon;
import com.jallenia.arch.entities.PicUrl;

import java.util.List;

/**
 * Content item whose body can be shown as a list of entities and whose pictures can be browsed.
 */
public interface BusinessItem {

    List<ICommon.IBaseEntity> getDataList();

    List<PicUrl> getPicUrlList();
}
