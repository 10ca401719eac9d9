/*
 * Runs an authentication step for a caller in one of two modes, chosen by the launching intent.
 * With a TARGET_INTENT and no callback id, the action handed to AuthHelper.startWithAuth launches
 * that intent and closes the screen. With a callback id, the outcome is reported back through
 * AuthHub under that id. callbackDispatched ensures a callback id gets at most one result, whether
 * it comes from the auth outcome or from onDestroy.
 */
package com.selviro.ai.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.selviro.ai.auth.AuthHub;
import com.selviro.ai.helper.AuthHelper;

public class AuthProxyActivity extends AppCompatActivity {
    public static final String TARGET_INTENT = "TARGET_INTENT";
    public static final String CALLBACK_ID = "AUTH_CALLBACK_ID";
    private AuthHelper authHelper;
    private String callbackId;
    private boolean callbackDispatched;

    /**
     * Reports at most once; finish runs in finally so the activity still closes if dispatching
     * throws.
     */
    private void finishWithCallback(boolean result) {
        if (callbackDispatched) {
            return;
        }
        callbackDispatched = true;
        try {
            AuthHub.getInstance().dispatchCallback(callbackId, result);
        } finally {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent targetIntent = getIntent().getParcelableExtra(TARGET_INTENT);
        String requestId = getIntent().getStringExtra(CALLBACK_ID);
        callbackId = requestId;
        // A callback id takes precedence: when both extras are present, the target intent is never
        // started.
        boolean callbackMode = requestId != null;
        if (targetIntent == null && !callbackMode) {
            finish();
            return;
        }
        // An id that AuthHub no longer holds as pending has nobody to answer, so the screen just
        // closes without running auth.
        if (callbackMode && !AuthHub.getInstance().hasPendingCallback(requestId)) {
            finish();
            return;
        }
        authHelper = new AuthHelper(this);
        authHelper.startWithAuth(() -> {
            if (!callbackMode) {
                startActivity(targetIntent);
                finish();
            }
        }, new AuthHelper.IAuthHelperCallback() {
            @Override
            public void onSuccess() {
                if (callbackMode) {
                    finishWithCallback(true);
                }
            }

            @Override
            public void onCancel() {
                if (callbackMode) {
                    finishWithCallback(false);
                    return;
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers a close that happened without onSuccess or onCancel, so a waiting caller still
        // receives false; isFinishing excludes destruction caused by a configuration change.
        if (isFinishing() && callbackId != null && !callbackDispatched) {
            AuthHub.getInstance().dispatchCallback(callbackId, false);
            callbackDispatched = true;
        }
    }
}
