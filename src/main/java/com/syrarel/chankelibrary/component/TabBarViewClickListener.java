package com.syrarel.chankelibrary.component;

/**
 * 监听类，由Activity各画面继承
 * 
 *
 */
public interface TabBarViewClickListener {

    /**
     * 点击TAB处理方法。
     */
    void onTabBarClicked(int tabIndex);

}
