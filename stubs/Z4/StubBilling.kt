// Stand-in for a store's own billing client (connecting, the user's purchases, SKU details, manage URL).
package Z4

import rs.core.RsError

/** Answers unpaid: only a caller's own additions give it a purchase, an intro price or an offer. */
class StubBillingService(id: String) : BillingService(id) {
    /** SKUs the user bought in this store. */
    val boughtSkus = ArrayList<String>()
    val introPrices = HashMap<String, String>()
    val storeOffers = ArrayList<Offer>()

    override fun connect(callback: () -> Unit) = callback()

    override fun loadPurchases(callback: (List<Purchase>?, RsError?) -> Unit) =
        callback(boughtSkus.map { Purchase(it, id) }, null)

    override fun loadSkuDetails(productIds: List<String>, callback: (List<SkuDetails>, List<Offer>) -> Unit) =
        callback(productIds.map { SkuDetails(it, introPrices[it]) }, storeOffers)

    override fun manageUrl(sku: String) = "https://billing.example/$id/manage?sku=$sku"
}

/** Makes one stand-in per service id and keeps it, so a caller can reach the one the controller uses. */
class StubBillingServiceFactory : BillingServiceFactory {
    val services = HashMap<String, StubBillingService>()

    override fun createBillingService(id: String) = services.getOrPut(id) { StubBillingService(id) }
}
