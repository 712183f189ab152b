/*
 * Abstract hook for leaving foreground state; getInstance hands out the single
 * StopForegroundStrategy kept in ForegroundStrategyHolder.
 */
package com.telvalin.xmpp.client.service;

import android.app.Service;

abstract class ForegroundStrategy
{
    public static ForegroundStrategy getInstance()
    {
        return ForegroundStrategyHolder.stopper;
    }

    public abstract void stopForeground(Service service, int notificationId);
}
