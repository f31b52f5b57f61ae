/*
 * Routes ad requests and responses through one process-wide dispatcher. AdRequestCreator objects
 * reach send or cancel, which pass them to the AdScheduler; resolve turns a raw response string
 * into an object through the first handler that accepts the code; createSession asks the
 * AdSessionFactory for a session. The shared instance is built by the Builder on the first
 * getInstance call, and newRequest and newCachedRequest both bind new requests to it.
 */
package com.renrofen.pub.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告调度器
 */
public class AdDispatcher {

    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;

    public interface AdHandler {
        boolean canHandle(int code);

        Object handle(String source);
    }

    public interface AdScheduler {
        void send(AdRequestCreator request);

        void cancel(AdRequestCreator creator);
    }

    AdScheduler scheduler;
    AdSessionFactory sessionFactory;
    List<AdHandler> handlers;

    public AdDispatcher(AdScheduler scheduler, AdSessionFactory sessionFactory, List<AdHandler> handlers) {
        this.scheduler = scheduler;
        this.sessionFactory = sessionFactory;
        this.handlers = handlers;
    }

    void send(AdRequestCreator request) {
        scheduler.send(request);
    }

    void cancel(AdRequestCreator creator) {
        scheduler.cancel(creator);
    }

    public static AdRequestCreator newRequest() {
        return new AdRequestCreator(getInstance());
    }

    public static AdRequestCreator newCachedRequest(Object request) {
        return new AdRequestCreator(getInstance(), request);
    }

    public static AdDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public interface AdSessionFactory {
        AdSession create(Object flag);
    }

    /**
     * Handlers are asked in list order and only the first whose canHandle returns true is used;
     * the result is null when none matches or when canHandle or handle throws. Example: with
     * handlers [A, B] both accepting code 2, resolve(s, 2) returns A.handle(s) and B is never
     * asked.
     */
    public Object resolve(String source, int code) {
        try {
            for (AdHandler handler : handlers) {
                if (handler.canHandle(code))
                    return handler.handle(source);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public AdSession createSession(Object flag) {
        return sessionFactory.create(flag);
    }


    public interface AdSession {
        void onCode(int code);

        void start();
    }

    public static class DefaultSessionFactory implements AdSessionFactory {

        @Override
        public AdSession create(Object flag) {
            return new AdUploader(flag);
        }
    }


    /**
     * Holder class: the JVM builds the instance once, on first access through getInstance, using
     * the Builder defaults.
     */
    private static final class InstanceHolder {
        private static AdDispatcher instance = new Builder().build();
    }

    public static class Builder {
        AdScheduler scheduler;
        AdSessionFactory sessionFactory;
        List<AdHandler> handlers = new ArrayList<>();

        public void addHandler(AdHandler handler) {
            this.handlers.add(handler);
        }

        public AdDispatcher build() {
            // Defaults apply only to parts not set before build: AdHttpRequestImpl as scheduler
            // and DefaultSessionFactory for sessions.
            if (scheduler == null) {
                scheduler = new AdHttpRequestImpl();
            }
            if (sessionFactory == null)
                sessionFactory = new DefaultSessionFactory();
            // Built-in handlers go after any added through addHandler, so added handlers are asked
            // first in resolve.
            handlers.add(new AdSpaceSource());
            handlers.add(new AdPopupSource());
            return new AdDispatcher(scheduler, sessionFactory, handlers);
        }

        public void setSessionFactory(AdSessionFactory factory) {
            this.sessionFactory = factory;
        }

        public Builder setScheduler(AdScheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }
    }


}
