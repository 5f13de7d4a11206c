package com.zero.manager.immersion;

import com.zero.main.BaseManager;

/**
 * Registered by ZeroMain under the key "Immersion". It has no calls or lifecycle work on this build.
 */
public class ImmersionManager extends BaseManager {
}
