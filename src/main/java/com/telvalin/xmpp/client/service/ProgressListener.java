package com.telvalin.xmpp.client.service;

/**
 * Told how far a transfer has got.
 */
interface ProgressListener
{
	public void onProgress(long progress, long max);
}
