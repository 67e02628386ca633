package sb

enum class StoreType { PLAY_STORE, BETA, RUSTORE, APPBAZAR, HUAWEI }

object StoreConfig {
    /** The store this build is for. */
    var type = StoreType.PLAY_STORE

    /** Whether a Play build may fall back to RuStore billing. */
    var ruStoreFallback = false

    fun isRuStoreEnabled() = type == StoreType.RUSTORE

    fun isRuStoreFallbackEnabled() = ruStoreFallback
}
