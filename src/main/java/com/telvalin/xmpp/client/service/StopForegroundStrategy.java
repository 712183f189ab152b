/*
 * Leaves foreground state through Service.stopForeground(true), which also removes the foreground
 * notification.
 */
package com.telvalin.xmpp.client.service;

import android.app.Service;

class StopForegroundStrategy
		extends ForegroundStrategy
{
    @Override
    public void stopForeground(Service service, int notificationId)
    {
        service.stopForeground(true);
    }
}
