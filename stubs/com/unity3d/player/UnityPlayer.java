// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer), which ships only
// with the Unity editor. It is a plain View that takes the calls UnityPlayerActivity makes, keeps
// currentActivity as the engine does, and records each lifecycle and input call in `calls`.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.InputEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public final List<String> calls = new ArrayList<String>();

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setBackgroundColor(Color.rgb(0x21, 0x21, 0x21));
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Instead of rendering a game, this stub shows only fixed text on a grey background, while
        // Unity's player draws the running scene into a surface it creates.
        TextView label = new TextView(context);
        label.setText("Unity player (stand-in)");
        label.setTextColor(Color.WHITE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void start() { calls.add("start"); }

    public void resume() { calls.add("resume"); }

    public void pause() { calls.add("pause"); }

    public void stop() { calls.add("stop"); }

    public void destroy() { calls.add("destroy"); }

    public void lowMemory() { calls.add("lowMemory"); }

    public void configurationChanged(Configuration newConfig) { calls.add("configurationChanged"); }

    public void windowFocusChanged(boolean hasFocus) { calls.add("windowFocusChanged:" + hasFocus); }

    public boolean injectEvent(InputEvent event) {
        calls.add("injectEvent:" + event.getClass().getSimpleName());
        return true;
    }
}
