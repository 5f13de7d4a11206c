package com.zero.manager.touxiang;

import com.zero.main.BaseManager;

/**
 * Registered by ZeroMain under the key "Touxiang". It has no calls or lifecycle work on this build.
 */
public class TouxiangManager extends BaseManager {
}
