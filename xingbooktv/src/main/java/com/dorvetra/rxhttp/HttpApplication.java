/*
 * Application subclass that builds the Room database once in onCreate and exposes the database,
 * the application field and its context through static getters. getDataBase returns null until
 * onCreate has run.
 */
package com.dorvetra.rxhttp;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.dorvetra.rxhttp.database.XDataBase;

public class HttpApplication extends MultiDexApplication {

    public static HttpApplication application;
    public com.dorvetra.rxhttp.user.useraction.ActivityLifecycleCallbacks activityLifecycleCallbacks = new com.dorvetra.rxhttp.user.useraction.ActivityLifecycleCallbacks();
    public static final String DATABASE_NAME = "xingbooktv2.db";
    private static XDataBase dataBase;

    public static HttpApplication getApplication(){
        return application;
    }

    /**
     * Returns null while the static application field is unset, so callers must handle a null
     * context.
     */
    public static Context getMainContext() {
        if(application != null){
            return application.getApplicationContext();
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static null check keeps a single database instance for the process.
        if (dataBase == null) {
            // With fallbackToDestructiveMigration, a schema version change that has no migration
            // makes Room drop and recreate the tables, losing stored rows instead of failing to
            // open.
            dataBase = Room.databaseBuilder(this, XDataBase.class, DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .build();
        }
    }


    public static XDataBase getDataBase() {
        return dataBase;
    }

}
