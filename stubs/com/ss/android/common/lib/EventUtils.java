// Stand-in for the ad-tracking vendor SDK's event reporter (outside code, not available here).
// Sends nothing; it keeps each event it is given so it can be observed.
package com.ss.android.common.lib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventUtils {
    private static final List<List<Object>> events = new ArrayList<>();

    public static synchronized void setRegister(String method, boolean isSuccess) {
        events.add(Arrays.<Object>asList("register", method, isSuccess));
    }

    public static synchronized void setPurchase(String contentType, String contentName, String contentId,
                                                int contentNumber, String paymentChannel, String currency,
                                                boolean isSuccess, int currencyAmount) {
        events.add(Arrays.<Object>asList("purchase", contentType, contentName, contentId, contentNumber,
                paymentChannel, currency, isSuccess, currencyAmount));
    }

    /** Every event so far, oldest first: the event name, then the arguments as given. */
    public static synchronized List<List<Object>> getEvents() {
        return new ArrayList<>(events);
    }
}
