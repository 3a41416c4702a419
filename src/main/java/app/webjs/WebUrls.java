/*
 * Holds the locations of HTML pages bundled in the app assets, plus four mode numbers from 0 to 3.
 */
package app.webjs;

/**
 *
 * Web related urls
 */
public class WebUrls {

	public static final String HTML5_TAG = "HTML5";

	/** postdetail html*/
	public static final String POST_DETAIL_URL = "file:///android_asset/html5/postdetail.html";
	public static final String REPLY_URL = "file:///android_asset/h5/reply.html";
	public static final String INPUT_URL = "file:///android_asset/h5/input.html";
	/**
	 * Both input variants load the same page and differ only in the fragment, #reply or #vote.
	 */
	public static final String INPUT_REPLY_URL = INPUT_URL + "#reply";
	public static final String INPUT_VOTE_URL = INPUT_URL + "#vote";
	public static final int MODE_FIRST = 0;
	public static final int MODE_SECOND = 1;
	public static final int MODE_THIRD = 2;
	public static final int MODE_FOURTH = 3;

}
