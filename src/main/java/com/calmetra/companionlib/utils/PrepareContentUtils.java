package com.calmetra.companionlib.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.calmetra.companionlib.CompanionGlobals;
import com.calmetra.companionlib.share.MediaShare;
import com.calmetra.format.Format;
import com.calmetra.format.Format.StreamType;
import com.calmetra.transcoding.Transcoding;
import com.calmetra.transcoding.Transcoding.TranscodingCallback;
import com.calmetra.transcoding.TranscodingException;
import com.calmetra.transcoding.TranscodingOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class responsible for all the logic about starting prepare content.
 */
public final class PrepareContentUtils
{
	/**
	 * Transcoding instance.
	 */
	private static Transcoding transcoding;

	/**
	 * Transcoding progress.
	 */
	static int progress;

	/**
	 * The transcoding callback.
	 */
	private static final TranscodingCallback transcodingCallback = new TranscodingProgressListener();

	/**
	 * Broadcasts the transcoding progress.
	 *
	 * @param percent current transcoding progress
	 */
	static void sendTranscodeProgress(final int percent)
	{
		final Intent intent = new Intent("com.calmetra.mobileshare.broadcast.action.LOCALPLAY_TRANSCODE");
		intent.putExtra("com.calmetra.mobileshare.broadcast.extra.LOCALPLAY_TRANSCODE_PROGRESS", percent);
		intent.putExtra("com.calmetra.mobileshare.broadcast.extra.LOCALPLAY_TRANSCODE_STATUS", TranscodeState.INPROGRESS);
		CompanionGlobals.context.sendBroadcast(intent);
	}

	/**
	 * Broadcasts that the transcoding failed.
	 */
	static void sendTranscodeFailed()
	{
		final Intent intent = new Intent("com.calmetra.mobileshare.broadcast.action.LOCALPLAY_TRANSCODE");
		intent.putExtra("com.calmetra.mobileshare.broadcast.extra.LOCALPLAY_TRANSCODE_STATUS", TranscodeState.FAIL);
		CompanionGlobals.context.sendBroadcast(intent);
	}

	/**
	 * Broadcasts that the transcoding completed.
	 */
	static void sendTranscodeCompleted()
	{
		final Intent intent = new Intent("com.calmetra.mobileshare.broadcast.action.LOCALPLAY_TRANSCODE");
		intent.putExtra("com.calmetra.mobileshare.broadcast.extra.LOCALPLAY_TRANSCODE_STATUS", TranscodeState.COMPLETED);
		CompanionGlobals.context.sendBroadcast(intent);
	}

	/**
	 * Transcodes the file, deleting the output when the transcoding did not complete.
	 *
	 * @param inFile       String with the filepath to be transcoded.
	 * @param outFilepath String with the transcoded filepath.
	 * @return boolean true if the transcoding completed, false otherwise
	 */
	static boolean transcodeFile(final String inFile, final String outFilepath, final TranscodingOptions options)
	{
		boolean transcodeCompleted = false;
		boolean released = true;

		try
		{
			progress = 0;
			transcoding = Transcoding.newTranscoding(inFile, outFilepath, options);
			transcoding.setProgressCallback(transcodingCallback);
			transcodeCompleted = transcoding.startSync();
			transcoding.stopSync();
		} catch (final TranscodingException ignore)
		{
		} finally
		{
			try
			{
				if (transcoding != null)
				{
					transcoding.release();
				}
			} catch (final InterruptedException | TranscodingException ignore)
			{
				released = false;
			}

			if (!transcodeCompleted)
			{
				MediaShare.deleteRecursively(new File(outFilepath));
			}
		}

		return transcodeCompleted;
	}

	/**
	 * Cancels the video transcoding.
	 */
	public static void cancelTranscode()
	{
		if (transcoding != null)
		{
			try
			{
				transcoding.stopSync();
				transcoding = null;
			} catch (final TranscodingException ignore)
			{
			}
		}
	}

