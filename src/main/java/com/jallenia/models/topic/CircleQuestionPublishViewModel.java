/*
 * View model typed on CircleQuestionPublishModel whose onLoad override has an empty body, so
 * loading triggers no work here.
 */
package com.jallenia.models.topic;

import com.jallenia.arch.BaseViewDelegate;
import com.jallenia.arch.BaseViewModel;
import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;

public class CircleQuestionPublishViewModel extends BaseViewModel<CircleQuestionPublishModel> {
    @Override
    public void onLoad(BaseViewDelegate viewDelegate, RouteConfig<ICommon.IBaseEntity> options, int reqCode) {

    }
}
