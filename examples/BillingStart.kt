/*
 * Configures a Play build with three SKU names and a billing service factory, starts a
 * BillingController, requests purchases and prints the service, product ids, purchase and discount
 * flag; then enables the RuStore fallback, sets Play's currency to RUB and prints the service id
 * again.
 */
import Z4.StubBillingServiceFactory
import sb.StoreConfig
import sb.StoreType
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.billing.BillingController

/** Runs the billing controller on a Play build over the stand-in store services, for an unpaid user. */
fun main() {
    StoreConfig.type = StoreType.PLAY_STORE
    YoModel.remoteConfig.setString("month_sku", "unlimited_monthly")
    YoModel.remoteConfig.setString("year_sku", "unlimited_yearly")
    YoModel.remoteConfig.setString("sale_year_sku", "yearly_40_off")
    YoModel.billingServiceFactory = StubBillingServiceFactory()

    val controller = BillingController()
    controller.start()
    controller.requestPurchases(null, true)
    println("service: ${controller.service.id}")
    println("product ids: ${controller.service.productIds}")
    println("purchase: ${YoModel.billingModel.purchase?.sku ?: "none"}")
    println("discount granted: ${controller.isDiscountStillGranted}")

    StoreConfig.ruStoreFallback = true
    // Changing the value from null to RUB fires the currency's listeners and makes
    // isPlayBillingBlockedEstimation true.
    YoModel.licenseManager.playCurrency.value = "RUB"
    println("after Play's currency became RUB: ${controller.service.id}")
}
