/*
 * Checks the BaseManager registry, which is reached through static methods: before each test it is
 * emptied and refilled with three manager classes, then the tests check lookup by name, iteration
 * order and clearing.
 */
package com.zero.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zero.manager.background.BackgroundManager;
import com.zero.manager.log.LogManager;
import com.zero.manager.sdk.SdkManager;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rule: the manager registry ZeroMain routes calls and lifecycle through. */
public class ManagerRegistryTest {

    @Before
    public void register() {
        // Clearing first makes each test start from exactly these three registrations, whatever an
        // earlier test left behind.
        BaseManager.clearAllSubManagers();
        // This order (Sdk, Background, Log) is the one registrationOrderIsKept expects back.
        BaseManager.addSubManager(SdkManager.class);
        BaseManager.addSubManager(BackgroundManager.class);
        BaseManager.addSubManager(LogManager.class);
    }

    @Test
    public void keyIsSimpleNameLessManager() {
        assertTrue(BaseManager.getSubManager("Log") instanceof LogManager);
        assertTrue(BaseManager.getSubManager("Sdk") instanceof SdkManager);
        // Lookup only drops the "Manager" suffix and matches case exactly, so the full name and
        // "log" find nothing; an unregistered name gives null rather than throwing.
        assertNull(BaseManager.getSubManager("LogManager"));
        assertNull(BaseManager.getSubManager("log"));
        assertNull(BaseManager.getSubManager("Speech"));
    }

    @Test
    public void registrationOrderIsKept() {
        List<Class<?>> order = new ArrayList<Class<?>>();
        // Collecting the runtime classes makes the comparison check both exact type and position.
        for (BaseManager manager : BaseManager.getAllSubManagers()) {
            order.add(manager.getClass());
        }
        assertEquals(Arrays.<Class<?>>asList(SdkManager.class, BackgroundManager.class, LogManager.class), order);
    }

    @Test
    public void clearEmptiesTheRegistry() {
        // A second clear, after the setup above, must empty both the list and the lookup by name.
        BaseManager.clearAllSubManagers();
        assertTrue(BaseManager.getAllSubManagers().isEmpty());
        assertNull(BaseManager.getSubManager("Sdk"));
    }
}
