package yo.lib.mp.model.billing

import Z4.Purchase
import rs.core.event.Signal
import yo.lib.mp.model.YoModel

class BillingModel {
    var purchase: Purchase? = null
    var hasUserTriedIntroductorySubscription = false
    var werePurchasesUpdated = false
    /** A service the user chose; null lets the controller prefer one. */
    var selectedServiceId: String? = null
    val lifetimeSku = "unlimited_lifetime"
    val yearlySku: String
        get() = YoModel.remoteConfig.getString("year_sku") ?: "unlimited_yearly"
    val onChange = Signal()

    /** Publishes the changes. */
    fun apply() {
        onChange.fire()
    }
}
