package com.calmetra.mobilesharelib.manager;

import android.os.Environment;
import android.os.StatFs;

import com.calmetra.mobilesharelib.AppInitializer;

import java.io.File;

public final class StorageUtils {

    /**
     * Gets the amount of storage available on external storage, scaled by an eighth.
     * 
     * @return An eighth of the available bytes on external storage
     */
    public static long getAvailableExternalBytes() {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        StatFs stats = new StatFs(dir);
        long availableBlocks = stats.getAvailableBlocks();
        // Multiplies before scaling. For example, 4096-byte blocks times 1,000,000 available
        // blocks is 4,096,000,000 bytes, and an eighth of that is 512,000,000.
        return (long) ((stats.getBlockSize() * availableBlocks) * 0.125F);
    }

    /**
     * Check if need to clean up cache directory
     * 
     * @return boolean true if need clean, false otherwise
     */
    public static boolean isCacheCleanupNeeded() {
        // get size of cache.
        long cacheSize = getExternalCacheSize();

        // Gets the total space of external storage, scaled by an eighth
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        StatFs stats = new StatFs(dir);
        // Uses the total block count, not the available blocks, so this is an eighth of total
        // capacity.
        long availableBlocks = stats.getBlockCount();
        long storageSize = (long) ((stats.getBlockSize() * availableBlocks) * 0.125F);

        /* If cache directory is bigger than specific percentage of the storage, then delete it */
        if (storageSize > 0) {
            // Cache size as a percentage of that eighth, truncated. A 200 MB cache against a 1,000
            // MB eighth gives 20.
            final int percentage_used_by_cache = (int) (cacheSize * 100 / storageSize);

            ServiceConfig.ensureServiceProperties();
            // A missing threshold reads as 0, so any cache of at least 1 percent needs cleanup.
            boolean ret = percentage_used_by_cache > ServiceConfig.getIntProperty(ServiceConfig.serviceProperties,
                    ServiceConfig.KEY_CLEAN_CACHE_ON_PERCENTAGE);
            Object[] array = new Object[] {
                percentage_used_by_cache
            };
            return ret;
        }

        // Cleanup is reported as needed when the computed storage size is zero.
        return true;
    }

    public static long getExternalCacheSize() {
        // Returns 0 when there is no external cache directory.
        File cache_directory = AppInitializer.context.getExternalCacheDir();
        if (cache_directory != null && cache_directory.exists())
            return getDirectorySize(cache_directory);

        return 0;
    }

    /**
     * Get the size of a directory.
     * 
     * @param directory directory to get size of.
     * @return size of the directory in bytes.
     */
    private static long getDirectorySize(File directory) {
        long length = 0;
        if (directory != null && directory.exists()) {
            // Sums file lengths recursively; directory entries add no size of their own.
            for (File file : directory.listFiles()) {
                if (file.isFile()) {
                    length += file.length();
                } else {
                    length += getDirectorySize(file);
                }
            }
        }
        return length;
    }

    /**
     * Delete all files and sub-directories in a folder.
     * 
     * @param fileOrDirectory file or directory to delete recursively.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory == null)
            return;
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (fileOrDirectory.isDirectory())
            for (String child : fileOrDirectory.list())
                deleteRecursively(new File(fileOrDirectory, child));

        // The result of delete is ignored, so failures pass silently.
        fileOrDirectory.delete();
    }

}
