/*
 * Hosts the phone layout: five tabs that swap fragments inside one container, a search box, and a
 * bottom player bar that mirrors the shared player and the track fields held statically in
 * FavFolderManager. onCreate wires the views and listeners, adds the default list, then attaches
 * to the player. refreshUi and formatTime redraw the bar from that state, and onResume reruns
 * refreshUi. currentFragment carries the visible fragment from one onTabClick call to the next.
 * formatTime reuses one Formatter and buffer, so onCreate must have run before it is called.
 */
package net.lorvoro.biu;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import app.listeners.ActionClickListener;
import app.listeners.BiliActionCallback;
import app.listeners.LongClickListener;
import app.listeners.MobileClickListener;
import app.listeners.MobileSearchEditorActionListener;
import app.listeners.PlayerEventListener;
import app.listeners.SeekBarListener;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlayer;

import playback.FavFolderManager;
import runner.TaskRunner;
import app.widget.TaskRunnable;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import net.lorvoro.biu.ui.CollectionFragment;
import net.lorvoro.biu.ui.MainFragment;
import net.lorvoro.biu.ui.MobileSettingsFragment;

public class MobileMainActivity extends FragmentActivity {
    public final ArrayList favFolders = new ArrayList();
    public ImageButton playPauseButton;

    public TextView artistText;

    public boolean isSeeking = false;
    public long userMid = 0;

    public ImageButton forwardButton;

    public Fragment currentFragment;

    public ImageButton rewindButton;

    public ImageButton shuffleButton;

    public SeekBar seekBar;

    public TextView[] tabViews;

    public ExoPlayer player;

    public Formatter formatter;

    public StringBuilder formatBuilder;



    public TextView titleText;

    public final PlayerEventListener playerListener = new PlayerEventListener(this);


    public TextView durationText;


    public TextView positionText;

    public ImageButton stopButton;

    public ImageView coverImage;

    public static final int NONE = 0;
    /**
     * Switches to the tab whose view was clicked. The view id both picks the fragment type and
     * serves as the fragment tag, so each tab keeps one fragment that later clicks reuse. The hot,
     * music and recommended tabs therefore get three separate MainFragment instances, and each is
     * then told its own category.
     */
    public final void onTabClick(View view) {
        String fragmentTag;

        // 1. 读取 tab id
        final int id = view.getId();


        // 2. 以 tab id 作为 Fragment tag
        fragmentTag = String.valueOf(id);

        // 3. 开始事务
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 4. 让所有 Tab 变灰，再高亮当前点击项
        for (final TextView tv : tabViews) {
            // Every tab is reset to grey before the clicked one is coloured, so exactly one tab is
            // highlighted whatever was selected before.
            tv.setTextColor(Color.parseColor("#999999"));
        }
        ((TextView) view).setTextColor(Color.parseColor("#2ecc71"));

        // 5. Header 显隐
        final boolean isSettings = (id == 2131427836); // R.id.tab_settings
        // On the settings tab both views are GONE, so they also give up their layout space; any
        // other tab brings them back.
        findViewById(2131428032).setVisibility(isSettings ? View.GONE : View.VISIBLE);
        findViewById(2131427797).setVisibility(isSettings ? View.GONE : View.VISIBLE);

        // 6. 查找或创建 Fragment
        Fragment target = fragmentManager.findFragmentByTag(fragmentTag);
        if (target == null) {
            switch (id) {
                case 2131427833: // R.id.tab_hot
                    target = new MainFragment();
                    break;
                case 2131427834: // R.id.tab_music
                    target = new MainFragment();
                    break;
                case 2131427835: // R.id.tab_rcmd
                    target = new MainFragment();
                    break;
                case 2131427832: // R.id.tab_collect
                    target = new CollectionFragment();
                    break;
                case 2131427836: // R.id.tab_settings
                    target = new MobileSettingsFragment();
                    break;
            }
            // Only a newly created fragment is added here. A fragment found by tag is already in
            // the manager, and adding it a second time would throw.
            transaction.add(2131427796, target, fragmentTag);
        }

        // 7. hide 旧 → show 新（Fragment 不能属于其他 FragmentManager）
        // The first click hides the home list added in onCreate.
        if (currentFragment != null) {
            // The hide is queued before the show, so both take effect in the same commit.
            transaction.hide(currentFragment);
        }
        // If the clicked tab is already current, hide and show target the same fragment; show is
        // applied last, so it stays visible.
        transaction.show(target);
        // commit is asynchronous, so the switch happens on a later main-thread pass, while
        // currentFragment below is updated at once.
        transaction.commit();
        currentFragment = target;

        // 8. 同步列表分类
        if (target instanceof MainFragment) {
            MainFragment mf = (MainFragment) target;
            // This runs on every click, including a repeat click on the active tab, so the list is
            // set to that category again each time.
            if (id == 2131427833) mf.switchCategory("热播精选");
            else if (id == 2131427834) mf.switchCategory("音乐大咖");
            else if (id == 2131427835) mf.switchCategory("推荐音乐");
        }

    }
    /**
     * Hours appear only when present: 95000 ms gives s=95, m=1, h=0, then s=35, so "01:35";
     * 3725000 ms gives h=1, m=2, s=5, so "1:02:05". Zero, negative and any value of a day or more
     * all show "00:00".
     */
    public final String formatTime(long ms) {
        if (ms <= 0 || ms >= 24 * 60 * 60 * 1000) return "00:00";
        // The Formatter appends to formatBuilder, so clearing the builder first keeps text from
        // earlier calls out of this result.
        long s=ms/1000,m=s/60,h=m/60; s%=60; m%=60; formatBuilder.setLength(0);
        return h>0?formatter.format("%d:%02d:%02d",h,m,s).toString():formatter.format("%02d:%02d",m,s).toString();
    }

