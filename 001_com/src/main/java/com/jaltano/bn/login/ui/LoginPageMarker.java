package com.jaltano.bn.login.ui;

/**
 * Description: 标记接口
 *
 */
public interface LoginPageMarker {
}
