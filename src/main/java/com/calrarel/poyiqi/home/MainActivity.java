/*
 * Runs the home screen: a three-tab bottom bar that swaps fragments inside R.id.fl_body. onCreate
 * builds the tabs, then adds or restores the fragments, then SwitchTo selects a tab. Two flags are
 * shared by the tab, search and back-key paths. isReturnTAG chooses between hide/show and a fresh
 * replace. isReturnSearch decides whether back returns to the search screen. The activity also
 * routes permission results to WifiFragment, shows the duty dialog until it is accepted, keeps a
 * prebuilt exit dialog, and copies Handler messages into a SettingParameter.
 */
package com.calrarel.poyiqi.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.orange.zhongzo.db.SettingParameter;
import com.orange.zhongzo.util.HandleBackUtil;
import com.orange.zhongzo.util.PermissionVerifyListenerUtils;
import com.orange.zhongzo.util.Pref;
import com.orange.zhongzo.util.TagUtil;
import com.orange.zhongzo.view.MovFragment;
import com.orange.zhongzo.view.SearchIndexFragment;
import com.orange.zhongzo.view.SignalStrengFragment;
import com.orange.zhongzo.view.VideoListFragment;
import com.orange.zhongzo.widget.DutyDialog;
import com.calrarel.poyiqi.R;
import com.calrarel.poyiqi.abs.ui.VActivity;
import com.calrarel.poyiqi.home.models.AppInfoLite;
import com.calrarel.poyiqi.home.models.TabEntity;
import com.calrarel.poyiqi.ui.WifiFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragments are found by the tags "wifiFragment", "signalStrengFragment" and "setFragment", and
 * initFragment, SwitchTo and onRequestPermissionsResult all depend on those exact strings.
 */
public class MainActivity extends VActivity {


    /**
     * Key in the private "config" preferences that records whether the duty dialog was accepted.
     */
    public static final String HAS_DUTY = "has_duty";

    CommonTabLayout tabLayout;

    /**
     * mTitles, mIconUnselectIds and mIconSelectIds are parallel arrays. Index i is tab position i,
     * which SwitchTo handles as case i, so all three must keep the same length and order.
     */
    private String[] mTitles = {"首页", "信号增强", "我的"};
    private int[] mIconUnselectIds = {
            R.mipmap.ic_home_normal, R.mipmap.ic_fire_normal,
            R.mipmap.ic_care_normal};
    private int[] mIconSelectIds = {
            R.mipmap.ic_home_selected, R.mipmap.ic_fire_selected,
            R.mipmap.ic_care_selected};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();




    /**
     * Static, so the measured full height is shared by every instance of this activity.
     * startAnimation uses it as the expanded height.
     */
    private static int tabLayoutHeight;


    private WifiFragment wifiFragment;
    private SetFragment setFragment;
    private MovFragment movFragment;
    private MovFragment movFragmentSearch;
    private VideoListFragment videoFragment;
    private SearchIndexFragment searchIndexFragment;

    private SignalStrengFragment signalStrengFragment;

    private AlertDialog.Builder alertDialogBuilder;
    private AlertDialog dialog;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Cached copy of the HAS_DUTY preference. onCreate fills it, and the duty dialog buttons
     * re-read it after each write.
     */
    private boolean hasDuty;


    /**
     * Receives the non-empty strings that the handler gets in messages 888 and 111.
     */
    private SettingParameter spf = new SettingParameter();

