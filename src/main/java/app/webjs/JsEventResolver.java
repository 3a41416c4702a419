/*
 * Parses URLs raised by web pages into a base path, a leading value, up to two extra parameters
 * and optional page metrics. parseJsEvent fills these fields from a URL, and the getters then read
 * them. The numeric getters turn non-numeric text into 0. Empty URLs, URLs with other schemes and
 * URLs that fail to parse give null.
 */
package app.webjs;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.util.StringUtils;

import com.zallarix.ccplayer.servicemodules.html5.model.PointRect;
import com.jallenia.utils.LogUtils;

/**
 *
 * 用于解析js事件
 */
public class JsEventResolver {

	public static final String EVENT_SEND_RED_PACKET_HISTORY = "sendRedPacketHistory";
	public static final String EVENT_TAG = "tag";
	public static final String EVENT_VIDEO = "video";
	public static final String EVENT_VOTE = "vote";
	public static final String EVENT_PANORAMA = "panorama";
	public static final String EVENT_ALL_RECORDS = "allRecords";
	public static final String EVENT_BEFORE_RECORDS = "beforeRecords";
	public static final String EVENT_POST_STATE = "postState";
	public static final String EVENT_ADD_FOLLOW = "addFollow";
	public static final String EVENT_COLLECT = "collect";
	public static final String EVENT_INIT_VIEW = "initView";
	public static final String EVENT_REPLY = "reply";
	public static final String EVENT_TRANSMIT = "transmit";
	public static final String EVENT_SEND_CANDY = "sendCandy";
	public static final String EVENT_DELETE_FLOOR = "deleteFloor";
	public static final String EVENT_REPORT = "report";

	public static final String PREFIX_EVENT = "event://";
	public static final String PREFIX_EDITOR = "editor://";

	public static final String QUERY_USER = "user?";
	public static final String QUERY_DETAIL = "detail?";
	public static final String QUERY_FOCUS_TARGET = "focustarget?";
	public static final String QUERY_IMG_ON_CLICK = "imgonclick?";
	public static final String QUERY_COUNT = "count?";
	public static final String QUERY_TITLE_COUNT = "titleCount?";
	public static final String QUERY_IS_ONLY_FANS = "isOnlyFans?";
	public static final String QUERY_REPLY = "reply?";
	public static final String QUERY_ADD_VOTE = "addVote?";
	public static final String QUERY_REMOVE_VOTE = "removeVote?";
	public static final String PANORAMA_PAGE = "panorama.html";

	public static final String PREFIX_WEBAPP = "webapp://";
	public static final String STATUS_COMPLETE = "complete";
	public static final String ACTION_SEND_RED_PACKET = "sendRedPacket";
	public static final String ACTION_SHARE_RED_PACKET = "shareRedpacket";
	public static final String ACTION_USER = "user";
	public static final String ACTION_SORT_POST = "sortPost";
	public static final String ACTION_PRAISE = "praise";
	public static final String ACTION_POST_MORE = "postMore";
	public static final String ACTION_LINK = "link";
	public static final String ACTION_PREVIEW_IMAGE = "previewImage";
	public static final String ACTION_GAME_LIST = "gameList";
	public static final String ACTION_COPY = "copy";
	public static final String ACTION_DETAIL = "detail";


	/**
	 * Holds at most two extra parameters: addParam fills slot 0, then slot 1, and ignores any
	 * later ones.
	 */
	private String[] params = new String[2];
	private String baseUrl;
	private String value;
	private PointRect pageMetrics;

