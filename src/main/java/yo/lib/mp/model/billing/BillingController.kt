/*
 * Picks one billing backend for the current store, keeps it attached and copies its purchase state
 * into the shared billing model. start() attaches the selected or preferred service, registers
 * onPurchasesUpdated, pre-fetches purchases and product details once the service is ready, and
 * re-checks the backend when the Play currency or user origin changes. Services are created lazily
 * and cached by id, so "play", "rustore" and "rustore_new" each get one instance. When
 * toCheckRustorePurchasesInPlay is set, all three backends are queried and their purchases merged.
 * service throws until attach() has run.
 */
package yo.lib.mp.model.billing

import Z4.BillingService
import Z4.Purchase
import Z4.PurchasesListener
import rs.core.MpLogger
import rs.core.RsError
import rs.core.event.Signal
import rs.core.info
import rs.core.severe
import rs.core.task.Task
import rs.core.task.TaskGroup
import s4.Connectivity
import sb.StoreConfig
import sb.StoreType
import u4.Analytics
import u4.ErrorReporter
import v4.UrlOpener
import yo.lib.mp.model.YoModel

class BillingController {
	private var serviceMap = mutableMapOf<String, BillingService>()
	private var _service: BillingService? = null

	/**
	 * Fires onStart only on a real change, so setting true twice fires once.
	 */
	var isStarted: Boolean = false
		set(value) {
			if (field == value) return
			field = value
			onStart.fire()
		}

	val onStart = Signal()

	/**
	 * An empty string from remote config drops that product, while null falls back to a default
	 * id. Reads service, so a service must already be attached.
	 */
	private fun collectProductIds(): ArrayList<String> {
		val result = ArrayList<String>()
		var monthSku = YoModel.remoteConfig.getString("month_sku") ?: "unlimited_monthly"
		if (monthSku != "") {
			result.add(monthSku)
		}
		var yearSku = YoModel.remoteConfig.getString("year_sku")
		// These debug overrides run before the null check, so in those builds yearSku is never
		// null and nothing is reported.
		if (StoreConfig.type == StoreType.RUSTORE && MpLogger.rd) yearSku = "test_day_2"
		if (StoreConfig.type == StoreType.APPBAZAR && MpLogger.rd) yearSku = "test_day_16"
		if (yearSku == null) {
			ErrorReporter.report(IllegalStateException("yearSku is null"))
			yearSku = "unlimited_yearly"
		}
		if (yearSku != "") {
			result.add(yearSku)
		}
		if (StoreConfig.type == StoreType.RUSTORE || service.id == "rustore" || service.id == "rustore_new") {
			result.add(model.lifetimeSku)
		}
		var saleYearSku = YoModel.remoteConfig.getString("sale_year_sku") ?: "yearly_40_off"
		if (saleYearSku != "") {
			result.add(saleYearSku)
		}
		if (StoreConfig.type == StoreType.HUAWEI) {
			result.add("one_year_40_off")
		}
		return result
	}

	/**
	 * In combined mode the listeners were added to three services in start() and stay registered;
	 * only the single-service listener is removed here. Model purchase state is reset and applied
	 * before _service is cleared.
	 */
	private fun detach() {
		if (!YoModel.licenseManager.toCheckRustorePurchasesInPlay) {
			service.updates.removeListener(onPurchasesUpdated)
		}
		model.purchase = null
		model.hasUserTriedIntroductorySubscription = false
		model.werePurchasesUpdated = false
		model.apply()
		_service = null
	}

	/**
	 * Play and Beta builds use "play" unless Play billing is estimated as blocked and the RuStore
	 * fallback is on. Other builds prefer "rustore_new", then "huawei" on Huawei, else "play".
	 */
	private fun findPreferredServiceId(): String {
		if (StoreConfig.type == StoreType.PLAY_STORE || StoreConfig.type == StoreType.BETA) {
			return if (YoModel.licenseManager.isPlayBillingBlockedEstimation() && StoreConfig.isRuStoreFallbackEnabled()) "rustore_new" else "play"
		}

		return if (StoreConfig.isRuStoreEnabled()) {
			"rustore_new"
		} else if (StoreConfig.type == StoreType.HUAWEI) "huawei" else "play"
	}

	/**
	 * Keeps the last match in list order, not the first: for [monthly, yearly] the yearly purchase
	 * is returned. Monthly and yearly match by substring, and the lifetime sku counts only on Play
	 * Store or RuStore.
	 */
	private fun findPurchase(list: List<Purchase>): Purchase? {
		var result: Purchase? = null
		for (purchase in list) {
			if (purchase.sku.contains("monthly") || purchase.sku.contains("yearly") || (purchase.sku == "unlimited_lifetime" && (StoreConfig.type == StoreType.PLAY_STORE || StoreConfig.type == StoreType.RUSTORE)) || purchase.sku == "test_inapp_40" || purchase.sku == "test_day_2" || purchase.sku == "test_day_16") {
				result = purchase
			}
		}
		return result
	}

