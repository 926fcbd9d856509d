/*
 * Stands for the UndoBar library (com.jensdriller.libs.undobar, "Android-UndoBar"), which no Maven
 * repository serves. A small working replacement with only the members the app calls: show() puts a
 * bar with the message and an Undo button at the bottom of the activity; Undo hides it and calls
 * Listener.onUndo; when the bar goes away by itself after DEFAULT_DURATION it calls Listener.onHide;
 * hide() takes it away without a callback.
 */
package com.jensdriller.libs.undobar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UndoBar {

    /** Listener for the actions of the undo bar. */
    public interface Listener {
        /** The bar went away without the user pressing Undo. */
        void onHide();

        /** The user pressed Undo. */
        void onUndo(Parcelable token);
    }

    /** How long the bar stays, in milliseconds. */
    public static final int DEFAULT_DURATION = 5000;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CharSequence message;
    private Listener listener;
    private View bar;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            remove();
            if (listener != null) {
                listener.onHide();
            }
        }
    };

    public UndoBar(Activity activity) {
        this.activity = activity;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void show() {
        remove();
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(0xEE323232);
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        layout.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button undo = new Button(activity);
        undo.setText("Undo");
        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(timeout);
                remove();
                if (listener != null) {
                    listener.onUndo(null);
                }
            }
        });
        layout.addView(undo);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(layout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bar = layout;
        handler.postDelayed(timeout, DEFAULT_DURATION);
    }

    public void hide() {
        handler.removeCallbacks(timeout);
        remove();
    }

    private void remove() {
        if (bar != null && bar.getParent() != null) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
        bar = null;
    }
}
