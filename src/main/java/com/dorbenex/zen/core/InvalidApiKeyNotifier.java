/*
 * Runnable that shows a short "Invalid API Key" toast using the context stored on the checker's
 * holder; it must run on a thread with a looper, such as the main thread, for the toast to
 * display.
 */
package com.dorbenex.zen.core;

import android.widget.Toast;

class InvalidApiKeyNotifier implements Runnable{
    final ApiKeyChecker checker;

    InvalidApiKeyNotifier(ApiKeyChecker checker){
        this.checker=checker;
    }

    @Override
    public void run() {
        Toast.makeText(checker.holder.context, "Invalid API Key", Toast.LENGTH_SHORT).show();
    }
}