	private fun onPlayCurrencyRubChange(value: String?) {
		info("onPlayCurrencyRubChange(), value=$value, preferred serviceId=${findPreferredServiceId()}")
		updateService()
	}

	private fun onUserOriginChange() {
		updateService()
	}

	/**
	 * Priority is rustore_new, then legacy rustore, then Play. With no purchase found,
	 * model.purchase is cleared only once every queried service is loaded, so a backend still
	 * loading cannot wipe a known purchase.
	 */
	private val onPurchasesUpdated = {
		if (YoModel.licenseManager.toCheckRustorePurchasesInPlay) {
			check(StoreConfig.type == StoreType.PLAY_STORE || MpLogger.rd)
			val playBillingService = requestService("play")
			val ruStoreBillingService = requestService("rustore_new")
			val ruStoreBillingServiceLegacy = requestService("rustore")
			val playPurchase = findPurchase(playBillingService.purchases)
			val ruStorePurchase = findPurchase(ruStoreBillingService.purchases)
			val ruStoreLegacyPurchase = findPurchase(ruStoreBillingServiceLegacy.purchases)
			val purchase = if (ruStorePurchase != null) ruStorePurchase else if (ruStoreLegacyPurchase != null) ruStoreLegacyPurchase else playPurchase
			if (purchase != null) {
				model.purchase = purchase
			} else if (playBillingService.isLoaded() && ruStoreBillingService.isLoaded() && ruStoreBillingServiceLegacy.isLoaded()) {
				model.purchase = null
			}
		} else if (StoreConfig.type == StoreType.RUSTORE) {
			val billingService = requestService("rustore_new")
			check(service == billingService)
			val ruStoreBillingServiceLegacy = requestService("rustore")
			val ruStorePurchase = findPurchase(billingService.purchases)
			val ruStoreLegacyPurchase = findPurchase(ruStoreBillingServiceLegacy.purchases)
			val purchase = if (ruStorePurchase != null) ruStorePurchase else ruStoreLegacyPurchase
			if (purchase != null) {
				model.purchase = purchase
			} else if (billingService.isLoaded() && ruStoreBillingServiceLegacy.isLoaded()) {
				model.purchase = null
			}
		} else {
			model.purchase = findPurchase(service.purchases)
		}


		val purchase = model.purchase
		if (purchase != null && purchase.sku != "unlimited_lifetime") {
			if (purchase.serviceId == "rustore") {
				Analytics.logEvent("rustore_sub_billing")
			} else if (purchase.serviceId == "rustore_new") {
				Analytics.logEvent("rustore_sub_pay")
			}
		}

		val skuDetailsTask = ArrayList(service.skuDetails)
		val itemDetails = skuDetailsTask.find { it.sku == model.yearlySku }
		val introPrice = itemDetails?.introPrice ?: ""
		val hasIntroPrice = introPrice != ""
		model.hasUserTriedIntroductorySubscription = if (MpLogger.rd) false else !hasIntroPrice
		model.apply()
		model.werePurchasesUpdated = true
	}

	/**
	 * Returns the cached instance when present; otherwise a missing factory makes checkNotNull
	 * throw IllegalStateException.
	 */
	private fun requestService(serviceId: String): BillingService {
		val map = serviceMap
		var result: BillingService? = map[serviceId]
		if (result == null) {
			result = checkNotNull(YoModel.billingServiceFactory).createBillingService(serviceId)
			map[serviceId] = result
		}
		return result
	}

	/**
	 * A service chosen explicitly in the model is never replaced. Otherwise the backend is swapped
	 * only when the preferred id differs, e.g. "play" to "rustore_new" after Play billing is
	 * judged blocked.
	 */
	private fun updateService() {
		if (model.selectedServiceId != null) return
		val newServiceId = findPreferredServiceId()
		if (service.id != newServiceId) {
			detach()
			attach(newServiceId)
		}
	}

	/**
	 * The new service is fetched before the old one is detached. werePurchasesUpdated starts true
	 * if the service already loaded its data, since no update may follow.
	 */
	fun attach(serviceId: String) {
		val service = requestService(serviceId)
		if (this.isServiceAttached) {
			detach()
		}
		_service = service
		service.setProductIds(collectProductIds())
		model.werePurchasesUpdated = service.isLoaded()
		if (!YoModel.licenseManager.toCheckRustorePurchasesInPlay) {
			// otherwise the listeners are added in start()
			service.updates.addListener(onPurchasesUpdated)
		}
	}

	val model: BillingModel
		get() = YoModel.billingModel

	val service: BillingService
		get() = _service ?: throw IllegalStateException("Required value was null.")

