/*
 * Concrete view model over IBaseEntity whose onLoad is empty, so it loads nothing.
 */
package com.jallenia.arch;

import com.jallenia.arch.ICommon.IBaseEntity;

public class CommonBaseViewModel extends BaseViewModel<IBaseEntity>{
    @Override
    public void onLoad(BaseViewDelegate viewDelegate, RouteConfig<IBaseEntity> link, int viewModel) {
    }
}
