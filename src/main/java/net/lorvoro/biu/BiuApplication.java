/*
 * Installs the crash handler when the application process starts, before any activity is created.
 */
package net.lorvoro.biu;

import android.app.Application;

import util.persist.CrashHandler;

public class BiuApplication extends Application {
    @Override public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().install(this);
    }
}
