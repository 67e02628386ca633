/*
 * Exercises BillingController with StubBillingServiceFactory, which keeps one service per id, so
 * stub(id) reaches the same instance the controller uses and can seed purchases, intro prices and
 * offers before or after start. setUp resets the global StoreConfig, Connectivity and YoModel
 * state before each test, since the controller reads from them. The tests cover which service is
 * chosen for each store type, origin and selection, the product ids drawn from remote config,
 * which purchase lands in BillingModel, offline requests, and discount detection from offer
 * phases.
 */
package yo.lib.mp.model.billing

import Z4.Offer
import Z4.OfferPhase
import Z4.Purchase
import Z4.PurchasesListener
import Z4.StubBillingServiceFactory
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import s4.Connectivity
import sb.StoreConfig
import sb.StoreType
import yo.lib.mp.model.LicenseManager
import yo.lib.mp.model.RemoteConfig
import yo.lib.mp.model.YoModel
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class BillingControllerTest {
    private val factory = StubBillingServiceFactory()
    /**
     * A getter, so it reads the BillingModel that setUp put in YoModel rather than one fixed when
     * the test was built.
     */
    private val model get() = YoModel.billingModel

    @Before
    fun setUp() {
        StoreConfig.type = StoreType.PLAY_STORE
        StoreConfig.ruStoreFallback = false
        Connectivity.available = true
        YoModel.remoteConfig = RemoteConfig()
        YoModel.licenseManager = LicenseManager()
        YoModel.billingModel = BillingModel()
        YoModel.billingServiceFactory = factory
    }

    /**
     * getOrPut in the factory gives back the same service for an id on every call.
     */
    private fun stub(id: String) = factory.createBillingService(id)

    /**
     * The store type is set after the controller is built and before start, and each test's result
     * reflects the type given here.
     */
    private fun started(type: StoreType = StoreType.PLAY_STORE) = BillingController().also {
        StoreConfig.type = type
        it.start()
    }

    /**
     * Swaps System.out to capture what the block prints; finally restores the old stream even if
     * the block throws.
     */
    private fun printed(block: () -> Unit) = ByteArrayOutputStream().also {
        val out = System.out
        System.setOut(PrintStream(it))
        try { block() } finally { System.setOut(out) }
    }.toString()

    @Test
    fun startAttachesThePreferredService() {
        val controller = BillingController()
        var starts = 0
        controller.onStart.addListener { starts++ }
        controller.start()
        // A Play Store build gets the play service, and onStart fires once per start.
        assertEquals("play", controller.service.id)
        assertEquals(1, starts)
        assertEquals("rustore_new", started(StoreType.RUSTORE).service.id)
        assertEquals("huawei", started(StoreType.HUAWEI).service.id)
        StoreConfig.ruStoreFallback = true
        YoModel.licenseManager.userOrigin = "RU"
        // A BETA build with the RuStore fallback and a Russian origin is expected to get
        // rustore_new.
        assertEquals("rustore_new", started(StoreType.BETA).service.id)
        model.selectedServiceId = "huawei"
        // A selected service id takes precedence over the store type.
        assertEquals("huawei", started().service.id)
    }

    @Test
    fun productIdsTakeDefaultsForNullAndSkipEmpty() {
        YoModel.remoteConfig.setString("month_sku", "")
        // An empty month_sku drops that product; unset keys keep their defaults.
        assertEquals(listOf("unlimited_yearly", "yearly_40_off"), started().service.productIds)
        YoModel.remoteConfig.setString("year_sku", "")
        // Each store type has its own product list, and an emptied year_sku drops the yearly
        // product from it.
        assertEquals(listOf("unlimited_lifetime", "yearly_40_off"), started(StoreType.RUSTORE).service.productIds)
        YoModel.remoteConfig.setString("sale_year_sku", "")
        // With sale_year_sku emptied as well, the Huawei list comes down to a single id.
        assertEquals(listOf("one_year_40_off"), started(StoreType.HUAWEI).service.productIds)
    }

    @Test
    fun lastCountedPurchaseUpdatesTheModel() {
        stub("play").boughtSkus.addAll(listOf("unlimited_yearly", "unlimited_lifetime", "coins"))
        val controller = started()
        // Of three bought SKUs the model keeps unlimited_lifetime, and "coins" is not counted even
        // though it comes last.
        assertEquals("unlimited_lifetime", model.purchase?.sku)
        assertTrue(model.werePurchasesUpdated)
        assertTrue(model.hasUserTriedIntroductorySubscription)
        stub("play").introPrices["unlimited_yearly"] = "1.00"
        controller.requestSkuDetailsTask(true) { it.start() }
        controller.requestPurchases(null, true)
        // Once unlimited_yearly has an intro price, refreshing details and purchases is expected
        // to clear the intro-tried flag.
        assertFalse(model.hasUserTriedIntroductorySubscription)
        stub("huawei").boughtSkus.add("unlimited_lifetime")
        started(StoreType.HUAWEI)
        // The Huawei controller leaves no purchase in the model even though its service reports
        // unlimited_lifetime.
        assertNull(model.purchase)
    }

    @Test
    fun ruStoreBuildPrefersTheNewServiceAndLogsTheSubscription() {
        stub("rustore").boughtSkus.add("unlimited_yearly")
        stub("rustore_new").boughtSkus.add("unlimited_monthly")
        val log = printed { started(StoreType.RUSTORE) }
        assertEquals("rustore_new", model.purchase?.serviceId)
        // In a RuStore build the rustore_new monthly purchase wins over the older rustore yearly
        // one, and the printed output mentions rustore_sub_pay.
        assertTrue(log.contains("rustore_sub_pay"))
    }

    @Test
    fun combinedModeOrdersServicesAndClearsOnlyWhenAllLoaded() {
        YoModel.licenseManager.toCheckRustorePurchasesInPlay = true
        // rustore_new answers a purchase query before the controller starts.
        stub("rustore_new").queryPurchases(null, false)
        model.purchase = Purchase("unlimited_yearly", "play")
        val controller = started()
        // The preset play purchase survives start, and only play gets SKU details at that point.
        assertEquals("play", model.purchase?.serviceId)
        assertTrue(stub("play").skuDetails.isNotEmpty())
        assertTrue(stub("rustore_new").skuDetails.isEmpty())
        controller.requestPurchases(null, true)
        // With nothing bought anywhere, a refresh clears the model's purchase.
        assertNull(model.purchase)
        stub("play").boughtSkus.add("unlimited_yearly")
        stub("rustore").boughtSkus.add("unlimited_yearly")
        controller.requestPurchases(null, true)
        // When play and rustore both report the yearly purchase, the rustore one is kept.
        assertEquals("rustore", model.purchase?.serviceId)
        stub("rustore_new").boughtSkus.add("unlimited_monthly")
        controller.requestPurchases(null, true)
        // A purchase on rustore_new then takes precedence over both.
        assertEquals("rustore_new", model.purchase?.serviceId)
        controller.requestSkuDetailsTask(true) { it.start() }
        // A later details request also fills in rustore_new.
        assertTrue(stub("rustore_new").skuDetails.isNotEmpty())
    }

    @Test
    fun requestPurchasesDoesNothingOffline() {
        val controller = started()
        stub("play").boughtSkus.add("unlimited_monthly")
        var told: List<Purchase>? = null
        val listener = PurchasesListener { list, _ -> told = list }
        Connectivity.available = false
        controller.requestPurchases(listener, true)
        // Offline, the listener is never called.
        assertNull(told)
        Connectivity.available = true
        controller.requestPurchases(listener, true)
        assertEquals("unlimited_monthly", told?.single()?.sku)
        // Back online, the listener gets the single purchase and the model takes it too.
        assertEquals("unlimited_monthly", model.purchase?.sku)
    }

    @Test
    fun originOrCurrencyChangeMovesServiceUnlessOneIsSelected() {
        stub("play").boughtSkus.add("unlimited_yearly")
        StoreConfig.ruStoreFallback = true
        val controller = started()
        model.selectedServiceId = "play"
        YoModel.licenseManager.userOrigin = "RU"
        // With play selected, a Russian origin does not move the service away from play.
        assertEquals("play", controller.service.id)
        assertNotNull(model.purchase)
        model.selectedServiceId = null
        YoModel.licenseManager.playCurrency.value = "RUB"
        // Without a selection, a RUB Play currency moves the controller to rustore_new and clears
        // the purchase.
        assertEquals("rustore_new", controller.service.id)
        assertNull(model.purchase)
        stub("play").queryPurchases(null, true)
        // A later purchase query on the play service no longer fills the model.
        assertNull(model.purchase)
    }

    @Test
    fun openSubscriptionPageOpensTheManageUrl() {
        val controller = started()
        val log = printed { controller.openSubscriptionPage(Purchase("unlimited_yearly", "play")) }
        // The manage URL for the purchase's SKU is expected in the printed output.
        assertTrue(log.contains(stub("play").manageUrl("unlimited_yearly")))
    }

    @Test
    fun discountFollowsTheOfferPhases() {
        val controller = started()
        // Replaces play's offers with one offer built from the given phases, reloads details, and
        // reads the result.
        fun granted(vararg phases: String): Boolean {
            stub("play").storeOffers.apply { clear(); add(Offer("yearly_40_off", phases.map { OfferPhase(it) })) }
            controller.requestSkuDetailsTask(true) { it.start() }
            return controller.isDiscountStillGranted
        }
        // The discount counts as granted before any offer has been loaded.
        assertTrue(controller.isDiscountStillGranted)
        assertFalse(granted("intro"))
        assertTrue(granted("intro", "regular"))
        // "intro" alone gives false, intro then regular gives true, and the reverse order gives
        // false, so phase order matters.
        assertFalse(granted("regular", "intro"))
    }
}
