/*
 * Drives the AI-mode home screen: a three-column grid whose first rows are a full-width top panel
 * and a list header, followed by the speech-recognition language list three per row. initView
 * builds the adapters and the AuthHelper that initData and the feature clicks then use. The auth
 * listener is registered in initData and removed in both finish and onDestroy. Each feature entry
 * routes its screen jump through AuthHelper.startWithAuth, and UI mode is set to 1 on entry and
 * back to 0 in finish.
 */
package com.selviro.ai.ui;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.data.response.UserInfo;
import com.selviro.ai.databinding.ActivityHomeAiModeOneBinding;
import com.selviro.ai.helper.AuthHelper;
import com.selviro.ai.language.LanguageHelper;
import com.selviro.ai.manager.AuthManager;
import com.selviro.ai.manager.DataReportManager;
import com.selviro.ai.manager.LoginManager;
import com.selviro.ai.manager.SettingsManager;
import com.selviro.ai.ui.adapter.AIHomeLanguageAdapter;
import com.selviro.ai.ui.adapter.AIHomeLanguageHeaderAdapter;
import com.selviro.ai.ui.adapter.AIHomeModeOneTopAdapter;
import com.selviro.ai.ui.base.BaseActivity;
import com.selviro.ai.ui.decoration.AIHomeLanguageSectionDecoration;
import com.selviro.ai.util.ActivityUtil;
import com.selviro.ai.util.BluetoothUtil;
import com.selviro.ai.util.NetworkUtil;
import com.selviro.ai.util.StringUtil;

import java.util.ArrayList;

public class AIHomeModeOneActivity extends BaseActivity<ActivityHomeAiModeOneBinding> {

    private AIHomeModeOneTopAdapter topAdapter;
    private AIHomeLanguageHeaderAdapter languageHeaderAdapter;
    private AIHomeLanguageAdapter languageAdapter;
    private ConcatAdapter contentAdapter;

    /**
     * Created in initView but dereferenced in initData, so initView must run before initData or
     * that call hits null.
     */
    private AuthHelper authHelper;

    @Override
    protected ActivityHomeAiModeOneBinding getViewBinding() {
        return ActivityHomeAiModeOneBinding.inflate(getLayoutInflater());
    }

    /**
     * Ignores the phone, serial and time values and just rebuilds the language list whenever auth
     * info changes.
     */
    private final AuthManager.IAuthEventListener authEventListener = new AuthManager.IAuthEventListener() {
        @Override
        public void onAuthInfoChange(String phoneNumber, String serialNumber, int remainingTime) {
            refreshUI();
        }
    };

    @Override
    protected void initData() {
        DataReportManager.getInstance().reportAiTranslationEnter();

        // Paired with setUiMode(0) in finish, so the mode flag reflects whether this screen is
        // open.
        SettingsManager.getInstance().setUiMode(1);
        AuthManager.getInstance().addAuthEventListener(authEventListener);
        // checkAuthAndInit runs when already authorized, or when the device id is a Bluetooth
        // address; any other unauthorized device gets no auth check here.
        if (AuthManager.getInstance().isAuth()) {
            authHelper.checkAuthAndInit();
        } else {
            boolean isBluetooth = BluetoothUtil.isBluetoothAddress(AuthHub.getInstance().getDeviceId());
            if (isBluetooth) {
                authHelper.checkAuthAndInit();
            }
        }
    }

