package com.example.myapplication

import android.content.ComponentName
import android.graphics.Bitmap
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.example.myapplication.audiobooks.playback.AudiobookPlaybackService
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric starts this in place of VetroApplication (its "Test" + application name rule). On a device the manifest's
 * androidx.startup provider starts WorkManager for the application before it starts; Robolectric creates providers
 * only under start.ProcessStartRunner, so for the other tests WorkManager starts here, on one thread of its own (a
 * WorkManager an earlier test of this JVM left holds that test's application).
 * A bind to the manifest's audiobook playback service (the player's MediaController) is answered by that service,
 * created at the first bind as the system does; Robolectric alone answers with no service at all.
 */
class TestVetroApplication : VetroApplication() {
    override fun onCreate() {
        if (!WorkManager.isInitialized() || WorkManagerImpl.getInstance()?.applicationContext !== this) {
            WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
            WorkManagerImpl.setDelegate(null)
            // One thread; not newSingleThreadExecutor, whose executor shuts itself down once collected while a WorkManager
            // callback of this test may still come.
            val executor = Executors.newFixedThreadPool(1)
            WorkManager.initialize(this, Configuration.Builder().setExecutor(executor).setTaskExecutor(executor).build())
        }
        // The native graphics' JNI constants (its java.nio and FileDescriptor classes) are looked up once, by the first
        // call that needs them: on the main thread here, not on an image loader's thread, where the lookup can fail and
        // abort the JVM ("Class not found: java/nio/FloatBuffer").
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
        super.onCreate()
        val playback = ComponentName(this, AudiobookPlaybackService::class.java)
        shadowOf(this).setComponentNameAndServiceForBindService(playback, ServiceBinder {
            // The media session of a service an earlier test of this JVM left holds the one session id (the process
            // it stood for has ended): it is let go first.
            playbackService?.let { old ->
                (AudiobookPlaybackService::class.java.getDeclaredField("session").apply { isAccessible = true }.get(old) as MediaSession?)?.release()
            }
            val service = Robolectric.buildService(AudiobookPlaybackService::class.java).create().get()
            playbackService = service
            service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(playback))!!
        })
    }

    private companion object {
        var playbackService: AudiobookPlaybackService? = null
    }

    /** The binder of a service that is created when a client first talks to it. */
    private class ServiceBinder(create: () -> IBinder) : Binder() {
        private val target by lazy(create)
        override fun queryLocalInterface(descriptor: String): IInterface? = target.queryLocalInterface(descriptor)
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean = target.transact(code, data, reply, flags)
    }
}
