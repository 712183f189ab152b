/*
 * Writes each progress value to the service log as plain decimal text; the max argument is not
 * included.
 */
package com.telvalin.xmpp.client.service;

class ProgressLogListener
		implements ProgressListener
{
	final ConnectionManager service;

	ProgressLogListener(ConnectionManager service)
	{
		this.service = service;
	}

	@Override
	public void onProgress(long progress, long max)
	{
		service.log(progress + "");
	}
}