	/**
	 * 获取JS地址，封装成 JsEventResolver 对象；解析失败时返回 null
	 */
	@Nullable
	public static JsEventResolver parseJsEvent(String url) {
		if(!TextUtils.isEmpty(url)
				&& (url.startsWith(PREFIX_EVENT) || url.startsWith(PREFIX_EDITOR) || url.contains(PANORAMA_PAGE) || url.startsWith(PREFIX_WEBAPP))) {


			JsEventResolver rtVal = new JsEventResolver();
			try {
				// Checked before the scheme, so any accepted URL containing panorama.html yields
				// only that base path, with no value or parameters.
				if (url.contains(PANORAMA_PAGE)) {
					rtVal.baseUrl = PANORAMA_PAGE;
					return rtVal;
				}
				int startIndex;
				if (url.startsWith(PREFIX_EVENT)) {
					startIndex = PREFIX_EVENT.length();
				} else if (url.startsWith(PREFIX_EDITOR)) {
					startIndex = PREFIX_EDITOR.length();
				} else if (url.startsWith(PREFIX_WEBAPP)) {
					startIndex = PREFIX_WEBAPP.length();
					if (url.length() > startIndex) {
						if (url.charAt(startIndex) == '#') {
							startIndex++;
						}
						rtVal.baseUrl = url.substring(startIndex);
					}
					return rtVal;
				} else {
					startIndex = 0;
				}

				// The first ? ends the base path, or the first # when no ? exists. With neither,
				// the index is -1, substring throws, and the method returns null.
				int questionIndex = url.indexOf("?");
				if(questionIndex < 0) {
					questionIndex = url.indexOf("#");
				}
				String baseUrl =  url.substring(startIndex, questionIndex + 1);

				rtVal.baseUrl = baseUrl.endsWith("#") ? baseUrl.substring(0, baseUrl.length() - 1)
						+ "?" : baseUrl;

				String params = url.substring(questionIndex + 1);
				String[] paramsArray = params.split("&|#");
				rtVal.setValue(paramsArray[0]);
				int paramLimit = paramsArray.length;
				if(paramLimit > 1) {
					int paramsCount = 1;
					for(int p = 0; p < params.length() && paramsCount < paramLimit; p++) {
						char c = params.charAt(p);
						if(c == '&') {
							rtVal.addParam(paramsArray[paramsCount++]);
						} else if(c == '#') {
							PointRect pageMetrics = PointRect.parse(paramsArray[paramsCount++]);
							rtVal.setPageMetrics(pageMetrics);
						}
					}
				}
			} catch (final Exception e) {
				LogUtils.error("JSEventResolver", e);
				return null;
			}


			return rtVal;
		} else {
			return null;
		}
	}

	
	public String getBaseUrl() {
        return baseUrl;
    }
	
	public String getValue() {		
		return value;
	}
	
	/**
	 * Returns 0 unless StringUtils.isNumeric accepts the value.
	 */
	public int getIntValue() {
		int intVal = 0;
		if(StringUtils.isNumeric(value)) {
			intVal = Integer.valueOf(value);
		}
		
		return intVal;
	}
	
	public void setValue(String value) {
		this.value = value;
	}

	public String getParam(int index) {
		// Indexes 2 and up give an empty string, while an unfilled slot 0 or 1 gives null.
		if(index >= params.length) return "";
		return params[index];
	}

	public int getIntParam(int index) {
		if(index >= params.length) return 0;
		String param = params[index];
		if(!TextUtils.isEmpty(param) && StringUtils.isNumeric(param)) {
			return Integer.valueOf(param);
		}

		return 0;
	}

	public void addParam(String param) {
		if(params[0] == null) {
			params[0] = param;
		} else if(params[1] == null) {
			params[1] = param;
		}
	}

	public void setPageMetrics(PointRect pageMetrics) {
		this.pageMetrics = pageMetrics;
	}

	public int getPageWidth() {
		// pageMetrics is set only when the URL had a # segment after the value; otherwise it is
		// null and these four getters throw. Width, height, top and left read the left, top, right
		// and bottom fields, in that order.
		return pageMetrics.left;
	}

	public int getPageHeight() {
		return pageMetrics.top;
	}

	public int getPageTop() {
		return pageMetrics.right;
	}

	public int getPageLeft() {
		return  pageMetrics.bottom;
	}
}
