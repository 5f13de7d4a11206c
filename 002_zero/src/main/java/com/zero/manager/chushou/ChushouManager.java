package com.zero.manager.chushou;

import com.zero.main.BaseManager;

/**
 * Registered by ZeroMain under the key "Chushou". It has no calls or lifecycle work on this build.
 */
public class ChushouManager extends BaseManager {
}
