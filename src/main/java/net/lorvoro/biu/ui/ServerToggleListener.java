/*
 * Reacts to the server checkbox. It saves server_enabled to the given preferences, then starts or
 * stops the httpServer to match when the fragment's activity is a MainActivity with a non-null
 * server. Mode 0 expects a MobileSettingsFragment and any other mode a SettingsDialogFragment, and
 * both branches do the same work.
 */
package net.lorvoro.biu.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import net.lorvoro.biu.MainActivity;
import net.lorvoro.biu.network.BiuHttpServer;

public final class ServerToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Must agree with the fragment's class, or the cast throws ClassCastException on the first
     * toggle.
     */
    public final int mode;
    public final Fragment fragment;
    public final SharedPreferences preferences;

    public ServerToggleListener(Fragment fragment, SharedPreferences preferences, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.preferences = preferences;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                MobileSettingsFragment settingsFragment = (MobileSettingsFragment) fragment;
                // apply updates the in-memory value at once and writes to disk in the background.
                // It runs before the activity check, so the choice is stored even when no server
                // can be reached.
                preferences.edit().putBoolean("server_enabled", isChecked).apply();
                // getActivity returns null once the fragment is detached, and instanceof is false
                // for null, so a late toggle only stores the preference.
                if (settingsFragment.getActivity() instanceof MainActivity) {
                    BiuHttpServer httpServer = ((MainActivity) settingsFragment.getActivity()).httpServer;
                    if (httpServer != null) {
                        // start or stop is called on every change of the box, and the server is
                        // not asked for its current state first.
                        if (isChecked) {
                            httpServer.start();
                            return;
                        } else {
                            httpServer.stop();
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                SettingsDialogFragment settingsDialogFragment = (SettingsDialogFragment) fragment;
                preferences.edit().putBoolean("server_enabled", isChecked).apply();
                if (settingsDialogFragment.getActivity() instanceof MainActivity) {
                    BiuHttpServer httpServer = ((MainActivity) settingsDialogFragment.getActivity()).httpServer;
                    if (httpServer != null) {
                        if (isChecked) {
                            httpServer.start();
                            return;
                        } else {
                            httpServer.stop();
                            return;
                        }
                    }
                    return;
                }
                return;
        }
    }
}
