package com.mivorio.dev623844.app645645;

import android.app.Application;

/**
 * The application object, named in the manifest. Code without a Context of its own reaches the
 * application's resources through getInstance().
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
