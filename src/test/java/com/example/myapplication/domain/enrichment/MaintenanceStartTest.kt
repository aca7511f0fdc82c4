/*
 * Under ProcessStartRunner, the application's own start runs first. The test then polls
 * WorkManager for the unique periodic work for up to 15 seconds and checks that exactly one entry
 * is enqueued with a six-hour interval.
 */
package com.example.myapplication.domain.enrichment

import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import start.ProcessStartRunner

/** The library maintenance from the program's start: five seconds after VetroApplication starts, the library maintenance is enqueued every 6 hours. */
@RunWith(ProcessStartRunner::class)
class MaintenanceStartTest {
    @After
    fun stop() = stopKoin()

    @Test
    fun theStartEnqueuesThePeriodicMaintenance() {
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        val until = System.currentTimeMillis() + 15_000
        // Polls every 100 ms, and the assertion fails with "not enqueued" once 15 seconds have
        // passed.
        while (work.getWorkInfosForUniqueWork("LiveMaintenancePeriodic").get().isEmpty()) {
            assertTrue("not enqueued", System.currentTimeMillis() < until)
            Thread.sleep(100)
        }
        val info = work.getWorkInfosForUniqueWork("LiveMaintenancePeriodic").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        // 6 * 60 * 60 * 1000 = 21,600,000 ms.
        assertEquals(6 * 60 * 60 * 1000L, info.periodicityInfo!!.repeatIntervalMillis)
    }
}
