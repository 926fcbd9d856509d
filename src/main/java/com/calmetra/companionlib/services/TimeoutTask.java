package com.calmetra.companionlib.services;

import com.calmetra.companionlib.model.LocalPlayListener;

import java.util.TimerTask;

/**
 * Timeout task. Sends the event when the timer runs out.
 */
final class TimeoutTask extends TimerTask
{
	final HTTPService service;

	TimeoutTask(final HTTPService service)
	{
		this.service = service;
	}

	@Override
	public final void run()
	{
		service.sendEvent(LocalPlayListener.LocalPlayState.TIMEOUT, null);
	}
}
