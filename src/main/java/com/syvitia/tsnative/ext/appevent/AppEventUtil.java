/*
 * Records three kinds of user tap as app events and hands each one to the app event request
 * service. Each public method builds a fresh event with a fixed name from AppEventNames and the
 * current time in whole seconds, then commits it through the shared service manager. The two
 * callbacks are empty, so neither success nor failure reaches the caller.
 */
package com.syvitia.tsnative.ext.appevent;

import com.syvitia.tsnative.model.IGGRequestServiceManager;
import com.syvitia.tsnative.model.appevent.bean.AppEvent;
import com.syvitia.tsnative.model.appevent.response.CommitAppEventCallback;

import java.util.Date;

public class AppEventUtil {

    /**
     * commit help event
     */
    public static void commitHelpEvent(){
        AppEvent appEvent = new AppEvent();
        appEvent.setName(AppEventNames.HELP);
        // Epoch milliseconds are divided by 1000 with integer division and then turned into a
        // decimal string, so 1234567 ms gives "1234".
        appEvent.setTimestamp((new Date().getTime() / 1000) + "");
        // The outcome arrives only in these empty callbacks, so it is dropped.
        IGGRequestServiceManager.sharedInstance().getAppEventRequestService().commitAppEvent(appEvent, new CommitAppEventCallback() {

            @Override
            public void onResponse() {

            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }

    /**
     * commit ContactUs event
     */
    public static void commitContactUsEvent(){
        // Same steps as commitHelpEvent; only the event name differs.
        AppEvent appEvent = new AppEvent();
        appEvent.setName(AppEventNames.CONTACT_US);
        appEvent.setTimestamp((new Date().getTime() / 1000) + "");
        IGGRequestServiceManager.sharedInstance().getAppEventRequestService().commitAppEvent(appEvent, new CommitAppEventCallback() {

            @Override
            public void onResponse() {

            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }

    /**
     * commit newTicket event
     */
    public static void commitNewTicketEvent(){
        // Same steps as commitHelpEvent; only the event name differs.
        AppEvent appEvent = new AppEvent();
        appEvent.setName(AppEventNames.NEW_TICKET);
        appEvent.setTimestamp((new Date().getTime() / 1000) + "");
        IGGRequestServiceManager.sharedInstance().getAppEventRequestService().commitAppEvent(appEvent, new CommitAppEventCallback() {

            @Override
            public void onResponse() {

            }

            @Override
            public void onFailure(Exception exception) {

            }
        });
    }
}
