package com.calmetra.mobilesharelib.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.calmetra.format.Format;
import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.manager.ServiceConfig;
import com.calmetra.transcoding.TranscodingOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility class
 * 
 */
public class ShareUtils
{
   // Log tag
   private static final String logTag = ShareUtils.class.getSimpleName();

   /**
    * @return true if API version SDK_INT is LEVEL 11 or above, false otherwise
    */
   public static boolean isSdkAtLeast11()
   {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
   }

   /**
    * @return Current device name
    */
   public static String getDeviceName()
   {
      final String manufacturer = Build.MANUFACTURER;
      final String model = Build.MODEL;
      // Avoids repeating the manufacturer when the model already begins with it. The check is
      // case-sensitive.
      if (model.startsWith(manufacturer))
      {
         return model;
      }
      else
      {
         return manufacturer + " " + model;
      }
   }

   /**
    * @return Current OS version
    */
   public static String getOsVersion()
   {
      return "Android " + Build.VERSION.RELEASE;
   }

   /**
    * @return Current API level
    */
   public static String getApiLevel()
   {
      return "API " + Build.VERSION.SDK_INT;
   }

   /**
    * @return Application version name or an empty string in case of failure
    */
   public static String getAppVersionName()
   {
      try
      {
         // Needs AppInitializer.context to be set. UserAgentConfig reaches this during its class
         // initialization, through buildUserAgent.
         PackageInfo packageInfo = AppInitializer.context.getPackageManager()
               .getPackageInfo(AppInitializer.context.getPackageName(), 0);
         return packageInfo.versionName;
      }
      catch (PackageManager.NameNotFoundException ignore)
      {
         return "";
      }
   }

   /**
    * Reads all bytes from an input stream
    * 
    * @param inputStream The input stream
    * @return The bytes in the input stream
    * @throws java.io.IOException if reading from the stream fails
    */
   public static byte[] readAllBytes(InputStream inputStream)
         throws IOException
   {
      byte[] data;
      if (inputStream instanceof ByteArrayInputStream)
      {
         // For a ByteArrayInputStream, available() is the exact remaining count, so one read takes
         // everything.
         data = new byte[inputStream.available()];
         inputStream.read(data, 0, data.length);
         return data;
      }

      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int read;
      while ((read = inputStream.read(buffer, 0, buffer.length)) != -1)
      {
         baos.write(buffer, 0, read);
      }

      // Closing a ByteArrayOutputStream has no effect, so taking the array first loses nothing.
      data = baos.toByteArray();
      baos.flush();
      baos.close();
      return data;
   }

   /**
    * Formats the file size into a more readable format
    * 
    * @param size The size to format
    * @return Formatted file size
    */
   public static String formatFileSize(long size)
   {
      String hSize;

      // Zero and negative sizes also take this branch, so Math.log never sees a non-positive
      // value.
      if (size < 1000L)
      {
         hSize = size + " B";
      }
      else
      {
         // Unit exponent, base 1000
         int exp = (int) (Math.log(size) / Math.log(1000.0));
         // The exponent picks the unit. 1,500 gives exp 1 and "1.5 kB"; 2,500,000 gives exp 2 and
         // "2.5 MB". Long.MAX_VALUE gives exp 6, so the index stays inside the six unit letters.
         String unit = "" + "kMGTPE".charAt(exp - 1);
         // String.format uses the default locale, so the decimal separator can be a comma.
         hSize = String.format("%.1f %sB", size / Math.pow(1000.0, exp), unit);
      }

      return hSize;
   }

