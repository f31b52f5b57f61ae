/*
 * Lazily created, replaceable UrlProvider singleton whose default implementation ignores the
 * service and region arguments and returns the same constant on every call.
 */
package com.renrofen;

public class DefaultBaseUrlProvider implements UrlProvider {
    private static UrlProvider instance;

    public static synchronized UrlProvider getInstance() {
        if (instance == null) {
            instance = new DefaultBaseUrlProvider();
        }
        return instance;
    }

    /**
     * Swaps the shared provider; passing null makes the next getInstance build a fresh default.
     */
    public static void setInstance(UrlProvider instance) {
        DefaultBaseUrlProvider.instance = instance;
    }

    @Override
    public String getBaseUrl(String service) {
        return "";
    }

    @Override
    public String getBaseUrl(String service, String region) {
        return "";
    }
}
