/*
 * Hosts the main screen: a drawer, a toolbar menu and a tab pager whose tabs depend on whether
 * ringtone data has loaded. While resumed, it binds a download service and talks to it by
 * Messenger. sendToService posts typed messages, and the service's replies land in handler, which
 * can show a confirm dialog that sends the wallpaper paths back. The two toolbar actions first
 * check that a required external package is installed at a minimum version, and otherwise offer
 * its market page. Each action shows a badge icon until its first use, which is recorded in
 * preferences.
 */
package com.mw.nice;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.mw.nice.entity.Wallpaper;
import com.mw.nice.entity.WallpaperData;
import com.mw.nice.promotion.Promotion;
import com.mw.nice.service.DownloadService;
import com.umeng.analytics.MobclickAgent;
import com.wine.indonesia.R;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.DeviceUtils;
import unnamed.DialogHandler;
import unnamed.DownloadDialog;
import unnamed.FileUtils;
import unnamed.FeaturedFragment;
import unnamed.MarketUtils;
import unnamed.PrefUtils;
import unnamed.PromptDialog;
import unnamed.RingtoneFragment;
import unnamed.StatsAgent;
import unnamed.WallpaperListFactory;
import unnamed.WallpaperTabAdapter;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set once in onCreate and then filled by setupTabs, which must run after this is assigned.
     */
    private ViewPager viewPager;
    /**
     * Built in setupTabs; onCreate reads its tab count to choose the tab mode and offscreen limit.
     */
    private WallpaperTabAdapter pagerAdapter;

    private Messenger serviceMessenger = null;
    /**
     * Wraps handler so that service replies are handled on the main thread, where handler was
     * created; it is created on connect together with serviceMessenger.
     */
    private Messenger replyMessenger = null;
    /**
     * True only while a bindService call has returned true and no unbind has run since; it guards
     * unbindService from running without a binding.
     */
    boolean bound;

    /**
     * Dispatches replies from the download service by code. Code 11 asks the user to confirm and,
     * on the positive button, sends code 11 back with the wallpaper paths. Code 12 only shows a
     * toast. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    DownloadDialog dl = new DownloadDialog(MainActivity.this);
                    dl.setCallback(new DialogHandler.DialogCallback() {
                        @Override
                        public void onResult(DialogHandler dialog, int button, String text) {
                            if (button == DialogInterface.BUTTON_POSITIVE) {
                                // The list is read when the button is clicked, so it sends
                                // whatever WallpaperData.wallpapers holds then; a null list sends
                                // only the code.
                                MainActivity.this.sendToService(11, replyMessenger, WallpaperData.wallpapers);
                            }
                        }
                    });

                    dl.show(MainActivity.this);
                    break;
                case 12:
                    Toast.makeText(MainActivity.this, getString(R.string.downloading_text), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * serviceMessenger stays null until the connection completes, so sendToService sends nothing
     * before onServiceConnected.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            replyMessenger = new Messenger(handler);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
        }
    };

    /**
     * Tab order is fixed: featured, then ringtones, then three lists from the factory with indexes
     * 0, 1 and 2. The ringtone tab is added only if the ringtone list is already non-null when
     * this runs, so there are four or five tabs.
     */
    private void setupTabs() {

        pagerAdapter = new WallpaperTabAdapter(this, getSupportFragmentManager());
        pagerAdapter.addTab(new FeaturedFragment(), getString(R.string.featured));
        if (WallpaperData.ringtones != null)
            pagerAdapter.addTab(new RingtoneFragment(), getString(R.string.ringtone));
        pagerAdapter.addTab(WallpaperListFactory.create(0), getString(R.string.recent));
        pagerAdapter.addTab(WallpaperListFactory.create(1), getString(R.string.popular));

        // A null local tab name falls back to the string resource.
        String tabName = AppUtils.getLocalTabName(this);
        if (tabName == null)
            tabName = getString(R.string.tab_local);
        pagerAdapter.addTab(WallpaperListFactory.create(2), tabName);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Builds a message of the given type. When a list is given, only each wallpaper's path is
     * sent, under the key "wallpapers". A null list sends the type with no data. Nothing is sent
     * while the service is not connected.
     */
    private void sendToService(int type, Messenger replyTo, ArrayList wallpapers) {
        if (serviceMessenger == null)
            return;

        Message msg = Message.obtain(null, type);
        msg.replyTo = replyTo;

        if (wallpapers != null) {
            ArrayList<String> files = new ArrayList<String>();
            // Each element must be a Wallpaper, or the cast throws ClassCastException.
            for (Wallpaper w : (ArrayList<Wallpaper>) wallpapers)
                files.add(w.path);
            Bundle data = new Bundle();
            data.putStringArrayList("wallpapers", files);
            msg.setData(data);
        }

        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            // A failed send is only logged; the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * A null version, meaning the external package is missing, or an older version leads to a
     * prompt that offers its market page. Otherwise its timer settings screen is opened by
     * explicit component, with this app's package name as an extra.
     */
    private void openTimerSettings() {
        String version = AppUtils.getPackageVersion(this, "com.kittyplay.ex");
        if (version == null || AppUtils.compareVersion(version, "3.1.8") < 0) {
            PromptDialog p = new PromptDialog(this, R.string.wp_auto_change_title, R.string.wp_auto_change_text);
            p.setCallback(new DialogHandler.DialogCallback() {
                @Override
                public void onResult(DialogHandler dialog, int button, String text) {
                    if (button == DialogInterface.BUTTON_POSITIVE)
                        MarketUtils.openMarket(getApplicationContext(), "com.kittyplay.ex");
                }
            });
            p.show(this);
        } else {
            Intent timerSettings = new Intent(Intent.ACTION_SEND);
            timerSettings.setComponent(new ComponentName("com.kittyplay.ex",
                    "com.jiubang.kittyplay.ui.activity.drawer.TimingWallpaperSettingsActivity"));
            timerSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            // This replaces the ACTION_SEND given to the constructor, so the intent goes out as
            // ACTION_VIEW.
            timerSettings.setAction(Intent.ACTION_VIEW);
            timerSettings.putExtra("packageName", getPackageName());
            startActivity(timerSettings);
        }
    }

    /**
     * Does nothing while no wallpapers are loaded. With the package in place and a network, it
     * checks each wallpaper for a local copy and stops at the first missing one. For example, with
     * three wallpapers where the second is missing, the third is never checked and code 10 is
     * sent.
     */
    private void startAutoDownload() {
        if (WallpaperData.wallpapers == null || WallpaperData.wallpapers.size() <= 0)
            return;

        String version = AppUtils.getPackageVersion(this, "com.kittyplay.ex");
        if (version == null || AppUtils.compareVersion(version, "3.1.8") < 0) {
            PromptDialog p = new PromptDialog(this, R.string.wp_download_title, R.string.wp_download_text);
            p.setCallback(new DialogHandler.DialogCallback() {
                @Override
                public void onResult(DialogHandler dialog, int button, String text) {
                    if (button == DialogInterface.BUTTON_POSITIVE)
                        MarketUtils.openMarket(getApplicationContext(), "com.kittyplay.ex");
                }
            });

            p.show(this);
        } else {
            // Without a network, nothing happens and the user sees no message.
            if (DeviceUtils.isNetworkAvailable(this)) {
                boolean allDownloaded = true;
                for (Wallpaper w : (ArrayList<Wallpaper>) WallpaperData.wallpapers) {
                    if (FileUtils.findLocalFile(this, w.path) == null) {
                        allDownloaded = false;
                        break;
                    }
                }

                if (allDownloaded)
                    Toast.makeText(this, getString(R.string.downloaded_text), Toast.LENGTH_SHORT).show();
                else
                    sendToService(10, replyMessenger, null);
            }
        }
    }

    private void bindDownloadService() {
        // BIND_AUTO_CREATE creates the service if needed. bound records only that binding started;
        // serviceMessenger shows whether it has connected.
        bound = bindService(new Intent(MainActivity.this, DownloadService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    private void unbindDownloadService() {
        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        viewPager = (ViewPager) findViewById(R.id.container);
        setupTabs();
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);

        // The layout's own tab mode is kept when there are five tabs; fewer tabs are forced to
        // fixed mode.
        int tabCount = pagerAdapter.getCount();
        if (tabCount < 5)
            tabs.setTabMode(TabLayout.MODE_FIXED);
        // An offscreen limit equal to the tab count keeps every tab page alive while the user
        // swipes.
        viewPager.setOffscreenPageLimit(tabCount);
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        try {
            // Errors from stopping the stats agent are only logged, so super.onDestroy still runs.
            StatsAgent.stop(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Every drawer item just closes the drawer; the chosen item is not inspected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();

        if (id == R.id.action_timertask) {
            // The first use replaces the badge icon and records it, so onPrepareOptionsMenu stops
            // adding the badge afterwards.
            if (!PrefUtils.isTimerTaskChecked(this)) {
                PrefUtils.markTimerTaskChecked(this);
                item.setIcon(this.getResources().getDrawable(R.drawable.img_timertask));
            }
            openTimerSettings();
        } else if (id == R.id.action_auto_dl) {
            if (!PrefUtils.isAutoDownloadChecked(this)) {
                PrefUtils.markAutoDownloadChecked(this);
                item.setIcon(this.getResources().getDrawable(R.drawable.img_wp_download));
            }
            startAutoDownload();
        } else
            result = super.onOptionsItemSelected(item);

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        // Unbinding on each pause pairs with binding in onResume, so the service stays bound only
        // while the activity is in front.
        unbindDownloadService();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Spot icons mark actions that have not been used yet; once used, the menu keeps its
        // default icons.
        if (!PrefUtils.isTimerTaskChecked(this))
            menu.findItem(R.id.action_timertask).setIcon(this.getResources().getDrawable(R.drawable.img_timertask_spot));
        if (!PrefUtils.isAutoDownloadChecked(this))
            menu.findItem(R.id.action_auto_dl).setIcon(this.getResources().getDrawable(R.drawable.img_wp_download_spot));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        bindDownloadService();

        // The promotion is marked as shown right after it is displayed, so the preference check
        // decides whether it appears on later resumes.
        if (PrefUtils.shouldShowPromotion(this)) {
            Promotion.show(this);
            PrefUtils.markPromotionShown(this);
        }
    }
}
