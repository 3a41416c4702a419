/*
 * Builds the tab categories of the topic pages from the current user profile and delivers them
 * through the request callback whenever a tab index is selected. The selected position itself is
 * not used. Each call creates fresh categories whose counts come from the profile at that moment.
 */
package com.jallenia.topic;

import com.jallenia.arch.DefaultArchConfig;
import com.jallenia.arch.ITabViewPagerHelper;
import com.jallenia.arch.TabCommonCategory;
import com.jallenia.arch.entities.UserProfile;
import com.jallenia.business.widgets.Callbacks;
import com.jallenia.models.business.CommonListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 动态tab加载
 */
public class TopicTabLoader implements Callbacks.OnIndexSelectedListener {

    public static final int CATEGORY_ALL = 101;
    public static final int CATEGORY_FOLLOW = 102;
    public static final int CATEGORY_QUESTION = 103;
    public static final int CATEGORY_ANSWER = 104;

    private Callbacks.RequestCallback<CommonListModel<ITabViewPagerHelper.ICategory>> callback;

    public TopicTabLoader(Callbacks.RequestCallback<CommonListModel<ITabViewPagerHelper.ICategory>> callback) {
        this.callback = callback;
    }


    @Override
    public void onIndexSelected(int position) {

        UserProfile userProfile = DefaultArchConfig.getInstance().getEntity();

        // Four categories are created with indexes 0–3, but only three are added, in the order
        // question (2), answer (3), follow (1). The "全部圈子" category with index 0 stays out of the
        // list.
        List<ITabViewPagerHelper.ICategory> categoryList = new ArrayList<>();
        //全部标签栏
        TabCommonCategory allCategory = new TabCommonCategory(CATEGORY_ALL, "全部圈子");
        //我的关注
        TabCommonCategory followCategory = new TabCommonCategory(CATEGORY_FOLLOW, "我的关注 ");
        // The follow, question and answer tabs carry the profile's follow topic, topic and answer
        // counts.
        followCategory.setNum(userProfile.getFollowTopicCount());
        //我的提问
        TabCommonCategory questionCategory = new TabCommonCategory(CATEGORY_QUESTION, "我的提问 ");
        questionCategory.setNum(userProfile.getTopicCount());
        //我的回答
        TabCommonCategory answerCategory = new TabCommonCategory(CATEGORY_ANSWER, "我的回答 ");
        answerCategory.setNum(userProfile.getAnswerCount());

        allCategory.setIndex(0);
        followCategory.setIndex(1);
        questionCategory.setIndex(2);
        answerCategory.setIndex(3);

        categoryList.add(questionCategory);
        categoryList.add(answerCategory);
        categoryList.add(followCategory);//“全部”不加入列表

        CommonListModel<ITabViewPagerHelper.ICategory> commonListModel = new CommonListModel<>();
        commonListModel.setData(categoryList);

        callback.onSuccess(commonListModel, false);
    }
}
