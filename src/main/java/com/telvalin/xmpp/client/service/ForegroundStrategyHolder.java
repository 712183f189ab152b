/*
 * Keeps one shared StopForegroundStrategy, created once when this class is initialized.
 */
package com.telvalin.xmpp.client.service;

class ForegroundStrategyHolder
{
    static final StopForegroundStrategy stopper = new StopForegroundStrategy();
}
