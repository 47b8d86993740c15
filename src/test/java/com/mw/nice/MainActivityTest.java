/*
 * Robolectric tests that drive MainActivity through its tabs, toolbar actions, dialogs, drawer and
 * download service. Each test relies on the application's startup load into the static
 * WallpaperData lists, which awaitStartup waits for. Tests then change shared state directly:
 * those lists, the default preferences, installed packages, files in the external files folder and
 * the network shadow. The static helpers build an activity with start and read back what it shows:
 * tab titles, a page's adapter, the latest dialog and its message, and a toolbar icon. Most tests
 * first mark the promotion as shown so its startup dialog cannot become the latest dialog.
 */
package com.mw.nice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mw.nice.entity.Ringtone;
import com.mw.nice.entity.Wallpaper;
import com.mw.nice.entity.WallpaperData;
import com.mw.nice.service.DownloadService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.wine.indonesia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.FileUtils;
import unnamed.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The running application, cast so its advertisingId can be polled.
     */
    TheApplication app;

    /** Waits for the application's startup tasks: the data load, then the advertising id. */
    @Before
    public void awaitStartup() throws Exception {
        app = (TheApplication) RuntimeEnvironment.getApplication();
        // At most 500 naps of 10 ms, about 5 s; if the id is still null the tests run anyway, and
        // the id assertion fails.
        for (int i = 0; i < 500 && app.advertisingId == null; i++)
            Thread.sleep(10);
    }

    static MainActivity start() {
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs what those steps posted, such as the promotion dialog.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String tabs(MainActivity activity) {
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        // The result leads with the mode, e.g. "fixed,Featured,Recent,Popular,Downloaded".
        String titles = tabs.getTabMode() == TabLayout.MODE_SCROLLABLE ? "scrollable" : "fixed";
        for (int i = 0; i < tabs.getTabCount(); i++)
            titles += "," + tabs.getTabAt(i).getText();
        return titles;
    }

    static Adapter page(MainActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.container);
        // This only works once that page's fragment has a view whose root is an AdapterView, as
        // the grid and list fragments create.
        return ((AdapterView) ((unnamed.WallpaperTabAdapter) pager.getAdapter()).getItem(position).getView()).getAdapter();
    }

    static AlertDialog dialog() {
        // The cast matches the support AlertDialog that DialogHandler builds.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(int button) {
        dialog().getButton(button).performClick();
        // Idling lets work posted by the click, such as opening the store, run before the caller
        // checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTabsAndStartsTheService() {
        // In the test environment, startup settles on this fallback id.
        assertEquals("UNABLE-TO-RETRIEVE", app.advertisingId);
        // Starting the application also starts DownloadService.
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        PrefUtils.markPromotionShown(app);
        // With ringtones loaded there are five tabs, and the strip scrolls.
        assertEquals("scrollable,Featured,Ringtone,Recent,Popular,Downloaded", tabs(start()));
        // Without ringtones the Ringtone tab is left out, and four tabs fit in fixed mode.
        WallpaperData.ringtones = null;
        assertEquals("fixed,Featured,Recent,Popular,Downloaded", tabs(start()));
    }

    @Test
    public void dataLoadsOuterOrInnerUrls() {
        Wallpaper w = (Wallpaper) WallpaperData.wallpapers.get(0);
        // The default locale's country is not CN, so the outer URLs load.
        assertEquals("http://localhost:8089/outer/wp1.png", w.path);
        // Thumbnails come from ImageSizeUtils.computeSize: a 1080-pixel-wide screen gives the path
        // plus "?w=360".
        assertEquals(w.path + "?w=" + app.getResources().getDisplayMetrics().widthPixels / 3, w.thumbnail);
        assertEquals("2.00k", ((Ringtone) WallpaperData.ringtones.get(0)).sizeText);
        // With country CN, AppUtils.useOuterUrls returns false, so the reload below picks the
        // inner URLs.
        RuntimeEnvironment.setQualifiers("zh-rCN");
        // A reader looking while the ringtones are being filled never sees the list being built.
        final ArrayList<Object> seen = new ArrayList<Object>();
        WallpaperData.loadData(new ContextWrapper(app) {
            @Override
            public File getExternalFilesDir(String type) {
                // Records the published ringtone list each time loadData asks for the external
                // files folder.
                seen.add(WallpaperData.ringtones);
                return super.getExternalFilesDir(type);
            }
        });
        // No recorded value equals the final list, so the list was assigned only after it was
        // complete.
        assertFalse(seen.contains(WallpaperData.ringtones));
        assertEquals("http://localhost:8089/inner/wp1.png", ((Wallpaper) WallpaperData.wallpapers.get(0)).path);
        assertEquals("http://localhost:8089/inner/rt2.mp3", ((Ringtone) WallpaperData.ringtones.get(1)).path);
    }

    @Test
    public void tabsShowTheirContent() throws Exception {
        PrefUtils.markPromotionShown(app);
        // An empty file is enough for findLocalFile, so only the second wallpaper counts as
        // downloaded.
        FileUtils.findFile(app, ((Wallpaper) WallpaperData.wallpapers.get(1)).path).createNewFile();
        MainActivity activity = start();
        // Pages in order: 0 Featured, 1 Ringtone, 2 Recent, 3 Popular, 4 Downloaded.
        Adapter featured = page(activity, 0), recent = page(activity, 2), local = page(activity, 4);
        assertEquals(3, featured.getCount());
        assertEquals(WallpaperData.wallpapers.get(0), featured.getItem(0));
        // Recent reverses the data, so the third wallpaper comes first.
        assertEquals(WallpaperData.wallpapers.get(2), recent.getItem(0));
        assertEquals(3, page(activity, 3).getCount());
        assertEquals(1, local.getCount());
        assertEquals(WallpaperData.wallpapers.get(1), local.getItem(0));
        // Ringtone rows show Ringtone.toString: the name, two spaces, then the size text.
        assertEquals("Evening  50.00k", page(activity, 1).getItem(1).toString());
        WallpaperData.wallpapers = null;
        // On a fresh activity, null data gives an empty grid rather than a crash.
        assertEquals(0, page(start(), 2).getCount());
    }

    static MenuItem action(MainActivity activity, int id) {
        // Looks the item up in the toolbar's menu, so start must have inflated that menu first.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    static void installCompanion(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.kittyplay.ex";
        info.versionName = version;
        // Registering again replaces the version, which lets one test step through several
        // versions.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void timerPromptsUntilTheCompanionIsRecent() {
        PrefUtils.markPromotionShown(app);
        MainActivity activity = start();
        activity.onOptionsItemSelected(action(activity, R.id.action_timertask));
        // With no companion installed the tap shows a dialog; Cancel starts nothing.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(app).getNextStartedActivity());
        installCompanion("3.1.7");
        // 3.1.7 is installed but too old, so the tap prompts again, this time with the auto-change
        // text.
        activity.onOptionsItemSelected(action(activity, R.id.action_timertask));
        assertEquals(app.getString(R.string.wp_auto_change_text), message());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.kittyplay.ex", shadowOf(app).getNextStartedActivity().getDataString());
        // compareVersion ranks 3.1.10 above 3.1.9 numerically, where a string comparison would
        // rank it lower; this version is new enough.
        installCompanion("3.1.10");
        activity.onOptionsItemSelected(action(activity, R.id.action_timertask));
        Intent timer = shadowOf(app).getNextStartedActivity();
        // The timer activity opens with this app's package name in the packageName extra.
        assertTrue(timer.getComponent().getClassName().endsWith("TimingWallpaperSettingsActivity"));
        assertEquals(app.getPackageName(), timer.getStringExtra("packageName"));
        // Missing trailing parts count as 0.
        assertEquals(0, AppUtils.compareVersion("3.1", "3.1.0"));
    }

    static int icon(MainActivity activity, int id) {
        // The resource id that the menu icon's drawable was created from.
        return shadowOf(action(activity, id).getIcon()).getCreatedFromResId();
    }

    @Test
    public void spotIconsStayUntilTheActionIsTapped() {
        PrefUtils.markPromotionShown(app);
        MainActivity activity = start();
        // An untapped action shows the spot variant.
        assertEquals(R.drawable.img_timertask_spot, icon(activity, R.id.action_timertask));
        activity.onOptionsItemSelected(action(activity, R.id.action_timertask));
        assertEquals(R.drawable.img_timertask, icon(activity, R.id.action_timertask));
        // A fresh activity keeps the plain icon, because the tap was stored in the preferences.
        activity = start();
        assertEquals(R.drawable.img_timertask, icon(activity, R.id.action_timertask));
        // Tapping one action leaves the other action's spot in place.
        assertEquals(R.drawable.img_wp_download_spot, icon(activity, R.id.action_auto_dl));
    }

    @Test
    public void promotionShowsOnTheFirstResumeOnly() {
        // No flag is set here, so the first resume shows the promotion.
        start();
        assertEquals(app.getString(R.string.promotion_text), message());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.kittyplay.ex", shadowOf(app).getNextStartedActivity().getDataString());
        // Clearing the shadow's dialog record lets the null check below see only new dialogs.
        ShadowDialog.reset();
        // The flag stored during the first run stops a second showing.
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Robolectric draws no frames, so the drawer's slide is run by hand, a frame at a time. */
    static void settle(DrawerLayout drawer) {
        // 100 frames of 16 ms, about 1.6 s of looper time, lets the slide finish.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            // computeScroll moves the drawer one step through its animation.
            drawer.computeScroll();
        }
    }

    @Test
    public void selectingANavigationItemClosesTheDrawer() {
        PrefUtils.markPromotionShown(app);
        MainActivity activity = start();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.action_auto_dl, 0);
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    static String message() {
        // Reads the message text of the latest dialog, for comparison with a string resource.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void autoDownloadNeedsTheCompanionAndANetwork() throws Exception {
        PrefUtils.markPromotionShown(app);
        MainActivity activity = start();
        // Without the companion, the tap shows the download text explaining that it is needed.
        activity.onOptionsItemSelected(action(activity, R.id.action_auto_dl));
        assertEquals(app.getString(R.string.wp_download_text), message());
        installCompanion("3.1.8");
        // With every wallpaper already on disk, there is nothing left to fetch.
        for (Object w : WallpaperData.wallpapers)
            FileUtils.findFile(app, ((Wallpaper) w).path).createNewFile();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the tap below must show no toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.onOptionsItemSelected(action(activity, R.id.action_auto_dl));
        assertNull(ShadowToast.getLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.onOptionsItemSelected(action(activity, R.id.action_auto_dl));
        // With the network restored and every file present, the action reports that everything is
        // downloaded.
        assertEquals(app.getString(R.string.downloaded_text), ShadowToast.getTextOfLatestToast());
        // Tapped while the download service is not connected, the action sends nothing.
        FileUtils.deleteFile(app, ((Wallpaper) WallpaperData.wallpapers.get(0)).path);
        // bindService now fails, so the fresh activity never gets the service; the check is that
        // the tap completes without an exception.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, DownloadService.class));
        activity = start();
        activity.onOptionsItemSelected(action(activity, R.id.action_auto_dl));
    }

    @Test
    public void autoDownloadRunsThroughTheService() throws Exception {
        PrefUtils.markPromotionShown(app);
        // Port 0 lets the system choose a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Paths containing "missing" get a 404 with no body; other paths get a 200 and the
                // five bytes of "image".
                boolean found = !exchange.getRequestURI().getPath().contains("missing");
                exchange.sendResponseHeaders(found ? 200 : 404, found ? 5 : -1);
                exchange.getResponseBody().write(found ? "image".getBytes() : new byte[0]);
                exchange.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Three wallpapers, the first of which fails, replace the loaded data.
        WallpaperData.wallpapers = new ArrayList<Wallpaper>();
        for (String name : new String[] {"missing.png", "a.png", "b.png"}) {
            Wallpaper w = new Wallpaper();
            w.path = base + name;
            WallpaperData.wallpapers.add(w);
        }
        installCompanion("3.1.8");
        // Binding to DownloadService yields a real service's binder, so its Messenger handles the
        // activity's messages.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                Robolectric.setupService(DownloadService.class).onBind(null));
        MainActivity activity = start();
        activity.onOptionsItemSelected(action(activity, R.id.action_auto_dl));
        // Idling delivers the request and the service's reply, which brings up the download
        // confirmation.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.download_text), message());
        click(DialogInterface.BUTTON_POSITIVE);
        // After OK, the service answers that downloads have started; the files arrive later on its
        // thread.
        assertEquals(app.getString(R.string.downloading_text), ShadowToast.getTextOfLatestToast());
        File last = FileUtils.findFile(app, base + "b.png");
        // b.png is fetched last, so its arrival means the loop is done; the wait is at most about
        // 5 s.
        for (int i = 0; i < 500 && !last.exists(); i++)
            Thread.sleep(10);
        server.stop(0);
        assertEquals(5, last.length());
        assertTrue(FileUtils.findFile(app, base + "a.png").exists());
        // Only a.png and b.png remain: the failed download left neither a file nor a .tmp.
        assertEquals(2, last.getParentFile().list().length);
    }
}
