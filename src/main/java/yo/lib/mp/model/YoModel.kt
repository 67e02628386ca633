package yo.lib.mp.model

import Z4.BillingServiceFactory
import rs.core.event.Observable
import rs.core.event.Signal
import yo.lib.mp.model.billing.BillingModel

object YoModel {
    var remoteConfig = RemoteConfig()
    var licenseManager = LicenseManager()
    /** Set by the app. */
    var billingServiceFactory: BillingServiceFactory? = null
    var billingModel = BillingModel()
}

/** The remote config values; the app sets them where it starts. */
class RemoteConfig {
    private val values = HashMap<String, String>()

    fun getString(key: String): String? = values[key]

    fun setString(key: String, value: String) {
        values[key] = value
    }
}

class LicenseManager {
    /** The combined Play and RuStore mode. */
    var toCheckRustorePurchasesInPlay = false

    /** The currency of Play's prices. */
    val playCurrency = Observable<String?>(null)

    val onUserOriginChange = Signal()

    /** The country code the user comes from. */
    var userOrigin: String? = null
        set(value) {
            if (field == value) return
            field = value
            onUserOriginChange.fire()
        }

    fun isPlayBillingBlockedEstimation() = playCurrency.value == "RUB" || userOrigin == "RU"
}
