package com.calmetra.mobilesharelib.manager.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The started request queue for plain HTTP(S), with its response cache in the app's cache
 * directory.
 */
public class StandardProvider extends RequestQueue {

    public StandardProvider(Context context) {
        this(context, new HurlStack());
    }

    StandardProvider(Context context, HurlStack stack) {
        super(new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(stack));
        start();
    }
}
