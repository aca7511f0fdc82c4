package com.example.myapplication

import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import java.util.concurrent.Executors

/**
 * Robolectric starts this in place of VetroApplication (its "Test" + application name rule). On a device the manifest's
 * androidx.startup provider starts WorkManager for the application before it starts; Robolectric creates providers
 * only under start.ProcessStartRunner, so for the other tests WorkManager starts here, on one thread of its own (a
 * WorkManager an earlier test of this JVM left holds that test's application).
 */
class TestVetroApplication : VetroApplication() {
    override fun onCreate() {
        if (!WorkManager.isInitialized() || WorkManagerImpl.getInstance()?.applicationContext !== this) {
            WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
            WorkManagerImpl.setDelegate(null)
            val executor = Executors.newSingleThreadExecutor()
            WorkManager.initialize(this, Configuration.Builder().setExecutor(executor).setTaskExecutor(executor).build())
        }
        super.onCreate()
    }
}
