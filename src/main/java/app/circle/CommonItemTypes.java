package app.circle;

/**
 * 描述：项目通用的Item类型
 */
public class CommonItemTypes {


    /** Switch按钮布局 */
    public static final String SWITCH_BOTTOM = "switch_bottom";

    /** 分类布局*/
    public static final String CATEGORY = "category";
}
