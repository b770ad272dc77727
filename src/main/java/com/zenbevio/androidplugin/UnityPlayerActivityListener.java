/*
 * Callback contract that mirrors three Activity hooks with the same arguments, so an implementer
 * receives them forwarded unchanged.
 */
package com.zenbevio.androidplugin;

import android.content.Intent;

/**
 * Receives the intents, activity results and permission results that UnityPlayerActivity gets.
 */
public interface UnityPlayerActivityListener {
    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
