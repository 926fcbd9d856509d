/*
 * Holds the single RequestManager instance that RequestManager's static methods share.
 */
package com.calmetra.companionlib.network;

final class RequestManagerHolder {

	static final RequestManager manager = new RequestManager();

}
