package com.zero.manager.background;

import com.zero.main.BaseManager;

/**
 * Registered by ZeroMain under the key "Background". It has no calls or lifecycle work on this build.
 */
public class BackgroundManager extends BaseManager {
}
