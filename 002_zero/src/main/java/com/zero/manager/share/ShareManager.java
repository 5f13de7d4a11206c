package com.zero.manager.share;

import com.zero.main.BaseManager;

/**
 * Registered by ZeroMain under the key "Share". It has no calls or lifecycle work on this build.
 */
public class ShareManager extends BaseManager {
}
