/*
 * Holds one shared descriptor for each automation step, covering order history, shop and dish
 * search, ordering, payment, ride booking and notification subscriptions, and turns a descriptor
 * plus script text into a keyed request. buildRequest keys the pair by the method name and copies
 * both the name and the cancellable flag into the ScriptModel. The five steps declared with false
 * (order_again, order_dish_in_detail, submit_order, pay_order and book_ride) therefore yield
 * non-cancellable requests.
 */
package app.automation

import ai.calvalia.execution.network.action.model.ScriptModel
import keyvalue.KeyValuePair
import app.settings.ScriptSettings

object MethodRegistry {
    val getAllOrders = MethodDescriptor("get_all_orders", true)

    val orderAgain = MethodDescriptor("order_again", false)

    val searchShop = MethodDescriptor("search_shop", true)

    val enterSearchShop = MethodDescriptor("enter_search_shop", true)

    val nearbyShop = MethodDescriptor("nearby_shop", true)

    val enterNearbyShop = MethodDescriptor("enter_nearby_shop", true)

    val enterShopDish = MethodDescriptor("enter_shop_dish", true)

    val searchDish = MethodDescriptor("search_dish", true)

    val enterSearchDish = MethodDescriptor("enter_search_dish", true)

    val checkDishSpec = MethodDescriptor("check_dish_spec", true)

    val orderDishInDetail = MethodDescriptor("order_dish_in_detail", false)

    val searchDishInDetail = MethodDescriptor("search_dish_in_detail", true)

    val submitOrder = MethodDescriptor("submit_order", false)

    val payOrder = MethodDescriptor("pay_order", false)

    val orderSearchDish = MethodDescriptor("order_search_dish", true)

    val searchDest = MethodDescriptor("search_dest", true)

    val chooseSearchPoi = MethodDescriptor("choose_search_poi", true)

    val chooseSearchSubPoi = MethodDescriptor("choose_search_sub_poi", true)

    val bookRide = MethodDescriptor("book_ride", false)

    val getRideInfo = MethodDescriptor("get_ride_info", true)

    val subscribeNotification = MethodDescriptor("subscribe_notification", true)

    val unsubscribeNotification = MethodDescriptor("unsubscribe_notification", true)

    val unsubscribeMonitor = MethodDescriptor("unsubscribe_monitor", true)

    /**
     * Every request gets the same fixed "0" first argument, the shared ScriptSettings.default and
     * null; only the method fields and the script differ between requests.
     */
    fun buildRequest(method: MethodDescriptor, script: String): KeyValuePair<ScriptModel> {
        return KeyValuePair(
            method.name,
            ScriptModel(
                "0",
                method.name,
                script,
                ScriptSettings.default,
                null,
                method.cancellable
            )
        )
    }
}