	/**
	 * Builds the given transcoding options to properly set up the media sharing instance.
	 *
	 * @param filePath file path that will be analyzed for transcoding purpose
	 */
	public static TranscodingOptions buildOptions(final String filePath)
	{
		boolean transcodeVideo = false;
		boolean transcodeAudio = true;
		final TranscodingOptions options = new TranscodingOptions();

		if (!TextUtils.isEmpty(filePath))
		{
			int videoIndex = 0;
			int audioIndex = 0;
			// get max resolution to bypass transcoding
			final int[] bypassMaxResolution = ConfigUtils.getBypassMaxResolution();

			final Format format = Format.guessFormat(filePath);
			final int numberOfStreams = format.getNumberOfStreams();

			for (int i = 0; i < numberOfStreams; i++)
			{
				final StreamType streamType = format.getStreamCodecMediaType(i);
				switch (streamType)
				{
				case VIDEO:
					videoIndex = i;
					break;
				case AUDIO:
					audioIndex = i;
					break;
				default:
					break;
				}
			}

			// check if video resolution is over the max for bypass
			if (bypassMaxResolution[0] < format.getStreamWidth(videoIndex) && bypassMaxResolution[1] < format.getStreamHeight(videoIndex))
			{
				final int[] maxResolution = ConfigUtils.getTranscodingResolution();
				options.setWidth(maxResolution[0]);
				options.setHeight(maxResolution[1]);
				transcodeVideo = true;
			}
			else
			{
				// check if streams codec needs a transcode
				ConfigUtils.loadConfig();
				final String optionValue = ConfigUtils.getProperty(ConfigUtils.properties, "\bvideos.transcode.bypass.video.codec");

				final List<String> possibleValues = new ArrayList<>();
				if (!TextUtils.isEmpty(optionValue))
				{
					Collections.addAll(possibleValues, optionValue.toLowerCase().split(","));
				}

				if (!possibleValues.contains(format.getStreamCodecName(videoIndex)))
				{
					transcodeVideo = true;
				}
			}

			final int bitrate = format.getBitrate();
			ConfigUtils.loadConfig();
			if (bitrate > ConfigUtils.getIntProperty(ConfigUtils.properties, "\bvideos.transcode.max.allowed.video.bitrate"))
			{
				ConfigUtils.loadConfig();
				options.setBitrate(ConfigUtils.getIntProperty(ConfigUtils.properties, "videos.transcoding.bitrate"));
				transcodeVideo = true;
			}

			ConfigUtils.loadConfig();
			final String optionAudioValueCodec = ConfigUtils.getProperty(ConfigUtils.properties, "\bvideos.transcode.bypass.audio.codec");

			final List<String> possibleAudioValuesCodec = new ArrayList<>();
			if (!TextUtils.isEmpty(optionAudioValueCodec))
			{
				Collections.addAll(possibleAudioValuesCodec, optionAudioValueCodec.toLowerCase().split(","));
			}

			if (!possibleAudioValuesCodec.contains(format.getStreamCodecName(audioIndex)))
			{
				// codec not in the bypass list, the audio stream is transcoded
			}
			else
			{
				ConfigUtils.loadConfig();
				final String optionAudioValueFreq = ConfigUtils.getProperty(ConfigUtils.properties, "\bvideos.transcode.bypass.audio.frequency");

				final List<String> possibleAudioValuesFreq = new ArrayList<>();
				if (!TextUtils.isEmpty(optionAudioValueFreq))
				{
					Collections.addAll(possibleAudioValuesFreq, optionAudioValueFreq.toLowerCase().split(","));
				}

				if (possibleAudioValuesFreq.contains(String.valueOf(format.getStreamSampleRate(audioIndex))))
				{
					transcodeAudio = false;
				}
			}

			options.setTranscodeVideo(transcodeVideo);
			options.setTranscodeAudio(transcodeAudio);
		}

		return options;
	}

	/**
	 * Enum for all the possible results in prepare content.
	 */
	public enum PrepareContentState
	{
		FINISHED, NOSPACE, FAILED, ALREADYMUXED
	}

	/**
	 * Enum containing the status for transcode operation
	 */
	public enum TranscodeState
	{
		// In Progress
		INPROGRESS,
		// Completed with success
		COMPLETED,
		// The transcoding failed
		FAIL,
		// Cancelled
		CANCELED
	}
}
