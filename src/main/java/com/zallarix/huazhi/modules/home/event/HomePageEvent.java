/*
 * Event asking HomeActivity to show a given home page. A page equal to PREFERENCE selects tab 1,
 * and any other value selects tab 0.
 */
package com.zallarix.huazhi.modules.home.event;

import java.io.Serializable;

/**
 * describe:跳转指定首页的事件
 */

public class HomePageEvent implements Serializable {
    private static final long serialVersionUID = 1010353060807893973L;
    public String page;  //当前需要跳转到的界面
    public static final String PREFERENCE = "preference"; //偏好设置界面

    public HomePageEvent(String page) {
        this.page = page;
    }
}
