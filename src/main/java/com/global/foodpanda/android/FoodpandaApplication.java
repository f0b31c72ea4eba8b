/*
 * Keeps the application instance in a static field once onCreate runs, so code without a Context
 * can reach resources and preferences.
 */
package com.global.foodpanda.android;

import android.app.Application;
import android.content.Context;

/**
 * The app's start, declared in the manifest.
 */
public class FoodpandaApplication extends Application
{
    private static Context appContext;

    @Override
    public void onCreate()
    {
        super.onCreate();
        appContext = this;
    }

    public static Context getAppContext()
    {
        return appContext;
    }
}
