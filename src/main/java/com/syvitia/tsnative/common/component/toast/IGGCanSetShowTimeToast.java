/*
 * Keeps one Toast visible for a chosen time by re-showing it from a main-looper Handler. show()
 * starts a self-reposting runnable, and cancel() ends the loop, hides the toast and resets the
 * elapsed count.
 */
package com.syvitia.tsnative.common.component.toast;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class IGGCanSetShowTimeToast {

  private Context context = null;
  private Toast toast = null;
  private Handler handler = null;
  private int duration = 0;
  private int currDuration = 0;
  private static final int REFRESH_PERIOD = 500;

  public IGGCanSetShowTimeToast(Context context) {

    this.context = context;
    currDuration = 0;
    handler = new Handler(this.context.getMainLooper());
    toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT);
  }

  public void setText(String text) {

    toast.setText(text);
  }

  public void show(int durationInMillis) {

    this.duration = durationInMillis;
    handler.post(toastRunnable);
  }

  public void cancel() {

    handler.removeCallbacks(toastRunnable);
    toast.cancel();
    currDuration = 0;
  }

  // Re-shows the toast every REFRESH_PERIOD ms until the requested duration has elapsed
  private Runnable toastRunnable = new Runnable() {
    @Override
    public void run() {
      toast.show();
      handler.postDelayed(toastRunnable, REFRESH_PERIOD);
      // Example for show(1000): the runs at 0, 500 and 1000 ms each add 500, so the run at 1500 ms
      // sees 1500 > 1000 and calls cancel(), which removes the callback it has just reposted.
      if (currDuration <= duration) {
        currDuration += REFRESH_PERIOD;
      } else {
        cancel();
      }
    }
  };

}
