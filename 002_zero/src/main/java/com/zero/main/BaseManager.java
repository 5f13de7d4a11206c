package com.zero.main;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Base of every manager, and the static registry ZeroMain routes calls through. A manager is
 * keyed by its class's simple name less "Manager": LogManager is "Log", so "Log.enterGame"
 * reaches LogManager.enterGame.
 */
public class BaseManager {

    /**
     * LinkedHashMap keeps registration order, and getAllSubManagers hands managers out in that
     * order.
     */
    private static final LinkedHashMap<String, BaseManager> subManagers = new LinkedHashMap<String, BaseManager>();

    public static void clearAllSubManagers() {
        // After this, getSubManager returns null for every key until managers are added again.
        subManagers.clear();
    }

    /**
     * Creates the manager with its no-arg constructor and registers it. A later class with the same
     * key replaces the earlier instance but keeps its place in the order.
     */
    public static void addSubManager(Class<? extends BaseManager> cls) {
        BaseManager manager;
        try {
            // Needs an accessible no-arg constructor. Failures to create one become
            // IllegalArgumentException; an exception thrown inside the constructor passes out as
            // it is.
            manager = cls.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalArgumentException("cannot create " + cls.getName(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create " + cls.getName(), e);
        }
        // Keys come from simple names only, so two classes with the same simple name in different
        // packages share one key.
        subManagers.put(keyOf(cls), manager);
    }

    /** Returns the manager registered under key, or null for an unknown key. */
    public static BaseManager getSubManager(String key) {
        return subManagers.get(key);
    }

    /** A copy in registration order, so a callback may change the registry while it runs. */
    public static List<BaseManager> getAllSubManagers() {
        return new ArrayList<BaseManager>(subManagers.values());
    }

    private static String keyOf(Class<?> cls) {
        String name = cls.getSimpleName();
        // "ShareManager" has length 12; removing the 7 letters of "Manager" leaves "Share". A
        // class named just "Manager" gets the key "", and a name without the suffix is kept whole.
        return name.endsWith("Manager") ? name.substring(0, name.length() - "Manager".length()) : name;
    }

    // Lifecycle callbacks, passed on by ZeroMain. A manager overrides only the ones it needs.

    public void start(Bundle savedInstanceState) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
