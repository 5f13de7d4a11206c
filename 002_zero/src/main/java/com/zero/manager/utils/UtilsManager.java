package com.zero.manager.utils;

import com.zero.main.BaseManager;

/**
 * Registered by ZeroMain under the key "Utils". It has no calls or lifecycle work on this build.
 */
public class UtilsManager extends BaseManager {
}
