package com.jallenia.arch;

/**
 * A tab category that also carries a count shown with its tab, e.g. the number of answers.
 */
public class TabCommonCategory extends CommonCategory {
    private static final long serialVersionUID = 1L;

    private int num;

    public TabCommonCategory(int id, String name) {
        super(id, name);
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setNum(String num) {
        this.num = num == null ? 0 : Integer.parseInt(num);
    }
}