   /**
    * Builds the transcoding options for a media file, based on its streams and the service
    * configuration
    * 
    * @param srcFile The path of the media file
    * @return The transcoding options for the file
    */
   public static TranscodingOptions getTranscodingOptions(String srcFile)
   {
      TranscodingOptions options = new TranscodingOptions();

      // avoid crash if a source file was not provided
      if (TextUtils.isEmpty(srcFile))
      {
         return options;
      }

      // Transcoding resolution
      int[] bypassResolution = ServiceConfig.getBypassResolution();

      // Video transcoding starts on. Only the resolution bypass below can turn it off, and the
      // bitrate check can turn it back on.
      boolean check = true;

      // get stream information from file
      Format format = Format.guessFormat(srcFile);
      int videoInputStream = 0;
      int audioInputStream = 0;

      int numberOfStreams = format.getNumberOfStreams();
      // If several streams share a type, the last one is used. A file without video or audio
      // leaves that index at 0.
      for (int i = 0; i < numberOfStreams; i++)
      {
         Format.StreamType stream = format.getStreamCodecMediaType(i);
         switch (stream)
         {
            case VIDEO:
               videoInputStream = i;
               break;

            case AUDIO:
               audioInputStream = i;
               break;

            default:
               break;
         }
      }

      // If bypass resolution thresholds are provided, applies them
      if (bypassResolution != null && bypassResolution.length == 2 &&
            (bypassResolution[0] >= format.getStreamWidth(videoInputStream) ||
                  bypassResolution[1] >= format.getStreamHeight(videoInputStream)))
      {
         // Bypasses resolution (orientation doesn't matter)
         check = false;

         // Either dimension at or below its threshold is enough to bypass resolution. The stream's
         // video codec must still be in the configured list, which is lowercased, or video is
         // transcoded anyway.
         ServiceConfig.ensureServiceProperties();
         String bypassVideoCodecList =
               ServiceConfig.getStringProperty(ServiceConfig.serviceProperties,
                     "videos.transcode.bypass.video.codec");
         // check if bypass video codec is in the list of allowed codecs
         List<String> bypassVideoCodecs = new ArrayList<>();
         if (!TextUtils.isEmpty(bypassVideoCodecList))
         {
            Collections.addAll(bypassVideoCodecs, bypassVideoCodecList.toLowerCase().split(","));
         }
         if (!bypassVideoCodecs.contains(format.getStreamCodecName(videoInputStream)))
         {
            check = true;
         }
      }
      else
      {
         // Expects width then height, so at least two entries.
         int[] transcodingResolution = ServiceConfig.getTranscodingResolution();
         options.setWidth(transcodingResolution[0]);
         options.setHeight(transcodingResolution[1]);
      }

      // check video bitrate
      int bitrate = format.getBitrate();
      ServiceConfig.ensureServiceProperties();
      // A bitrate above the configured maximum forces video transcoding even when resolution and
      // codec allow a bypass, and sets the target bitrate.
      if (bitrate >
            ServiceConfig.getIntProperty(ServiceConfig.serviceProperties,
                  "videos.transcode.max.allowed.video.bitrate"))
      {
         check = true;
         ServiceConfig.ensureServiceProperties();
         options.setBitrate(ServiceConfig.getIntProperty(ServiceConfig.serviceProperties,
               "videos.transcoding.bitrate"));
      }

      // From here on check holds the audio decision, which starts off and is set by either audio
      // test.
      boolean transcodeVideo = check;
      check = false;

      // check audio codec
      ServiceConfig.ensureServiceProperties();
      String bypassAudioCodecList = ServiceConfig.getStringProperty(ServiceConfig.serviceProperties,
            "videos.transcode.bypass.audio.codec");
      List<String> bypassAudioCodecs = new ArrayList<>();
      if (!TextUtils.isEmpty(bypassAudioCodecList))
      {
         Collections.addAll(bypassAudioCodecs, bypassAudioCodecList.toLowerCase().split(","));
      }
      // Audio is kept as is only when both its codec and its sample rate appear in the configured
      // lists.
      if (!bypassAudioCodecs.contains(format.getStreamCodecName(audioInputStream)))
      {
         check = true;
      }
      else
      {
         // check audio frequency
         ServiceConfig.ensureServiceProperties();
         String bypassAudioFreq =
               ServiceConfig.getStringProperty(ServiceConfig.serviceProperties,
                     "videos.transcode.bypass.audio.frequency");
         List<String> bypassAudioFrequency = new ArrayList<>();
         if (!TextUtils.isEmpty(bypassAudioFreq))
         {
            Collections.addAll(bypassAudioFrequency, bypassAudioFreq.toLowerCase().split(","));
         }
         if (!bypassAudioFrequency.contains(String.valueOf(format.getStreamSampleRate(audioInputStream))))
         {
            check = true;
         }
      }

      // Test switch that disables all transcoding
      if (ServiceConfig.getBooleanProperty(ServiceConfig.defaultProperties,
            "bypass.transcode"))
      {
         // This switch overrides every decision above.
         transcodeVideo = false;
         check = false;
      }

      options.setTranscodeVideo(transcodeVideo);
      options.setTranscodeAudio(check);

      return options;
   }

