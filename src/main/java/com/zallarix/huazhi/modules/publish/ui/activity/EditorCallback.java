/*
 * Callbacks the editor presenters use to report draft content, focus position, publishability and
 * finished saves back to the page view.
 */
package com.zallarix.huazhi.modules.publish.ui.activity;

import com.zallarix.huazhi.modules.publish.model.EditDraftModel;
import com.jallenia.business.webview.WebPageView;

public interface EditorCallback extends WebPageView {
    void showDraft(EditDraftModel model);

    void setFocusPosition(int position);

    void setPublishable(boolean hasContent);

    void setHasContent(boolean hasContent);

    void onDraftSaved();
}
