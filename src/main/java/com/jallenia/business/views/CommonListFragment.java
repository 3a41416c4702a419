/*
 * A list fragment backed by CommonListViewModel: its items are the view model's data list, and the
 * text for a loaded result is the result's order key, which subclasses can change through
 * getOrderKey.
 */
package com.jallenia.business.views;

import com.jallenia.arch.ICommon;
import com.jallenia.business.viewmodels.CommonListViewModel;
import com.jallenia.models.business.CommonListModel;

import java.util.List;

public class CommonListFragment extends BaseListFragment<CommonListViewModel, Object> {
  @Override
  protected String getDataText(Object data) {
    return getOrderKey((CommonListModel<ICommon.IBaseEntity>) data);
  }

  @Override
  protected List<ICommon.IBaseEntity> getItems() {
    CommonListViewModel viewModel = (CommonListViewModel) getViewModel();
    return viewModel.getDataList();
  }

  protected String getOrderKey(CommonListModel<ICommon.IBaseEntity> data) {
    return data.getOrderKey();
  }
}
