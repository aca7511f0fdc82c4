package com.example.myapplication

import androidx.work.Configuration
import androidx.work.WorkManager
import java.util.concurrent.Executors

/**
 * Robolectric starts this in place of VetroApplication (its "Test" + application name rule). On a device the manifest's
 * androidx.startup provider starts WorkManager before the application; Robolectric creates providers only under
 * start.ProcessStartRunner, so for the other tests WorkManager starts here, on one thread of its own.
 */
class TestVetroApplication : VetroApplication() {
    override fun onCreate() {
        if (!WorkManager.isInitialized()) {
            val executor = Executors.newSingleThreadExecutor()
            WorkManager.initialize(this, Configuration.Builder().setExecutor(executor).setTaskExecutor(executor).build())
        }
        super.onCreate()
    }
}
