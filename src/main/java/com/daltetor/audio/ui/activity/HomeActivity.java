/*
 * Hosts four tab fragments in a single container and switches between them as the bottom
 * RadioGroup changes. A fragment is added on its first use; after that, switching shows the target
 * and hides the previous one, and currentFragment tracks which one is visible. After recreation,
 * held reuses the fragments the fragment manager restored, and the visible one becomes current.
 * Back sends the whole task to the background instead of finishing, and onResume shows the home
 * tab again whenever its radio button is checked.
 */
package com.daltetor.audio.ui.activity;

import android.widget.RadioGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.daltetor.audio.base.BaseActivity;

import app.ui.DeviceListFragment;
import app.ui.ProductFragment;
import app.ui.SettingsFragment;
import app.ui.WhiteNoiseFragment;
import app.ui.binding.RadioGroupPanelBinding;

import res.IdRes;

import java.util.function.Supplier;

/**
 * @ui 主页面（底部导航栏页面）。
 * 管理底部导航栏的四个Tab页面。
 * 负责Fragment的切换和底部导航栏的交互。
 */
public class HomeActivity extends BaseActivity<RadioGroupPanelBinding> {
    /**
     * The four tab fragments are set once in initView and reused on every tab switch; a recreated
     * activity keeps the ones its fragment manager restored.
     */
    private DeviceListFragment homeFragment;
    private SettingsFragment secondTabFragment;
    private WhiteNoiseFragment defaultTabFragment;
    private ProductFragment thirdTabFragment;
    /**
     * The fragment currently shown, or null until the first switch on a fresh start;
     * switchFragment hides it when another tab is chosen.
     */
    private Fragment currentFragment;

    @Override
    protected RadioGroupPanelBinding getViewBinding() {
        return RadioGroupPanelBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The activity is not finished here, so its tabs keep their state when the app is
                // reopened.
                moveTaskToBack(true);
            }
        });

        binding.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The home tab goes through showHomeFragmentIfChecked, which switches only while
                // radioButton1 is checked.
                if (checkedId == IdRes.tabHome) {//首页
                    showHomeFragmentIfChecked();
                } else if (checkedId == IdRes.tabSettings) {
                    switchFragment(secondTabFragment);
                } else if (checkedId == IdRes.tabProduct) {
                    switchFragment(thirdTabFragment);
                } else {
                    // Any checked id other than the three matched above shows the white noise tab.
                    switchFragment(defaultTabFragment);
                }
            }
        });
    }

    @Override
    protected void initView() {
        homeFragment = held(DeviceListFragment.class, DeviceListFragment::new);
        secondTabFragment = held(SettingsFragment.class, SettingsFragment::new);
        defaultTabFragment = held(WhiteNoiseFragment.class, WhiteNoiseFragment::new);
        thirdTabFragment = held(ProductFragment.class, ProductFragment::new);
        // Restored fragments keep their hidden state, so the one that is added and not hidden is
        // what was on screen; recording it lets the next switch hide it.
        for (Fragment f : new Fragment[]{homeFragment, secondTabFragment, defaultTabFragment, thirdTabFragment}) {
            if (f.isAdded() && !f.isHidden()) currentFragment = f;
        }
        // On a fresh start currentFragment is null, so the home fragment is added with nothing to
        // hide, provided radioButton1 is checked.
        showHomeFragmentIfChecked();
    }

    /** The tab of this type that the fragment manager restored, else a new one. */
    private <T extends Fragment> T held(Class<T> type, Supplier<T> create) {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return create.get();
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, and on every return to this page.
        showHomeFragmentIfChecked();
        super.onResume();
    }

    private void showHomeFragmentIfChecked() {
        boolean cd = binding.radioButton1.isChecked();
        if (!cd) {
            return;
        }
        switchFragment(homeFragment);
    }

    private void switchFragment(Fragment target) {
        // Choosing the tab that is already shown starts no transactions.
        if (currentFragment == target) {
            return;
        }
        // A fragment not yet added goes into the container; one already added is only shown. The
        // previous fragment is hidden in a separate transaction. For example, the first switch
        // from home to settings adds settings, hides home and sets currentFragment to settings.
        if (!target.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(IdRes.fragmentContainer, target)
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(target)
                    .commit();
        }

        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .hide(currentFragment)
                    .commit();
        }
        currentFragment = target;
    }
}
