/*
 * Finishes the activity only once finishRequested is set; otherwise it re-posts itself with the
 * 500 ms retry delay, polling until the flag appears.
 */
package com.calmetra.mobileshare.ui.share;

final class ShareFinisher implements Runnable
{
   final ShareActivity activity;

   ShareFinisher(ShareActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public final void run()
   {
      if (this.activity.finishRequested)
      {
         this.activity.finish();
      }
      else
      {
         ShareActivity.postWithRetryDelay(this.activity, this);
      }
   }
}
