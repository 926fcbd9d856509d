/*
 * Lifecycle contract for a media source: prepare readies it, start hands it a PacketCallback for
 * output packets and a BufferFactory for packet headers, and stop ends capture, with orientation
 * and name as extra settings.
 */
package com.calmetra.mobileshare.media;

import com.calmetra.mobileshare.client.BufferFactory;
import com.calmetra.mobileshare.client.exception.CameraUnavailableException;
import com.calmetra.mobileshare.client.exception.MobileShareLibException;
import com.calmetra.mobileshare.media.video.PacketCallback;
import com.calmetra.mobileshare.media.video.ScreenOrientation;

public interface MediaControl {

	public void start(PacketCallback callback, BufferFactory allocator) throws MobileShareLibException;

	public void stop();

	public void prepare() throws CameraUnavailableException;

	public void setOrientation(ScreenOrientation screenOrientation);

	public void setName(String name);
}
