package com.calmetra.companionlib.utils;

import android.content.Context;

import com.calmetra.companionlib.CompanionGlobals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializedStore
{

	private static final String tag = SerializedStore.class.getSimpleName();

	/**
	 * Save to storage.
	 *
	 * @param <T> Type of the object to save
	 * @param fileName Name of saved file
	 * @param object Object to save
	 * @return true if saving was successful or the object is null, false otherwise
	 */
	private static <T> boolean writeObject(final String fileName, final T object)
	{
		FileOutputStream outputStream = null;
		ObjectOutputStream out = null;
		boolean result = false;
		try
		{
			if (object != null)
			{
				outputStream = CompanionGlobals.context.openFileOutput(fileName, Context.MODE_PRIVATE);
				out = new ObjectOutputStream(outputStream);
				out.writeObject(object);
				out.close();
				outputStream.close();
			}
			// A null object leaves nothing to write and still counts as saved
			result = true;
		} catch (final FileNotFoundException e)
		{
		} catch (final Exception ex)
		{
		} finally
		{
			try
			{
				if (out != null)
				{
					out.close();
				}
				if (outputStream != null)
				{
					outputStream.close();
				}
			} catch (final Exception ignored)
			{
			}
		}
		return result;
	}

	/**
	 * Loads and returns a saved object.
	 *
	 * @param <T> Type of the object to read
	 * @param fileName Name of saved file
	 * @return The object on the storage.NULL if object does not exists
	 */
	@SuppressWarnings("unchecked")
	public static <T> T readObject(final String fileName)
	{
		FileInputStream inputStream = null;
		ObjectInputStream in = null;
		T data = null;

		try
		{
			inputStream = CompanionGlobals.context.openFileInput(fileName);
			in = new ObjectInputStream(inputStream);
			data = (T) in.readObject();
			in.close();
			inputStream.close();

			if (data == null)
			{
				// Delete file if readed data is null
				CompanionGlobals.context.deleteFile(fileName);
				return data;
			}
		} catch (final FileNotFoundException e)
		{
		} catch (final Exception ex)
		{
			data = null;
		} finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (inputStream != null)
				{
					inputStream.close();
				}
			} catch (final Exception ignored)
			{
			}
		}
		return data;
	}

	/**
	 * Writes the given XML to a file in the local play cache folder.
	 *
	 * @param outputStream XML to be written on the file
	 * @return String the path to the xml file
	 */
	public static String writeXmlFile(final String outputStream)
	{
		String result = null;

		final File dataFile = new File(CompanionGlobals.context.getExternalCacheDir() + "/localplay");
		dataFile.mkdirs();
		final File file = new File(dataFile, "mediaXML.xml");
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
			file.createNewFile();
			fos.write(outputStream.getBytes());
			fos.close();
			result = file.getPath();
		} catch (final IOException ignore)
		{
		} finally
		{
			try
			{
				if (fos != null)
				{
					fos.close();
				}
			} catch (final IOException ignored)
			{
			}
		}

		return result;
	}

	// region save

	/**
	 * Save companion data structure
	 *
	 * @param <T> Type of the object to read
	 * @param companionData Object to save
	 * @return true if saving was successful, false otherwise
	 */
	public static <T> boolean saveCompanionData(final T companionData)
	{
		return SerializedStore.writeObject(".companion_data.dat", companionData);
	}

	/**
	 * Save names of STBs found up until now
	 *
	 * @param <T> Type of the object to read
	 * @param stbNamesMap map containing found STBs
	 * @return true if saving was successful, false otherwise
	 */
	public static <T> boolean saveStbNames(final T stbNamesMap)
	{
		return writeObject(".stb_names.dat", stbNamesMap);
	}

	// endregion

	// region load

	/**
	 * Load companion data structure
	 *
	 * @param <T> Type of the expected result(object to read)
	 * @return Object on the storage
	 */
	@SuppressWarnings("unchecked")
	public static <T> T loadCompanionData()
	{
		return (T) SerializedStore.readObject(".companion_data.dat");
	}

	/**
	 * Load saved STBs names
	 *
	 * @param <T> Type of the expected result(object to read)
	 * @return Object on the storage
	 */
	@SuppressWarnings("unchecked")
	public static <T> T loadStbNames()
	{
		return (T) SerializedStore.readObject(".stb_names.dat");
	}

	// endregion
}
