/*
 * Comment list for an answer that switches between the regular and the secret-answer comment
 * endpoint according to an isSecret extra in the route's intent. init must run before
 * getCommentApi, because the flag stays false until then, and also when there is no intent or no
 * such extra.
 */
package com.jallenia.huazhi.detail.views.topic;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.jallenia.arch.ICommon;
import com.jallenia.arch.RouteConfig;
import com.jallenia.huazhi.R;
import com.jallenia.huazhi.detail.views.CommentListView;

import app.core.AppContext;

public class AnswerCommentListView extends CommentListView {
    private boolean isSecret;

    @Override
    public void init(Context context, RouteConfig<ICommon.IBaseEntity> config) {
        super.init(context, config);
        Intent intent = config.getArgs();
        if (intent != null ) {
            this.isSecret = intent.getBooleanExtra("isSecret", false);
        }
    }

    @Override
    public View createLayoutView(Context context, ViewGroup container) {
        return View.inflate(context, R.layout.view_answer_comment, container);
    }

    @Override
    protected String getCommentApi() {
        return AppContext.getInstance().getApiHost() + (isSecret ? "api/comment/secretAnswer" : "api/comment/answer");
    }
}
