package com.selviro.ai.util;

import android.content.Context;
import android.content.Intent;

public class ActivityUtil {

    public static void jump(Context context, Class<?> activityClass) {
        context.startActivity(new Intent(context, activityClass));
    }
}
