package com.calmetra.mobilesharelib.util;

/**
 * Utility class that holds the current application's User-Agent.
 * 
 */
public final class UserAgentConfig
{
   /**
    * User-Agent header value built from the application version
    */
   public static final String USER_AGENT = ShareUtils.buildUserAgent();
}
