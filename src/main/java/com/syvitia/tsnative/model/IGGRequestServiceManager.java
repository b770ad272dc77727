/*
 * Hands out one shared manager with lazily created request services for app states, FAQ, tickets
 * and app events. Each getter uses double-checked locking on the manager itself, so a service is
 * created once per manager even under concurrent first calls. The constructor is public, so a
 * separately constructed manager holds its own set of services.
 */
package com.syvitia.tsnative.model;

import com.syvitia.tsnative.model.appevent.request.AppEventRequestService;
import com.syvitia.tsnative.model.faq.request.FAQRequestService;
import com.syvitia.tsnative.model.message.request.AppStatesRequestService;
import com.syvitia.tsnative.model.ticket.request.TicketRequestService;

public class IGGRequestServiceManager {

    private static volatile IGGRequestServiceManager instance;

    /**
     * volatile is needed for the double-checked getters to publish fully constructed services to
     * other threads.
     */
    private volatile AppStatesRequestService appStatesRequestService;
    private volatile FAQRequestService faqRequestService;
    private volatile TicketRequestService ticketRequestService;
    private volatile AppEventRequestService appEventRequestService;

    public IGGRequestServiceManager(){

    }

    /**
     * Locks on the class only while the instance is still null; later calls return it without
     * locking.
     */
    public static IGGRequestServiceManager sharedInstance() {
        if(instance==null) {
            synchronized (IGGRequestServiceManager.class) {
                if(instance==null) {
                    instance = new IGGRequestServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * The outer check skips locking once the service exists, and the inner check stops a second
     * thread that waited on the lock from creating another one.
     */
    public AppStatesRequestService getAppStatesRequestService(){
        if(appStatesRequestService==null) {
            synchronized (this) {
                if(appStatesRequestService==null) {
                    appStatesRequestService = new AppStatesRequestService();
                }
            }
        }
        return appStatesRequestService;
    }

    public FAQRequestService getFAQRequestService(){
        if(faqRequestService==null) {
            synchronized (this) {
                if(faqRequestService==null) {
                    faqRequestService = new FAQRequestService();
                }
            }
        }
        return faqRequestService;
    }

    public TicketRequestService getTicketRequestService(){
        if(ticketRequestService==null) {
            synchronized (this) {
                if(ticketRequestService==null) {
                    ticketRequestService = new TicketRequestService();
                }
            }
        }
        return ticketRequestService;
    }

    public AppEventRequestService getAppEventRequestService(){
        if(appEventRequestService==null) {
            synchronized (this) {
                if (appEventRequestService==null) {
                    appEventRequestService = new AppEventRequestService();
                }
            }
        }
        return appEventRequestService;
    }

}
