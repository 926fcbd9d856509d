package com.calmetra.companionlib.services;

import android.os.Binder;

/**
 * Binder used to access the HTTPService.
 */
public final class LocalBinder extends Binder
{
	final HTTPService service;

	public LocalBinder(final HTTPService service)
	{
		this.service = service;
	}
}
