package com.calmetra.companionlib.model;

import java.io.Serializable;

/**
 * A local media file to share with a box: a picture (orientation and size in pixels) or a video
 * (size in bytes).
 */
public class MediaFile implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Kinds of media a share event is sent for */
	public enum Mediatype
	{
		VIDEO,
		MUSIC
	}

	private String filename;
	private String path;
	private int orientation;
	private int width;
	private int height;
	private long size;
	private long duration;

	public MediaFile(String filename, String path, int orientation, int width, int height)
	{
		this.filename = filename;
		this.path = path;
		this.orientation = orientation;
		this.width = width;
		this.height = height;
	}

	public MediaFile(String filename, String path, long size)
	{
		this.filename = filename;
		this.path = path;
		this.size = size;
	}

	public String getFilename()
	{
		return filename;
	}

	public String getPath()
	{
		return path;
	}

	/** Rotation in degrees */
	public int getOrientation()
	{
		return orientation;
	}

	/** Size in bytes */
	public long getSize()
	{
		return size;
	}

	/** Length in milliseconds; 0 when unknown */
	public long getDuration()
	{
		return duration;
	}
}
