package app.details

import java.time.ZoneId

// 시스템 기본 시간대를 돌려주는 공급자
class ZoneIdSupplier : () -> ZoneId {
    /**
     * Reads the system default on every call, so a changed default zone is seen by later calls.
     */
    override fun invoke(): ZoneId = ZoneId.systemDefault()

    companion object {
        // Shared instance, usable wherever a zone supplier is needed.
        val systemZone = ZoneIdSupplier()
    }
}
