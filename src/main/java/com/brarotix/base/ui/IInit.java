/*
 * Hooks a screen supplies: a layout id (-1 for none), setup steps, and pause/resume callbacks.
 */
package com.brarotix.base.ui;

public interface IInit {
    int getLayout();

    void initView();

    void initListener();

    void initData();

    void loadPause();

    void loadResume();
}