    /**
     * Redraws the bar from FavFolderManager's current title, artist and cover and from the
     * player's state, falling back to placeholder text and a local image when nothing is set.
     */
    public final void refreshUi() {
        // Glide.with throws for a destroyed activity, so late calls stop here before touching any
        // views.
        if (isDestroyed()) return;
        titleText.setText(FavFolderManager.currentTitle!=null?FavFolderManager.currentTitle:"未在播放");
        artistText.setText(FavFolderManager.currentArtist!=null?FavFolderManager.currentArtist:"Biu Music");
        String c=FavFolderManager.currentCover;
        if(c!=null&&!c.isEmpty()){
            String url=c.startsWith("//")?"https:"+c:c.replace("http://","https://");
            LazyHeaders.Builder headersBuilder=new LazyHeaders.Builder();
            headersBuilder.addHeader("Referer","https://www.bilibili.com");
            headersBuilder.addHeader("User-Agent","Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36");
            LazyHeaders headers=headersBuilder.build();
            // Loading through a GlideUrl makes the Referer and User-Agent headers go out with the
            // image request.
            Glide.with(this).load(new GlideUrl(url,headers)).into(coverImage);
        }else{
            coverImage.setImageResource(2131755008);
        }
        playPauseButton.setImageResource(player.isPlaying()?android.R.drawable.ic_media_pause:android.R.drawable.ic_media_play);
        long d=player.getDuration();
        // A duration that isn't positive, as ExoPlayer reports before the media is prepared,
        // leaves the previous text in place.
        if(d>0)durationText.setText(formatTime(d));
    }
    @Override
    public final void onCreate(Bundle s) {
        super.onCreate(s);

        // 1. 检测车载环境
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        // Car mode or a wider-than-tall screen only triggers a toast here; the layout set below is
        // the same either way.
        boolean isCarMode = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // 2. 车载模式或横屏时提示
        if (isCarMode || (metrics.widthPixels > metrics.heightPixels)) {
            Toast.makeText(this, "检测到车载环境：已优化 UI 布局", Toast.LENGTH_SHORT).show();
        }
        setContentView(2131623965);


        // 3. 页签绑定
        tabViews = new TextView[]{
                (TextView) findViewById(2131427833),
                (TextView) findViewById(2131427834),
                (TextView) findViewById(2131427835),
                (TextView) findViewById(2131427832),
                (TextView) findViewById(2131427836)
        };
        for (TextView tv : tabViews) {
            tv.setOnClickListener(new MobileClickListener(this, 0));
        }

        // 4. 按钮与搜索框
        findViewById(2131427698).setOnClickListener(
                new MobileClickListener(this, 2));
        findViewById(2131428048).setOnLongClickListener(
                new LongClickListener(this, 0));

        EditText searchInput = (EditText) findViewById(2131427559);
        findViewById(2131427798).setOnClickListener(new ActionClickListener(this, 0, searchInput));
        searchInput.setOnEditorActionListener(new MobileSearchEditorActionListener(this, searchInput));

        // 5. 收藏页签长按
        findViewById(2131427832).setOnLongClickListener(new LongClickListener(this, 1));

        // 6. 默认首页（立即提交，不加入回退栈）
        if (s == null) {
            // This runs only on a fresh start. After recreation the FragmentManager restores its
            // fragments itself, and adding here would stack a second MainFragment.
            // The tag "MainFragment" never equals a tab tag, so onTabClick creates a new
            // MainFragment rather than reusing this one. commitNow executes synchronously and
            // never joins the back stack.
            getSupportFragmentManager().beginTransaction().replace(2131427796, new MainFragment(), "MainFragment").commitNow();
        }
        // The fragment is read back by tag, so this is set both after the fresh add above and
        // after a restore, where the manager recreated the fragment under the same tag.
        currentFragment = getSupportFragmentManager().findFragmentByTag("MainFragment");

        // 7. 播放器底栏控件
        coverImage = (ImageView) findViewById(2131427893);
        titleText = (TextView) findViewById(2131427895);
        artistText = (TextView) findViewById(2131427892);
        positionText = (TextView) findViewById(2131428046);
        durationText = (TextView) findViewById(2131428056);
        playPauseButton = (ImageButton) findViewById(2131427454);
        rewindButton = (ImageButton) findViewById(2131427450);
        shuffleButton = (ImageButton) findViewById(2131427455);
        forwardButton = (ImageButton) findViewById(2131427456);
        stopButton = (ImageButton) findViewById(2131427453);
        seekBar = (SeekBar) findViewById(2131427894);
        // The buffer and formatter are created before refreshUi runs below, because formatTime
        // writes into them.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        // 8. 播放器监听
        player = FavFolderManager.getPlayer(this);
        player.addListener(playerListener);

        playPauseButton.setOnClickListener(new MobileClickListener(this, 3));
        forwardButton.setOnClickListener(new MobileClickListener(this, 4));
        stopButton.setOnClickListener(new MobileClickListener(this, 5));
        rewindButton.setOnClickListener(new MobileClickListener(this, 6));
        shuffleButton.setOnClickListener(new MobileClickListener(this, 1));
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(NONE, this));
        // First paint of the bar, showing whatever track is already held in the shared state.
        refreshUi();
        coverImage.postDelayed(new TaskRunnable(2, this), 1000);

        // 9. 后台任务及回调
        new TaskRunner(this).execute(new BiliActionCallback(this, 0));

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Detaches the listener added in onCreate so the player no longer calls into this activity
        // once it is destroyed. The null check covers a destroy that comes before onCreate
        // assigned the player.
        if(player!=null)player.removeListener(playerListener);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Redraws the bar on return to the foreground, picking up any track change made while the
        // activity was hidden.
        refreshUi();
    }
}
