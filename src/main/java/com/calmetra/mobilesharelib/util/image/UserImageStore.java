package com.calmetra.mobilesharelib.util.image;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.calmetra.mobilesharelib.AppInitializer;
import com.calmetra.mobilesharelib.util.FileStorage;
import com.calmetra.mobilesharelib.util.Preferences;
import com.calmetra.mobilesharelib.model.Image;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Provides engine functions for user photos android OS
 * 
 */
public final class UserImageStore
{
   /**
    * Decodes a bitmap from an Uri selected by the user.
    * 
    * @param context The current context.
    * @param uri The Uri to the file.
    * @param width The desired width.
    * @param height The desired height.
    * @return A bitmap sampled down from the original with the same aspect ratio and dimensions that
    *         are equal to or greater than the requested width and height.
    */
   private static Bitmap decodeSampledBitmap(Context context, Uri uri, int width, int height)
   {
      Cursor cursor = null;
      try
      {
         if (uri != null)
         {
            ContentResolver cr = context.getContentResolver();
            if (cr != null)
            {
               Bitmap bitmap;
               final BitmapFactory.Options options = new BitmapFactory.Options();
               // The first pass decodes only the dimensions into options, without allocating
               // pixels, so the sample size is known before the real decode.
               options.inJustDecodeBounds = true;

               String[] imageColumns = {MediaStore.Images.Media.DATA};

               cursor = cr.query(uri, imageColumns, null, null, null);
               if (cursor != null && cursor.moveToFirst())
               {
                  int columnIndex = cursor
                        .getColumnIndex(imageColumns[0]);

                  String path = cursor.getString(columnIndex);
                  if (TextUtils.isEmpty(path))
                  {
                     // Without a file path the content is read through the resolver. The stream is
                     // opened again for the second pass because the first decode consumes it.
                     InputStream boundsStream = context.getContentResolver().openInputStream(
                           uri);
                     try
                     {
                        BitmapFactory.decodeStream(boundsStream, null, options);
                     }
                     finally
                     {
                        closeQuietly(boundsStream);
                     }
                     options.inSampleSize = calculateInSampleSize(options, width,
                           height);

                     options.inJustDecodeBounds = false;

                     InputStream pixelStream = context.getContentResolver()
                           .openInputStream(uri);
                     try
                     {
                        bitmap = BitmapFactory.decodeStream(pixelStream, null, options);
                     }
                     finally
                     {
                        closeQuietly(pixelStream);
                     }
                  }
                  else
                  {
                     BitmapFactory.decodeFile(path, options);
                     options.inSampleSize = calculateInSampleSize(options, width,
                           height);

                     options.inJustDecodeBounds = false;

                     bitmap = BitmapFactory.decodeFile(path, options);
                  }
               }
               else
               {
                  // No row for the uri means there is nothing to decode.
                  return null;
               }
               // Still null if BitmapFactory could not decode the data.
               return bitmap;
            }
         }
      }
      catch (OutOfMemoryError ignore)
      {
         // Decoding failed, null is returned
      }
      catch (FileNotFoundException ignore)
      {
         // Decoding failed, null is returned
      }
      finally
      {
         // The cursor is closed on every path, including the early returns.
         if (cursor != null)
            cursor.close();
      }

      // Reached for a null uri or resolver, an out-of-memory error, or a missing file.
      return null;
   }

   private static void closeQuietly(InputStream stream)
   {
      if (stream != null)
      {
         try
         {
            stream.close();
         }
         catch (IOException ignore)
         {
            // Fail closing silently
         }
      }
   }

   /**
    * Manages Bitmap creation logic.
    * 
    * @param context The current context.
    * @param uri The Uri to the file.
    * @param width The desired width.
    * @param height The desired height.
    * @return The processed Bitmap.
    */
   public static Bitmap loadRotatedBitmap(Context context, Uri uri, int width, int height)
   {
      Bitmap bitmap = null;

      try
      {
         // Orientation is -1 when unavailable and 0 when upright. Only positive values rotate.
         int orientation = getExifOrientation(context, uri);
         bitmap = decodeSampledBitmap(context, uri, width, height);
         // Fix bitmap rotation if needed
         if (orientation > 0 && null != bitmap)
         {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // Filtering smooths the rotated pixels. For 90 and 270 degrees the new bitmap has
            // width and height swapped.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                  matrix, true);
         }
      }
      catch (OutOfMemoryError memException)
      {
         // An out-of-memory error while rotating gives null rather than the unrotated image.
         bitmap = null;
      }
      return bitmap;
   }

   /**
    * Calculate the optimal size to use on bitmap creation.
    *
    * @param options Bitmap options used to calculate the size.
    * @param reqWidth The desired width.
    * @param reqHeight The desired height.
    * @return The sample size for requested width and height.
    */
   private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
   {
      // Raw height and width
      final int height = options.outHeight;
      final int width = options.outWidth;
      int inSampleSize = 1;

      // For example, a 4000x3000 image with a 1000x1000 request gives ratios 3 and 4, and 3 is
      // taken. 12,000,000 / 9 is about 1,333,333 pixels, under the 2,000,000 cap, so 3 is
      // returned. An image that already fits returns 1. reqWidth and reqHeight must be positive.
      if (height > reqHeight || width > reqWidth)
      {

         // Calculate ratios of requested height and width to the raw height and width
         final int heightRatio = Math.round((float) height / (float) reqHeight);
         final int widthRatio = Math.round((float) width / (float) reqWidth);

         // Use the smaller of the two ratios
         inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

         // Area of the source picture
         final float totalPixels = width * height;

         // Can't use more than 2x the desired pixels
         final float totalReqPixelsCap = reqWidth * reqHeight * 2;

         // Reduce until we have less than twice the final resolution
         while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
         {
            // Grows by one, not by doubling. The decoder may still round the value down to a power
            // of two.
            inSampleSize++;
         }
      }
      return inSampleSize;
   }

