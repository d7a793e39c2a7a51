package app.dish

/** The ordering operations, by their wire names. */
enum class OperationAction(val operation: String) {
    CAPTURE_SMALL_SCREENSHOT("capture_small_screenshot"), HOME("home"), SEARCH("search"),
    SELECT_SHOP("select_shop"), ENTER_SHOP("enter_shop"), DISH_SEARCH("dish_search"),
    ENTER_DISH("enter_dish"), SPEC("spec"), SHOPPING_CART("shopping_cart"),
    SETTLEMENT("settlement"), ACOUNT("acount"), ORDERS("orders")
}
