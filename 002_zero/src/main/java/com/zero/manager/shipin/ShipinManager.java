package com.zero.manager.shipin;

import com.zero.main.BaseManager;

/**
 * Registered by ZeroMain under the key "Shipin". It has no calls or lifecycle work on this build.
 */
public class ShipinManager extends BaseManager {
}