   /**
    * Reads the image orientation from the media store.
    *
    * @param context The current context.
    * @param uri The Uri to the file.
    * @return The value of the image orientation, or -1 if failed getting the data.
    */
   private static int getExifOrientation(Context context, Uri uri) {
      try {
         Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
         if (cursor != null) {
            try {
               if (cursor.moveToFirst()) {
                  // The media store reports orientation in degrees.
                  return cursor.getInt(0);
               }
            } finally {
               cursor.close();
            }
         }
      } catch (Exception e) {
         // Failure is reported as -1
      }
      // Also returned when the uri has no row or the query fails.
      return -1;
   }

   /**
    * Saves compressed user image in persistent storage.
    * @param imageInfo Info about the user image.
    * @param bitmap The user image bitmap.
    * @return The result of storing the image info, or false if storing failed
    */
   public static boolean saveImage(Image imageInfo, Bitmap bitmap)
   {
      FileOutputStream outStream = null;
      boolean ret = false;
      try
      {
         // A null bitmap or null info stores nothing and returns false.
         if(bitmap != null && imageInfo != null)
         {
            // The result reflects only saving the info. The info file and the uri preference are
            // written before the bitmap, so a later failure returns false with them already
            // stored.
            ret = FileStorage.saveObject(FILENAME_IMAGE_INFO, imageInfo);
            Preferences.setString("key_user_photo_uri", imageInfo.getUri());
            outStream = AppInitializer.context.
                  openFileOutput(FILENAME_IMAGE_BITMAP, Context.MODE_PRIVATE);
            // Quality 100 is the highest. Formats without lossy compression ignore it.
            bitmap.compress(imageInfo.getFormat(), 100, outStream);

            // Flush and close stream
            outStream.flush();
            outStream.close();
         }
      }
      catch (FileNotFoundException e)
      {
         ret = false;
      }
      catch (Exception e)
      {
         ret = false;
      }
      finally
      {
         if(outStream!=null)
         {
            // The stream may already be closed here, so errors from closing again are ignored.
            try
            {
               // Flush and close stream
               outStream.flush();
               outStream.close();
            }
            catch (Exception e)
            {
               //Fail closing silently
            }
         }
      }
      return ret;
   }

   /**
    * Loads user photo from persistent storage
    * 
    * @return The user photo Bitmap or null if failed
    */
   public static Bitmap loadUserImage()
   {
      Bitmap userImage = null;
      FileInputStream inStream = null;
      try
      {
         inStream = AppInitializer.context.
               openFileInput(FILENAME_IMAGE_BITMAP);
         // decodeStream returns null for undecodable data, so a corrupt file also gives null.
         userImage = BitmapFactory.decodeStream(inStream);
         inStream.close();
      }
      catch (FileNotFoundException e)
      {
         // No stored user image
      }
      catch (Exception e)
      {
         // Returns whatever was loaded so far
      }
      finally
      {
         if(inStream!=null)
         {
            try
            {
               inStream.close();
            }
            catch (Exception e)
            {
               // Fail closing silently
            }
         }
      }
      return userImage;
   }

   /**
    * Loads user photo information from storage
    * 
    * @return The user photo information or null if failed
    */
   public static Image loadUserImageInfo()
   {
      // A stored object of another type throws ClassCastException.
      return (Image) FileStorage.loadObject(FILENAME_IMAGE_INFO);
   }

   /**
    * Creates a byte array representation of an input bitmap based on its format
    * 
    * @param bitmap The bitmap being asked to compress
    * @param imageInfo The info about the user image being converted
    * @return The byte[] or null if conversion wasn't possible
    */
   public static byte[] compressToBytes(Bitmap bitmap, Image imageInfo)
   {
      byte[] userImage = null;
      if (bitmap != null && imageInfo != null)
      {
         ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
         bitmap.compress(imageInfo.getFormat(), 100, byteArrayOutputStream);
         userImage = byteArrayOutputStream.toByteArray();
      }
      return userImage;
   }

   /**
    * Deletes the stored user image, its information and the stored user image uri
    * 
    * @return true if both the image information and the image were deleted, false otherwise
    */
   public static boolean deleteUserImage()
   {
      // Both deletions and clearing the preference always run. The result is true only when both
      // files were deleted.
      boolean imageInfoDeleted = FileStorage.deleteObject(FILENAME_IMAGE_INFO);
      boolean imageDeleted = FileStorage.deleteObject(FILENAME_IMAGE_BITMAP);
      Preferences.setString("key_user_photo_uri", null);
      return imageInfoDeleted == imageDeleted && imageInfoDeleted;
   }

   // Image info file key
   private static final String FILENAME_IMAGE_INFO = ".user_image_info.dat";

   // Image bitmap file key
   private static final String FILENAME_IMAGE_BITMAP = ".user_image_bitmap.dat";
}