	/**
	 * Returns true when no "yearly_40_off" offer is listed, false when the offer has a single
	 * phase, otherwise whether its first phase is "intro". Null phases throw.
	 */
	val isDiscountStillGranted: Boolean
		get() {
			val offer = service.offers.firstOrNull { it.id == "yearly_40_off" }
			if (offer != null) {
				val phases = offer.phases ?: throw IllegalStateException("Required value was null.")
				if (phases.size == 1) {
					return false
				}
				return phases[0].type == "intro"
			}

			return true
		}

	val isServiceAttached:Boolean
		get() = _service != null

	fun openSubscriptionPage(subscription: Purchase) {
		val url = service.manageUrl(subscription.sku) ?: throw IllegalStateException("Required value was null.")
		UrlOpener.openUrl(url)
	}

	/**
	 * Does nothing while offline. In combined mode Play is queried at once, but the RuStore
	 * services are queried only after rustore_new reports ready, and only when forced or when the
	 * ready flag is false.
	 */
	fun requestPurchases(listener: PurchasesListener?, force: Boolean) {
		if (!Connectivity.isAvailable()) {
			return
		}
		if (YoModel.licenseManager.toCheckRustorePurchasesInPlay) {
			check(StoreConfig.type == StoreType.PLAY_STORE || MpLogger.rd && StoreConfig.type != StoreType.RUSTORE)
			val playBilling = requestService("play")
			val ruStoreNewBilling = requestService("rustore_new")
			val ruStoreLegacyBilling = requestService("rustore")
			playBilling.queryPurchases(listener, force)
			ruStoreNewBilling.whenReady {
				if (force || !it) {
					ruStoreNewBilling.queryPurchases(listener, force)
					ruStoreLegacyBilling.queryPurchases(listener, force)
				}
			}
		} else {
			service.whenReady {
				service.queryPurchases(listener, force || !it) { _: MutableList<Purchase?>?, error: RsError? ->
					if (error != null) {
						severe("Purchases load error: ${error.message}")
					}
				}
				// With rustore_new attached, legacy rustore is also queried, so subscriptions
				// bought through it are still found.
				if (service.id == "rustore_new") {
					requestService("rustore").queryPurchases(listener, force || !it) { _: MutableList<Purchase?>?, error: RsError? ->
						if (error != null) {
							severe("Purchases load error: ${error.message}")
						}
					}
				}
			}
		}
	}

	/**
	 * Tasks are returned unstarted; the caller starts them. In combined mode the callback runs
	 * only after rustore_new is ready, and the group may hold only the Play task.
	 */
	fun requestSkuDetailsTask(force: Boolean, callback: (skuDetailsTask: Task) -> Unit) {
		if (!YoModel.licenseManager.toCheckRustorePurchasesInPlay) {
			callback(service.skuDetailsTask(force))
			return
		}
		val task = TaskGroup()
		val playBilling = requestService("play")
		val ruStoreNewBilling = requestService("rustore_new")
		playBilling.setProductIds(collectProductIds())
		task.add(playBilling.skuDetailsTask(force))
		ruStoreNewBilling.whenReady {
			if (force || !it) {
				ruStoreNewBilling.setProductIds(collectProductIds())
				task.add(ruStoreNewBilling.skuDetailsTask(force))
			}
			callback(task)
		}
	}

	/**
	 * attach() must run first because the rest of start() reads service.
	 */
	fun start() {
		val serviceId = model.selectedServiceId ?: findPreferredServiceId()
		attach(serviceId)

		val licenseManager = YoModel.licenseManager
		if (licenseManager.toCheckRustorePurchasesInPlay) {
			val playBillingService = requestService("play")
			playBillingService.updates.addListener(onPurchasesUpdated)
			val ruStoreBillingService = requestService("rustore_new")
			ruStoreBillingService.updates.addListener(onPurchasesUpdated)
			val ruStoreBillingServiceLegacy = requestService("rustore")
			ruStoreBillingServiceLegacy.updates.addListener(onPurchasesUpdated)
		} else if (StoreConfig.isRuStoreEnabled()) {
			val ruStoreBillingService = requestService("rustore")
			ruStoreBillingService.updates.addListener(onPurchasesUpdated)
		}

		// When the ready flag is true on Play Store builds, only Play is pre-fetched; when it is
		// false, the general request paths run for the attached service.
		service.whenReady {
			if (it) {
				/**
				 * Pre-fetch in-app purchases and SKU details from Play
				 */
				if (StoreConfig.type == StoreType.PLAY_STORE) {
					val playService = requestService("play")
					playService.queryPurchases(null, false)
					playService.setProductIds(collectProductIds())
					playService.skuDetailsTask(false).start()
				}

			} else {
				requestPurchases(null, false)
				requestSkuDetailsTask(false) { task ->
					task.start()
				}
			}
		}

		// Registered after attach so updateService always has a current service to compare
		// against.
		licenseManager.playCurrency.addListener(::onPlayCurrencyRubChange)
		licenseManager.onUserOriginChange.addListener(::onUserOriginChange)

		// Set last so onStart listeners see a fully attached and registered controller.
		this.isStarted = true
	}
}