    private long mLastTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.act_main);
        tabLayout = findViewById(R.id.tab_layout);

        super.onCreate(savedInstanceState);
        // HAS_DUTY defaults to false when it is absent, so a first launch always shows the duty
        // dialog.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();
        hasDuty = sp.getBoolean(HAS_DUTY, false);
        initTab();
        initFragment(savedInstanceState);

        //获取tablLayout的高度
        tabLayout.measure(0, 0);
        // The measure(0, 0) above passes UNSPECIFIED specs, so the tab bar reports its natural
        // height before any layout pass has run.
        tabLayoutHeight = tabLayout.getMeasuredHeight();

        initExitDialog();
        // Declining stores false, so the dialog returns on every onCreate until the user agrees.
        if (!hasDuty) {
            showDutyDialog();
        }

    }

    /**
     * True once the fragment container has been replaced, or once restored fragments are missing.
     * From then on SwitchTo creates and replaces fragments instead of hiding and showing the
     * original three. No code in this class sets it back to false.
     */
    private boolean isReturnTAG = false;
    /**
     * When true, the next back press opens the search screen instead of passing back to the
     * fragments.
     */
    private boolean isReturnSearch = false;

    /**
     * Public so that code outside this activity can arm or disarm the return-to-search behaviour
     * of the back key.
     */
    public void setReturnSearch(boolean isReturnSearch) {
        this.isReturnSearch = isReturnSearch;
    }

    /**
     * Convenience launcher: starts this activity from the given one with a plain explicit Intent.
     */
    public static void startAction(Activity activity) {
        activity.startActivity(new Intent(activity,MainActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes are routed to the WifiFragment or to PermissionVerifyListenerUtils. Other
        // codes only reach the super call.
        switch (requestCode) {
            case WifiFragment.REQUEST_LOCATION:
                //如果用户取消，permissions可能为null
                if (grantResults == null || grantResults.length == 0) {
                    // Returning here also skips the super.onRequestPermissionsResult call at the
                    // end.
                    return;
                }
                // Assumes a fragment is registered under "wifiFragment". SwitchTo case 0 re-adds
                // it with that tag even on the replace path.
                WifiFragment wifiFragment = (WifiFragment) getSupportFragmentManager().findFragmentByTag("wifiFragment");
                // Granted: hide the two location prompts and load the Wi-Fi list at once.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {//after android with openGPS
                    wifiFragment.rb_open_location.setVisibility(View.GONE);
                    wifiFragment.rl_no_gps.setVisibility(View.GONE);
                    wifiFragment.getWifiList();
                } else {//have not open gps permission
                    // Denied: record the flag as false, show the prompts again, and point the user
                    // to system settings.
                    Pref.saveBoolean("isVerLocationPermission",false,mActivity);
                    wifiFragment.rb_open_location.setVisibility(View.VISIBLE);
                    wifiFragment.rl_no_gps.setVisibility(View.VISIBLE);
                    Toast.makeText(this, "定位权限申请失败，可能需要到手机设置-权限管理页面才可以开启", Toast.LENGTH_SHORT).show();
                }
                break;

            // Codes 1000 and 1010 differ only in the flag passed to showSelfHelpTips (false and
            // true).
            case 1000:
                ((WifiFragment) getSupportFragmentManager().findFragmentByTag("wifiFragment")).showSelfHelpTips(false);
                break;
            case 1010:
                ((WifiFragment) getSupportFragmentManager().findFragmentByTag("wifiFragment")).showSelfHelpTips(true);
                break;
            // Code 1 is the file permission for scanning local videos. The result is reported to
            // PermissionVerifyListenerUtils as addSuccess or addFail.
            case 1:
                if(grantResults==null||grantResults.length==0){
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Snackbar.make(tabLayout, "文件信息权限申请成功,正在扫描本地视频文件，请稍后", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    PermissionVerifyListenerUtils.getInstance(this).addSuccess();
                }else{
                    PermissionVerifyListenerUtils.getInstance(this).addFail();
                    Snackbar.make(tabLayout, "权限被拒绝，无法扫描本地视频文件", Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initTab() {

        // Builds one TabEntity per title, pairing it with the selected and unselected icon at the
        // same index.
        for(int i=0;i<mTitles.length;i++){
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }


        tabLayout.setTabData(mTabEntities);

        // Selecting a tab routes straight to SwitchTo with its position. Reselecting the current
        // tab does nothing.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                SwitchTo(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    private void initFragment(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Fresh starts open tab 0. A restore reads the tab that onSaveInstanceState stored.
        int currentTab = 0;
        if (savedInstanceState != null) {
            // The fragment manager has restored the fragments, so they are looked up by tag and
            // not added twice. Any that a replace removed makes SwitchTo replace again.
            wifiFragment = (WifiFragment) fm.findFragmentByTag("wifiFragment");
            signalStrengFragment = (SignalStrengFragment) fm.findFragmentByTag("signalStrengFragment");
            setFragment = (SetFragment) fm.findFragmentByTag("setFragment");
            // For example, if only "setFragment" is gone after a restore, this is true and every
            // later tab switch replaces the container.
            isReturnTAG = wifiFragment == null || signalStrengFragment == null || setFragment == null;
            currentTab = savedInstanceState.getInt("HOME_CURRENT_TAB_POSITION", 0);
        } else {
            wifiFragment = WifiFragment.newInstance();
            signalStrengFragment = SignalStrengFragment.newInstance();
            movFragment = MovFragment.newInstance(18, "");
            setFragment = SetFragment.newInstance();

            // All three are added to the same container and stay visible together until the
            // SwitchTo call below hides two of them.
            transaction.add(R.id.fl_body, wifiFragment,"wifiFragment");
            transaction.add(R.id.fl_body, signalStrengFragment,"signalStrengFragment");
            transaction.add(R.id.fl_body, setFragment,"setFragment");

            transaction.commit();
        }

        //默认设置为第 0 个，恢复时为保存的那个
        SwitchTo(currentTab);
        // Keeps the tab bar indicator in step with the fragment that SwitchTo just showed.
        tabLayout.setCurrentTab(currentTab);
    }

    /**
     * Shows the fragment for tab 0, 1 or 2. Any other position opens a transaction that is never
     * committed, so nothing changes.
     */
    public void SwitchTo(int position) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (position) {
            case 0:
                // Replace path: a new instance is created and the container is emptied. Only that
                // fragment remains afterwards.
                if (isReturnTAG) {
                    wifiFragment = WifiFragment.newInstance();
                    transaction.replace(R.id.fl_body, wifiFragment, "wifiFragment");
                    transaction.commit();
                } else {
                    // Hide/show path: the other two are hidden and this one shown. Their state is
                    // kept, and the commit is allowed even after state saving.
                    transaction.hide(signalStrengFragment);
                    transaction.hide(setFragment);
                    transaction.show(wifiFragment);
                    transaction.commitAllowingStateLoss();
                }
                break;
            case 1:
                if (isReturnTAG) {
                    signalStrengFragment = SignalStrengFragment.newInstance();
                    // Unlike case 0, no tag is given here or in case 2, so "signalStrengFragment"
                    // and "setFragment" cannot be looked up by tag after this replace.
                    transaction.replace(R.id.fl_body, signalStrengFragment);
                    transaction.commit();
                } else {
                    transaction.hide(setFragment);
                    transaction.hide(wifiFragment);
                    transaction.show(signalStrengFragment);
                    transaction.commitAllowingStateLoss();
                }
                break;

            case 2:
                if (isReturnTAG) {
                    setFragment = SetFragment.newInstance();
                    transaction.replace(R.id.fl_body, setFragment);
                    transaction.commit();
                } else {
                    transaction.show(setFragment);
                    transaction.hide(signalStrengFragment);
                    transaction.hide(wifiFragment);
                    transaction.commitAllowingStateLoss();
                }
                break;
        }
    }

    /**
     * Replaces the whole container with a MovFragment for the given type and text. It then marks
     * the container as replaced, so the next tab switch rebuilds its fragment.
     */
    public void showVipSearchFragment(int type, String searchText) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        movFragmentSearch = MovFragment.newInstance(type, searchText);
        transaction.replace(R.id.fl_body, movFragmentSearch);
        transaction.commit();
        isReturnTAG = true;
        // Only types 11 and 50 arm return-to-search. For example, with type 51 or 18 the next back
        // press goes to HandleBackUtil and then to the exit dialog.
        if (type == 51) {
            isReturnSearch = false;
        } else if (type == 11) {
            isReturnSearch = true;
        } else if (type == 50) {
            isReturnSearch = true;
        } else {
            isReturnSearch = false;
        }

    }

    /**
     * Collapses or expands the tab bar. Height runs between 0 and tabLayoutHeight while alpha
     * fades, both in one AnimatorSet.
     */
    private void startAnimation(boolean isShow) {
        final ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
        ValueAnimator animator;
        ObjectAnimator oa;
        if (!isShow) {
            animator = ValueAnimator.ofInt(tabLayoutHeight, 0);
            oa = ObjectAnimator.ofFloat(tabLayout, "alpha", 1f, 0f);
        } else {
            animator = ValueAnimator.ofInt(0, tabLayoutHeight);
            oa = ObjectAnimator.ofFloat(tabLayout, "alpha", 0f, 1f);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the interpolated height back through setLayoutParams, which
                // triggers a new layout.
                params.height = (Integer) valueAnimator.getAnimatedValue();
                tabLayout.setLayoutParams(params);

            }
        });

        AnimatorSet set = new AnimatorSet();
        // 500 ms for both animators, since playTogether runs them in parallel.
        set.setDuration(500);
        set.playTogether(animator, oa);
        set.start();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved key must match the one that initFragment reads on restore.
        if (tabLayout != null) {
            outState.putInt("HOME_CURRENT_TAB_POSITION", tabLayout.getCurrentTab());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * When returning to search is set, back shows the search screen alone. Otherwise a fragment
     * can consume back through HandleBackUtil, else the exit dialog shows.
     */
    @Override
    public void onBackPressed() {
        TagUtil.TagDebug("isReturnSearch = " + isReturnSearch);
        if (isReturnSearch) {
            showSearchFragment();
        } else if (!HandleBackUtil.handleBackPress(this)) {//fragment中的backPress传递
           showExitDialog();
        }

    }

    /**
     * Replaces the container with a new SearchIndexFragment. isReturnSearch is cleared so the next
     * back press does not reopen search, and isReturnTAG is set so tab switches rebuild their
     * fragments.
     */
    public void showSearchFragment() {
        TagUtil.TagDebug("showSearchFragment = ");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        searchIndexFragment = SearchIndexFragment.getNewInstance();
        transaction.replace(R.id.fl_body, searchIndexFragment);
        transaction.commit();
        isReturnTAG = true;
        isReturnSearch = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        TagUtil.TagDebug("Main onActivityResult");
        getActivity();

        if (resultCode == RESULT_OK && data != null) {
            List<AppInfoLite> appInfoList = data.getParcelableArrayListExtra("va.extra.APP_INFO_LIST");
            if (appInfoList != null) {
                for (AppInfoLite info : appInfoList) {

                }
            }
        }
    }



    /**
     * The Handler is created with the no-argument constructor, so it is bound to the thread that
     * builds this activity.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 888 updates YunBos and message 111 updates AdBlock. Either value is taken
            // from msg.obj as a string and is only stored when non-empty.
            switch (msg.what){
                case 888:
                    String yunBos = msg.obj.toString();
                    if(!TextUtils.isEmpty(yunBos)){
                        spf.setYunBos(yunBos);
                    }

                    break;
                case 111:
                    String adBlock = msg.obj.toString();
                    if(!TextUtils.isEmpty(adBlock)){
                        spf.setAdBlock(adBlock);
                    }
                    break;
            }
        }
    };


    /**
     * Both buttons dismiss the dialog, then write HAS_DUTY synchronously with commit and refresh
     * hasDuty from preferences.
     */
    private void showDutyDialog() {
        final DutyDialog dutyDialog = new DutyDialog(this);
        dutyDialog.setYesOnclickListener("同意", new DutyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                dutyDialog.dismiss();
                editor.putBoolean(HAS_DUTY,true);
                editor.commit();
                hasDuty = sp.getBoolean(HAS_DUTY,false);
            }
        });
        dutyDialog.setNoOnclickListener("不同意", new DutyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dutyDialog.dismiss();
                editor.putBoolean(HAS_DUTY,false);
                editor.commit();
                hasDuty = sp.getBoolean(HAS_DUTY,false);
            }
        });
        dutyDialog.show();
    }


    private void initExitDialog() {
        // Built once in onCreate and reused, so the ad container and button listeners are set up
        // only once.
        alertDialogBuilder = new AlertDialog.Builder(this, R.style.dialog);

        dialog = alertDialogBuilder.create();
        View layout = this.getLayoutInflater().inflate(R.layout.dialog_exit, null);

        ViewGroup adLayout = layout.findViewById(R.id.ad_layout);
        // Hands the dialog's ad_layout container to refreshAd before the view is attached to the
        // dialog.
        refreshAd(adLayout);

        dialog.setView(layout);
        dialog.setTitle("确定退出么");
        Button yesButton = layout.findViewById(R.id.yes);
        Button no = layout.findViewById(R.id.no);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // videoFragment is reset to mode 0 only when it is non-null, before the activity
                // finishes.
                if (videoFragment != null) {
                    videoFragment.setMode(0);
                }
                finish();
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showExitDialog() {
        // onCreate has already built the dialog, so normally this just shows the prebuilt
        // instance.
        if (dialog == null) {
            initExitDialog();
        } else {
            dialog.show();
        }
    }


}
