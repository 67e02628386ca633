package Z4

import rs.core.RsError
import rs.core.event.Signal
import rs.core.task.Task

class Purchase(val sku: String, val serviceId: String)

/** introPrice is null when the SKU has no introductory price. */
class SkuDetails(val sku: String, val introPrice: String?)

class OfferPhase(val type: String)

class Offer(val id: String, val phases: List<OfferPhase>?)

fun interface PurchasesListener {
    /** purchases is null when loading failed. */
    fun onPurchases(purchases: List<Purchase>?, error: RsError?)
}

fun interface BillingServiceFactory {
    fun createBillingService(id: String): BillingService
}

/**
 * What the controller needs of every store's billing service. The store's own calls (connect,
 * load purchases and SKU details, the manage URL) are left to each store.
 */
abstract class BillingService(val id: String) {
    /** Fired when the purchases change. */
    val updates = Signal()
    val purchases = ArrayList<Purchase>()
    val productIds = ArrayList<String>()
    val skuDetails = ArrayList<SkuDetails>()
    val offers = ArrayList<Offer>()
    private var connected = false
    private var loaded = false
    private var skuDetailsLoaded = false

    protected abstract fun connect(callback: () -> Unit)

    protected abstract fun loadPurchases(callback: (List<Purchase>?, RsError?) -> Unit)

    protected abstract fun loadSkuDetails(productIds: List<String>, callback: (List<SkuDetails>, List<Offer>) -> Unit)

    abstract fun manageUrl(sku: String): String?

    fun isLoaded() = loaded

    fun setProductIds(list: List<String>) {
        productIds.clear()
        productIds.addAll(list)
    }

    /** Calls back once connected, with whether the purchases were already loaded. */
    fun whenReady(callback: (Boolean) -> Unit) {
        if (connected) {
            callback(loaded)
            return
        }
        connect {
            connected = true
            callback(loaded)
        }
    }

    fun queryPurchases(listener: PurchasesListener?, force: Boolean, callback: ((MutableList<Purchase?>?, RsError?) -> Unit)? = null) {
        if (loaded && !force) {
            listener?.onPurchases(purchases, null)
            callback?.invoke(ArrayList<Purchase?>(purchases), null)
            return
        }
        loadPurchases { list, error ->
            if (list != null) {
                purchases.clear()
                purchases.addAll(list)
                loaded = true
                updates.fire()
            }
            listener?.onPurchases(list, error)
            callback?.invoke(list?.let { ArrayList<Purchase?>(it) }, error)
        }
    }

    fun skuDetailsTask(force: Boolean) = Task {
        if (force || !skuDetailsLoaded) {
            loadSkuDetails(ArrayList(productIds)) { details, storeOffers ->
                skuDetails.clear()
                skuDetails.addAll(details)
                offers.clear()
                offers.addAll(storeOffers)
                skuDetailsLoaded = true
            }
        }
    }
}
