/*
 * Builds the TV screen. On a fresh start it adds the browse, player and queue fragments in one
 * synchronous commit, and after recreation it looks up the restored queue fragment. It wires the
 * avatar, search and settings controls, starts the LAN server unless the saved setting disables
 * it, and runs ActionRunnable to load the user and folders. userMid stays 0 until that reply sets
 * it, so the avatar click opens the login dialog until then.
 */
package net.lorvoro.biu;

import android.content.Intent;
import android.os.Bundle;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import action.ActionRunnable;
import app.login.AccountDialogFragment;
import app.login.LoginDialogFragment;

import net.lorvoro.biu.network.BiuHttpServer;
import net.lorvoro.biu.ui.MainFragment;
import net.lorvoro.biu.ui.PlayerFragment;
import net.lorvoro.biu.ui.PlaylistListFragment;
import net.lorvoro.biu.ui.SearchActivity;
import net.lorvoro.biu.ui.SettingsDialogFragment;

import runner.TaskRunner;

/**
 * The TV and car screen: a side header (avatar, name, search, settings, favourite folders), the
 * browse list, the player, and the queue in the end drawer. It runs the LAN server unless the
 * settings turned it off.
 */
public class MainActivity extends FragmentActivity {
    public BiuHttpServer httpServer;
    public long userMid;
    public DrawerLayout drawerLayout;
    public PlaylistListFragment playlistFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv);
        drawerLayout = findViewById(R.id.drawer_layout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragments are added only on a fresh start. After recreation the fragment manager
        // restores them, and adding them again would create duplicates.
        if (savedInstanceState == null) {
            playlistFragment = new PlaylistListFragment();
            // commitNow adds the fragments before onCreate continues, and ActionRunnable later
            // finds the MainFragment by this same container id.
            fragmentManager.beginTransaction().add(2131427753, new MainFragment(), "MainFragment")
                    .add(R.id.player_container, new PlayerFragment()).add(R.id.queue_container, playlistFragment).commitNow();
        } else {
            playlistFragment = (PlaylistListFragment) fragmentManager.findFragmentById(R.id.queue_container);
        }
        findViewById(2131427702).setOnClickListener(v -> {
            if (userMid == 0) new LoginDialogFragment().show(fragmentManager, "LoginDialogFragment");
            else new AccountDialogFragment().show(fragmentManager, "AccountDialogFragment");
        });
        findViewById(R.id.btn_search).setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)));
        findViewById(R.id.btn_settings).setOnClickListener(v -> new SettingsDialogFragment().show(fragmentManager, "SettingsDialogFragment"));
        httpServer = new BiuHttpServer(this);
        // server_enabled defaults to true when it was never saved.
        if (getSharedPreferences("settings", 0).getBoolean("server_enabled", true)) httpServer.start();
        new TaskRunner(this).execute(new ActionRunnable(10, this));
    }
}
