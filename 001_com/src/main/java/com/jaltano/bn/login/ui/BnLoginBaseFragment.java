package com.jaltano.bn.login.ui;

import android.app.Fragment;
import android.view.KeyEvent;

/**
 * Description: 登录Dialog中Fragment的父类,提供一些自定义的方法
 *
 */
public interface BnLoginBaseFragment {
    /**
     * 获取Fragment的tag
     * @return tag
     */
    public String getFragmentTag();

    /**
     * 是否拦截返回按钮
     * @param keyCode
     * @param keyEvent
     * @return true ：拦截并消费 false ： 不拦截
     */
    boolean getInterceptKey(int keyCode, KeyEvent keyEvent);

    /**
     * 获取当前的fragment对象
    * @return fragment
    */
    Fragment getMyFragment();
}