   /**
    * Converts a value in density independent pixels to pixels
    * 
    * @param dip The value in density independent pixels
    * @return The value in pixels
    */
   public static float dipToPixels(float dip)
   {
      // Needs AppInitializer.resources to be set. At density 2.0, 16 dip gives 32 px.
      return AppInitializer.resources.getDisplayMetrics().density * dip;
   }

   /**
    * Builds the User-Agent value from the application version name
    * 
    * @return The User-Agent value
    */
   public static String buildUserAgent()
   {
      // A null or empty version name gives an empty version segment.
      String version = getAppVersionName();
      if (!TextUtils.isEmpty(version))
      {
         // get only the version string, dropping the ".r..." part
         String[] partial = version.split("\\.r.*");
         // The regex drops everything from the first ".r" on, so "3.2.1.r1234" yields "3.2.1". A
         // name that starts with ".r" leaves no usable first part and is kept whole.
         if (partial != null && partial.length > 0 && !TextUtils.isEmpty(partial[0]))
         {
            version = partial[0];

            // remove any suffix after '_'
            String[] versionParts = version.split("_");
            // Then anything from the first '_' is cut, so "3.2.1_beta" becomes "3.2.1" and the
            // result is "LiveOnTv/3.2.1/ANDROID".
            if (versionParts != null && versionParts.length > 0 &&
                  !TextUtils.isEmpty(versionParts[0]))
            {
               version = versionParts[0];
            }
         }
      }
      else
      {
         version = "";
      }

      // For example LiveOnTv/<version>/ANDROID
      return USER_AGENT_LOT_FORMAT
            .replace(USER_AGENT_PARAM_VERSION, version);
   }

   /**
    * Determines if two strings are equal, treating null references as equivalent to each other.
    * 
    * @param string1 The first string to compare
    * @param string2 The second string to compare
    * @return {@code true} if {@code string1} and {@code string2} are both {@code null} or if
    * 
    *         {@code string1.equals(string2)}; otherwise {@code false}
    */
   public static boolean equalsNullSafe(String string1, String string2)
   {
      if (string1 == null && string2 == null)
      {
         return true;
      }
      else if (string1 == null && string2 != null)
      {
         return false;
      }
      else if (string1 != null && string2 == null)
      {
         return false;
      }
      else
      {
         return string1.equals(string2);
      }
   }

   /**
    * Compares two string lists to check if they have the same elements
    * 
    * @param list1 The first string list to compare
    * @param list2 The second string list to compare
    * @return true if both string lists have the same elements, {@code false} otherwise
    */
   public static boolean haveSameElements(List<String> list1, List<String> list2)
   {
      if (list1 == null && list2 == null)
      {
         return true;
      }
      else if (list1 == null || list2 == null)
      {
         return false;
      }
      else
      {
         // Comparing as sets ignores order and duplicates, so [a, a, b] and [b, a] count as equal.
         Set<String> set1 = new HashSet<>(list1);
         Set<String> set2 = new HashSet<>(list2);
         if (set2.containsAll(set1)
               && set1.containsAll(set2))
         {
            return true;
         }
         else
         {
            return false;
         }
      }
   }

   /**
    * Helper method that validates if a given scheme is HTTPS
    * 
    * @param scheme The scheme to validate
    * @return true if the scheme is HTTPS, false otherwise
    */
   public static boolean isHttps(String scheme)
   {
      // scheme must not be null. The comparison ignores case.
      return scheme.equalsIgnoreCase("https");
   }

   /**
    * Splits an URL into its base part and its query part
    * 
    * @param url The URL to split
    * @return The base URL and the query, which is empty if the URL has none
    */
   public static Pair<String, String> splitUrlQuery(String url)
   {
      String baseUrl;
      String query = "";

      // A limit of 2 splits only at the first '?', so "a?b?c" gives ("a", "b?c"). Without a '?'
      // the whole URL is the base and the query is empty.
      String[] parts = url.split("\\?", 2);
      baseUrl = parts[0];
      if (parts.length > 1)
      {
         query = parts[1];
      }

      return new Pair<>(baseUrl, query);
   }

   // User-Agent header params
   private static final String USER_AGENT_LOT_FORMAT = "LiveOnTv/{VERSION}/ANDROID";
   /**
    * Placeholder in USER_AGENT_LOT_FORMAT that buildUserAgent replaces with the version.
    */
   private static final String USER_AGENT_PARAM_VERSION = "{VERSION}";
}
