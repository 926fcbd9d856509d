package com.calmetra.mobileshare.ui.share.localplay;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.calmetra.mobileshare.gallery.adapters.MusicPagerAdapter;
import com.calmetra.mobilesharelib.api.Services;
import com.calmetra.mobilesharelib.model.MediaFile;

import java.util.HashMap;

import pt.vodafone.liveontv.R;

/**
 * ShareMusicActivity is a class extending LocalShareActivity which shares
 * the passed music files to the selected box.
 * 
 */

public class ShareMusicActivity extends LocalShareActivity {

    /***
   * Lock guarding suppressPageSync.
   */
  private static final Object lock = new Object();
  /**
   * Boolean that guards if the file at current position is playing or not.
   */
  private boolean playing = true;
    /***
   * Blocks syncing the pager to the box position while the user changes pages.
   */
  private boolean suppressPageSync = false;

  /**
   * Triggered when the activity is created.
   */
  @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // After super returns, the pager and close button exist. Unlike images, music starts the
        // share right away with autoPair true instead of preparing files first.
        super.onCreate(savedInstanceState);

        // Set listeners
        closeButton.setOnClickListener(clickListener);
        // Keep neighbouring pages loaded
        pager.setOffscreenPageLimit(3);

        // Start sharing
        startSharing(true);
    }

    /**
     * All classes derived must return their activity layout resource.
     */
    @Override
    protected final int getLayoutId() {
        return R.layout.localplay_share_music_activity;
    }

    /**
     * Obtain a PagerAdapter instance from the class that
     * derived this method. The PagerAdapter instance will be
     * assigned to pager (ViewPager)
     * 
     * @return The music PagerAdapter
     */
    @Override
    protected final PagerAdapter createAdapter() {
        return new MusicPagerAdapter(this, files);
    }

    /**
     * Tracks the screen.
     */
    @Override
    protected final void onPermissionsReady() {
        super.onPermissionsReady();
        services.trackScreen(getString(R.string.analytics_screen_localplay_share_music));
    }

    /**
     * Returns the passed MediaFile.MediaType, in this case always music.
     * 
     * @return The MediaFile.MediaType, in this case MediaFile.MediaType.MUSIC
     */
    @Override
    protected final MediaFile.MediaType getMediaType() {
        return MediaFile.MediaType.MUSIC;
    }

    /**
     * Returns the delay in milliseconds for the timeout runnable after a page change.
     */
    @Override
    protected final int getPageDelay() {
        return 1000;
    }

    /**
     * Asks the box to go to the current track
     */
    @Override
    protected final void requestPlay() {
        if (pager != null) {
            Object[] params1 = new Object[1];
            params1[0] = pager.getCurrentItem() + 1;
            HashMap<String, String> arguments = new HashMap<String, String>();
            arguments.put("type", "goto");
            // The box position is 1-based, so page 0 is sent as "1".
            arguments.put("pos", Integer.toString(pager.getCurrentItem() + 1));
            // The playing flag and icon switch to playing before the box answers.
            playing = true;

            // Send "goto" to box
            Services.box().sendCommand(selectedBox, arguments, MediaFile.MediaType.MUSIC, playListener);
            playPauseButton.setImageResource(android.R.drawable.ic_media_pause);

            // Syncing is allowed again only once the goto has been sent. The lock is static and
            // shared by every instance of this class.
            synchronized (lock) {
                suppressPageSync = false;
            }
        }
    }

    /**
     * Does nothing for ShareMusicActivity.
     */
    @Override
    protected final void restartTimer() {
    }

    /**
     * Called for this ShareMusicActivity when the view pager is starting to change pages.
     */
    @Override
    protected final void onPageScrollStart() {
        // Set when scrolling starts, so onPageSelected leaves the pager alone until requestPlay
        // clears the flag.
        synchronized (lock) {
            suppressPageSync = true;
        }
    }

    /**
     * Called for this ShareMusicActivity when the view pager changes page.
     * 
     * @param position The 1-based position of the track
     */
    @Override
    protected final void onPageSelected(final int position) {
        Object[] params1 = new Object[1];
        params1[0] = position;

        // Move the view pager to the given track, clamped to the file list
        networkChanged = false;
        synchronized (lock) {
            // position is 1-based. Nothing moves while suppressed, without a pager or file list,
            // or when the pager already shows position - 1.
            if (!suppressPageSync && pager != null && files != null && pager.getCurrentItem() != position - 1) {
                int pageNumber = position - 1;
                // Clamped to the list, e.g. with 5 files, position 9 selects page 4 and position 0
                // selects page 0.
                if (pageNumber >= files.size()) {
                    pageNumber = files.size() - 1;
                } else if (pageNumber < 0) {
                    pageNumber = 0;
                }
                pager.setCurrentItem(pageNumber);
            }
        }
    }

    @Override
    protected final void startPlayback() {
        // The whole list is sent in one request, not just the current track.
        Services.box().playFiles(selectedBox, MediaFile.MediaType.MUSIC, files, playListener);
    }

    /**
     * Fired from UI whenever user wants to play the next song in the list
     *  
     *  @param view The view calling the function
     */
  public void nextPage(final View view) {
    if (pager != null) {
      int currentPage = pager.getCurrentItem();
      int newPage = currentPage + 1;
      // On the last track nothing happens.
      if (newPage < files.size()) {
        // Block syncing until the page change is done
        synchronized (lock) {
          // Set before moving the pager so a sync from onPageSelected does not undo the move.
          suppressPageSync = true;
        }

        Object[] params2 = new Object[1];
        params2[0] = files.get(newPage);

        playing = true;
        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        pager.setCurrentItem(newPage);
      }
    }
  }

    /**
     * Fired from UI whenever user wants to play the previous song in the list
     *
     * @param view The view calling the function
     */
    public void previousPage(final View view) {
        if (pager != null) {
            int currentPage = pager.getCurrentItem();
            int newPage = currentPage - 1;
            // On the first track nothing happens.
            if (newPage >= 0) {
                // Block syncing until the page change is done
                synchronized (lock) {
                    suppressPageSync = true;
                }

                Object[] params2 = new Object[1];
                params2[0] = files.get(newPage);

                playing = true;
                playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                pager.setCurrentItem(newPage);
            }
        }
    }

    /**
     * Fired from UI whenever user wants to resume/pause the current song
     *
     * @param view The view calling the function
     */
    public void playAction(final View view) {
        if (pager != null && playPauseButton != null) {

            // Handle play an pause actions
            if (playing) {
                Object[] params1 = new Object[1];
                params1[0] = files.get(pager.getCurrentItem());
                // The icon flips before the box confirms. Pause and play are sent as actions, not
                // as a goto.
                playing = false;
                playPauseButton.setImageResource(android.R.drawable.ic_media_play);
                // Send pause to box
                Services.box().sendAction(selectedBox, "pause", MediaFile.MediaType.MUSIC, playListener);
            } else {
                Object[] params1 = new Object[1];
                params1[0] = files.get(pager.getCurrentItem());
                playing = true;
                playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                // Send play to box
                Services.box().sendAction(selectedBox, "play", MediaFile.MediaType.MUSIC, playListener);
            }
        }
    }

    /**
     * Does nothing for ShareMusicActivity.
     */
    @Override
    protected final void togglePlayback() {
    }

    /**
     * Does nothing for ShareMusicActivity.
     *
     */
    @Override
    protected final void releaseSession() {
    }

}