    @Override
    protected void initView() {
        authHelper = new AuthHelper(this);

        topAdapter = new AIHomeModeOneTopAdapter(new AIHomeModeOneTopAdapter.Listener() {
            @Override
            public void onUserAvatarClick() {
                openUserInfo();
            }

            @Override
            public void onConversationTranslationClick() {
                openConversationTranslation();
            }

            @Override
            public void onTextTranslationClick() {
                openTextTranslation();
            }

            @Override
            public void onAiChatClick() {
                openAiChat();
            }
        });

        languageHeaderAdapter = new AIHomeLanguageHeaderAdapter();
        // The clicked item is ignored: every language tile opens conversation translation.
        languageAdapter = new AIHomeLanguageAdapter(item -> openConversationTranslation());

        // 顶部内容、列表标题与语言列表依次拼接；顶部内容和列表标题各占一整行
        contentAdapter = new ConcatAdapter(topAdapter, languageHeaderAdapter, languageAdapter);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Recomputed on every call, so it follows current adapter counts. With one top
                // item and one header, positions 0 and 1 take all 3 spans and position 2 onward
                // take one span each, three per row.
                int topAndHeaderCount = topAdapter.getItemCount() + languageHeaderAdapter.getItemCount();
                boolean isTopAndHeader = position < topAndHeaderCount;
                return isTopAndHeader ? 3 : 1;
            }
        });

        binding.rvContent.setLayoutManager(layoutManager);
        binding.rvContent.setHasFixedSize(true);
        binding.rvContent.setAdapter(contentAdapter);

        RecyclerView rvContent = binding.rvContent;
        // Index where language items begin in the concatenated list; the decoration gets it with
        // span count 3 to match the grid.
        int sectionOffset = topAdapter.getItemCount() + languageHeaderAdapter.getItemCount();
        rvContent.addItemDecoration(new AIHomeLanguageSectionDecoration(this, languageAdapter, sectionOffset, 3));
    }

    @Override
    protected void initListener() {
        binding.ivBack.setOnClickListener(view -> finish());

        binding.ivSettings.setOnClickListener(view -> ActivityUtil.jump(this, SettingsActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rerun on each resume so login or settings changes made on other screens show on return.
        updateUserAvatar();
        refreshUI();
    }

    @Override
    public void finish() {
        SettingsManager.getInstance().setUiMode(0);
        AuthManager.getInstance().removeAuthEventListener(authEventListener);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Repeats the removal done in finish so the listener is also dropped when the activity
        // ends without finish being called.
        AuthManager.getInstance().removeAuthEventListener(authEventListener);
        super.onDestroy();
    }

    /**
     * Lets subclasses show or hide entries on the top panel.
     */
    protected final void setAiChatVisible(boolean visible) {
        topAdapter.setAiChatVisible(visible);
    }

    protected final void setTextTranslationVisible(boolean visible) {
        topAdapter.setTextTranslationVisible(visible);
    }

    private void openUserInfo() {
        // Without a network connection the avatar click does nothing.
        if (NetworkUtil.isNetworkConnected(this) == false) {
            return;
        }

        Class<?> targetClass = LoginManager.getInstance().isLogin() ? UserInfoActivity.class : LoginActivity.class;
        ActivityUtil.jump(this, targetClass);
    }

    private void openConversationTranslation() {
        // The jump is passed as a callback to startWithAuth rather than run directly, so
        // AuthHelper decides whether it happens.
        authHelper.startWithAuth(() -> ActivityUtil.jump(this, ConvTranslationActivity.class));
    }

    private void openTextTranslation() {
        authHelper.startWithAuth(() -> ActivityUtil.jump(this, MachineTranslationActivity.class));
    }

    private void openAiChat() {
        authHelper.startWithAuth(() -> ActivityUtil.jump(this, AIChatActivity.class));
    }

    private void refreshUI() {
        // Wraps the result in a new ArrayList, so each submit passes a fresh list instance rather
        // than the one LanguageHelper returns.
        languageAdapter.submitList(new ArrayList<>(LanguageHelper.getAsrLanguageList()));
    }

    private void updateUserAvatar() {
        UserInfo userInfo = LoginManager.getInstance().isLogin() ? LoginManager.getInstance().getUserInfo() : null;
        // Logged out, no user info, or a null or empty icon URL all clear the avatar by passing
        // null.
        if (userInfo == null || StringUtil.isNullOrEmpty(userInfo.getIconUrl())) {
            topAdapter.setAvatarUrl(null);
        } else {
            topAdapter.setAvatarUrl(userInfo.getIconUrl());
        }
    }
}
