/*
 * Intent extra keys naming the target and source page of a navigation.
 */
package app.constants;

public interface PageParamKeys {

    /**
     * 所到页面
     */
    String PAGE_TO = "page_to";

    /**
     * 来源页面
     */
    String PAGE_FROM = "page_from";
}
