/*
 * Gson-mapped feed page holding recommended items and pinned items; handleData moves pinned items
 * out of the recommended list and sets bottom-padding flags on feature entries.
 */
package com.zallarix.ccplayer.servicemodules.home.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页关注数据返回
 */
public class HomePageData implements Serializable{

	private static final int TYPE_SCROLL = 2; //置顶

	private static final long serialVersionUID = -5279587131826882374L;


	/**
	 * Also accepts the articles key.
	 */
	@SerializedName(value = "recommendList", alternate = {"articles"})
	private ArrayList<RecommendData> recommendDatas = new ArrayList<>();

	@SerializedName("replyList")
	private ArrayList<RecommendData> scrollDatas = new ArrayList<>();

	public ArrayList<RecommendData> getRecommendDatas() {
		return recommendDatas;
	}

	public ArrayList<RecommendData> getScrollDatas() {
		return scrollDatas;
	}

	/**
	 * A null list counts as zero.
	 */
	public int getCount() {
		int count = 0;
		if (scrollDatas != null){
			count += scrollDatas.size();
		}

		if (recommendDatas != null){
			count += recommendDatas.size();
		}

		return count;
	}



	//将置顶数据分离
	public void handleData() {
		// Works on a copy because recommendDatas is cleared and refilled in the loop; null entries
		// are dropped and pinned ones go after the existing items in scrollDatas.
		ArrayList<RecommendData> tmp = new ArrayList<>(recommendDatas.size());
		tmp.addAll(recommendDatas);
		recommendDatas.clear(); //清空里面的数据

		//将置顶和非置顶分开
		for (int i = 0;i<tmp.size();i++){
			RecommendData recommendData = tmp.get(i);
			if (recommendData != null) {
				if (recommendData.getTop() == TYPE_SCROLL) {
					scrollDatas.add(recommendData);
				} else {
					recommendDatas.add(recommendData);

				}
				// A feature item loses its padding only when the next entry in the original order,
				// pinned or not, is also a feature; e.g. types 11, 11, 3 give false, then true.
				if (recommendData.getType() == RecommendData.RECOMMEND_TYPE_FEATURE) {//设置精品攻略下面的间隔
					RecommendData next = null;
					if (i + 1 < tmp.size()) {
						next = tmp.get(i + 1);
					}
					if (next != null && next.getType() == RecommendData.RECOMMEND_TYPE_FEATURE) {
						recommendData.setIsNeedPadding(false);
					} else {
						recommendData.setIsNeedPadding(true);
					}
				}
			}
		}
	}
}
