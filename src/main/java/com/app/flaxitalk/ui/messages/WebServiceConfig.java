/*
 * Holds a log tag constant and an instance field, cachedValue, that starts as null.
 */
package com.app.flaxitalk.ui.messages;

public class WebServiceConfig
{
    public static String TAG = "WebServiceCalling";
    String cachedValue;

    public WebServiceConfig()
    {
        cachedValue = null;
    }

}
