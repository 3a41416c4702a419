/*
 * View type strings for profile pages seen by their owner or by others, and for an article
 * collection list; PAGE_TO and PAGE_FROM are also inherited through PageParamKeys.
 */
package app.constants;

public class ViewTypeKeys implements PageParamKeys {


    /** 用户主页自己可见*/
    public static final String MINE_USER_VIEW = "MINE_USER_VIEW";

    /** 别人可见 */
    public static final String OTHER_USER_VIEW = "OTHER_USER_VIEW";

    /** 文集列表 */
    public static final String ARTICLE_COLLECTION_LIST = "ARTICLE_COLLECTION_LIST";
}
