/*
 * Robolectric tests of MainActivity: tab switching, search screens and back presses, exit and duty
 * dialogs, recreation, permission results and the message handler. Most tests start through
 * startController, which marks the duty as agreed first, and idle the main looper after each
 * action so posted fragment work completes. The shown helper finds the visible fragment and fails
 * if more than one is visible; home, scanResults and listed set up and read the home Wi-Fi list.
 */
package com.calrarel.poyiqi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.stub.BannerAd;
import com.calrarel.poyiqi.R;
import com.calrarel.poyiqi.ui.WifiFragment;
import com.flyco.tablayout.CommonTabLayout;
import com.orange.zhongzo.db.SettingParameter;
import com.orange.zhongzo.util.ADFilterTool;
import com.orange.zhongzo.view.MovFragment;
import com.orange.zhongzo.view.SearchIndexFragment;
import com.orange.zhongzo.view.SignalStrengFragment;
import com.orange.zhongzo.widget.DutyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Passed as the permissions argument of onRequestPermissionsResult; the tests vary the request
     * code and grant results.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};
    private static final String[] FILES = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Starts MainActivity after the duty has been agreed to, so no duty dialog shows. */
    private ActivityController<MainActivity> startController() {
        // commit rather than apply writes the flag synchronously, so it is stored before setup,
        // when the activity decides on the duty dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putBoolean(MainActivity.HAS_DUTY, true).commit();
        // setup takes the activity through create, start and resume, and makes it visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private MainActivity start() {
        return startController().get();
    }

    /** The one fragment in fl_body that is shown. */
    private Fragment shown(MainActivity activity) {
        // Walks every fragment in the manager; the assertion fails once a second unhidden one
        // turns up, so tabs must switch by hiding, not by stacking visible fragments.
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("only one fragment is shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    private void tapTab(MainActivity activity, int position) {
        CommonTabLayout tabs = (CommonTabLayout) activity.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsThreeTabsWithTheHomeTabShown() {
        MainActivity activity = start();
        CommonTabLayout tabs = (CommonTabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("首页", tabs.getTitleView(0).getText().toString());
        assertEquals("信号增强", tabs.getTitleView(1).getText().toString());
        assertEquals("我的", tabs.getTitleView(2).getText().toString());
        // All three tab fragments exist from the start, with only the home one unhidden.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(shown(activity) instanceof WifiFragment);
    }

    @Test
    public void tabTapShowsItsFragmentAndOtherPositionsDoNothing() {
        MainActivity activity = start();
        tapTab(activity, 1);
        assertTrue(shown(activity) instanceof SignalStrengFragment);
        tapTab(activity, 2);
        assertTrue(shown(activity) instanceof SetFragment);
        // Position 3 is past the last tab, so the SetFragment must stay shown.
        activity.SwitchTo(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SetFragment);
    }

    @Test
    public void backFromSearchResultsShowsSearchIndexThenTabsWorkAgain() {
        MainActivity activity = start();
        activity.showVipSearchFragment(11, "x");
        shadowOf(Looper.getMainLooper()).idle();
        MovFragment results = (MovFragment) shown(activity);
        assertEquals(11, results.getArguments().getInt(MovFragment.TYPE));
        assertEquals("x", results.getArguments().getString(MovFragment.SEARCH_TEXT));

        // For type 11, back returns to SearchIndexFragment and opens no exit dialog.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SearchIndexFragment);
        assertNull(ShadowDialog.getLatestDialog());

        tapTab(activity, 1);
        assertTrue(shown(activity) instanceof SignalStrengFragment);
        tapTab(activity, 0);
        assertTrue(shown(activity) instanceof WifiFragment);
        // Tab 0 must bring back the original WifiFragment under the tag wifiFragment, not a new
        // instance.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("wifiFragment") == shown(activity));
    }

    @Test
    public void otherSearchTypesLeaveBackToTheExitDialog() {
        MainActivity activity = start();
        // Unlike type 11, type 51 keeps its results on back: the MovFragment stays and the exit
        // dialog opens.
        activity.showVipSearchFragment(51, "x");
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof MovFragment);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exitDialogShowsTheBannerAndItsButtonsWork() {
        MainActivity activity = start();
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("确定退出么", ((TextView) exit.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The dialog's own layout carries ad_layout, whose first child must be a BannerAd.
        ViewGroup adLayout = (ViewGroup) exit.findViewById(R.id.ad_layout);
        assertTrue(adLayout.getChildAt(0) instanceof BannerAd);

        // The no button must dismiss the dialog without finishing the activity.
        exit.findViewById(R.id.no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // The second back press must reopen the same dialog object, since its yes button is
        // clicked through the earlier reference.
        activity.onBackPressed();
        exit.findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dutyDialogShowsOnEachStartUntilAgreed() {
        // HAS_DUTY is not preset here, so the duty dialog must show after setup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences sp = activity.getSharedPreferences("config", 0);
        DutyDialog duty = (DutyDialog) ShadowDialog.getLatestDialog();
        assertTrue(duty.isShowing());
        duty.getButton(DutyDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(duty.isShowing());
        // The default of true makes this pass only if refusing actually wrote false, rather than
        // leaving no value.
        assertFalse(sp.getBoolean(MainActivity.HAS_DUTY, true));

        // After a refusal, every new start shows a new duty dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        DutyDialog again = (DutyDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != duty && again.isShowing());
        assertEquals("同意", again.getButton(DutyDialog.BUTTON_POSITIVE).getText().toString());
        again.getButton(DutyDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing writes true; the default false again proves the write.
        assertTrue(sp.getBoolean(MainActivity.HAS_DUTY, false));

        // Clearing the recorded dialogs lets the null check prove that a start after agreeing
        // shows no duty dialog.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void recreateRestoresTheSavedTabOnceAndStartActionStartsMain() {
        ActivityController<MainActivity> controller = startController();
        tapTab(controller.get(), 2);
        // recreate saves state and builds a new activity; the restored fragments must not be
        // duplicated and tab 2 must show.
        MainActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(shown(activity) instanceof SetFragment);
        activity.showVipSearchFragment(11, "x");
        shadowOf(Looper.getMainLooper()).idle();
        // The search results shown before this recreate do not come back; the activity returns to
        // tab 2.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SetFragment);
        Bundle state = new Bundle();
        activity.onSaveInstanceState(state);
        assertEquals(2, state.getInt("HOME_CURRENT_TAB_POSITION"));

        // startAction must start MainActivity itself, checked through the next started intent.
        MainActivity.startAction(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    private WifiFragment home(MainActivity activity) {
        return (WifiFragment) activity.getSupportFragmentManager().findFragmentByTag("wifiFragment");
    }

    private void scanResults(String... ssids) {
        List<ScanResult> results = new ArrayList<>();
        for (String ssid : ssids) {
            ScanResult result = new ScanResult();
            result.SSID = ssid;
            results.add(result);
        }
        // Robolectric's WifiManager shadow hands these results to getScanResults, which
        // WifiFragment.getWifiList reads.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(results);
    }

    private int listed(WifiFragment home) {
        return ((ListView) home.getView().findViewById(R.id.lv_wifi)).getCount();
    }

    @Test
    public void homeTabListsScanResultsWhenLocationIsGranted() {
        // Granted before start, so onCreateView finds the permission and lists the scan at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION[0]);
        scanResults("home", "cafe");
        WifiFragment home = home(start());
        assertEquals(View.GONE, home.rl_no_gps.getVisibility());
        ListView list = (ListView) home.getView().findViewById(R.id.lv_wifi);
        assertEquals("home", list.getItemAtPosition(0));
        assertEquals("cafe", list.getItemAtPosition(1));
    }

    @Test
    public void locationPromptAsksTheActivityAndItsResultUpdatesTheHomeTab() {
        MainActivity activity = start();
        WifiFragment home = home(activity);
        assertEquals(View.VISIBLE, home.rl_no_gps.getVisibility());
        home.rb_open_location.performClick();
        // The request goes through the activity with 111, the value of
        // WifiFragment.REQUEST_LOCATION.
        assertEquals(111, shadowOf(activity).getLastRequestedPermission().requestCode);

        scanResults("home");
        // An empty grant array, as for a cancelled request, must change nothing: prompt visible,
        // list empty.
        activity.onRequestPermissionsResult(111, LOCATION, new int[0]);
        assertEquals(View.VISIBLE, home.rb_open_location.getVisibility());
        assertEquals(0, listed(home));
        // A grant hides both prompt views and lists the one scan result.
        activity.onRequestPermissionsResult(111, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.GONE, home.rb_open_location.getVisibility());
        assertEquals(View.GONE, home.rl_no_gps.getVisibility());
        assertEquals(1, listed(home));

        SharedPreferences sp = activity.getSharedPreferences("config", 0);
        // Preset to true so the denial below is seen to write false.
        sp.edit().putBoolean("isVerLocationPermission", true).commit();
        activity.onRequestPermissionsResult(111, LOCATION, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, home.rb_open_location.getVisibility());
        assertEquals(View.VISIBLE, home.rl_no_gps.getVisibility());
        assertFalse(sp.getBoolean("isVerLocationPermission", true));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("定位权限申请失败"));
    }

    @Test
    public void tipsAndFilePermissionResults() {
        MainActivity activity = start();
        View tips = home(activity).getView().findViewById(R.id.tv_self_help_tips);
        // Code 1010 must show the self-help tips and 1000 must hide them, whatever the grant
        // array.
        activity.onRequestPermissionsResult(1010, LOCATION, new int[0]);
        assertEquals(View.VISIBLE, tips.getVisibility());
        activity.onRequestPermissionsResult(1000, LOCATION, new int[0]);
        assertEquals(View.GONE, tips.getVisibility());

        SharedPreferences sp = activity.getSharedPreferences("config", 0);
        // Code 1 with a grant must store true under isVerFilePermission, the key
        // PermissionVerifyListenerUtils writes, and post a snackbar.
        activity.onRequestPermissionsResult(1, FILES, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(sp.getBoolean("isVerFilePermission", false));
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertTrue(snackbar.getText().toString().startsWith("文件信息权限申请成功"));
        // Empty results must leave the stored true; only a denial writes false.
        activity.onRequestPermissionsResult(1, FILES, new int[0]);
        assertTrue(sp.getBoolean("isVerFilePermission", false));
        activity.onRequestPermissionsResult(1, FILES, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(sp.getBoolean("isVerFilePermission", true));
    }

    @Test
    public void handlerStoresSettingsThatPickTheAdTags() throws Exception {
        MainActivity activity = start();
        // The handler is a private field, reached by reflection; messages go straight to
        // handleMessage without the looper.
        Field field = MainActivity.class.getDeclaredField("handler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(activity);
        // what 888 must store its object as the yun_bos setting; what 111 must store the ad-block
        // tags ADFilterTool checks.
        handler.handleMessage(Message.obtain(handler, 888, "bos"));
        handler.handleMessage(Message.obtain(handler, 111, "is_change_landeng"));
        // An empty string under 111 must not clear the tag stored just before, as the assertions
        // require.
        handler.handleMessage(Message.obtain(handler, 111, ""));
        assertEquals("bos", activity.getSharedPreferences(SettingParameter.SETTING, 0).getString(SettingParameter.YUN_BOS, null));
        assertTrue(ADFilterTool.isTagEnable(activity, "is_change_landeng"));
        assertFalse(ADFilterTool.isTagEnable(activity, "is_change_jianxia"));
    }
}
