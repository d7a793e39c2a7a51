/*
 * Runs dish-ordering steps by name. execute checks the closed flag, parses the caller's JSON
 * parameters and resolves the operation type to an OperationAction. It then checks the keys that
 * action needs and hands the work to one shared ScriptExecutor. invokeOperation wraps the chosen
 * branch's value in a successful ServiceResult, or turns a CollectError into a failed one.
 * orderDish and submitDish first run checkSpecs, which fires one check_spec script per selected
 * spec, and only then run their own script.
 */
package app.dish

import ai.calvalia.execution.network.action.ScriptAction
import app.config.AppMap
import app.network.NetworkCallbackHelper
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import location.collect.DataCollector
import logging.Logger as AppLog
import results.ErrorResults

class DishOperationService(
    appMap: AppMap,
    timeoutMs: Long,
    executionService: ScriptAction,
) {
    /**
     * One executor serves every method here; execute clears its resultsByAction at the start of
     * each run.
     */
    private val client = ScriptExecutor(appMap, executionService)
    private val timeoutMs = timeoutMs

    // When set, operations fail with a cancellation error
    var closed = false

    /**
     * The value checkSpecs returns is dropped, so the result is that of order_dish alone; if
     * checkSpecs throws, order_dish never runs.
     */
    suspend fun orderDish(operationWithSpec: JSONObject, requestId: String): Any? {
        // Check all specs first
        checkSpecs(operationWithSpec, requestId)

        return client.executeSafely("order_dish", operationWithSpec, requestId)
    }

    /**
     * Same order as orderDish: every checked spec is selected first, then submit_dish runs and its
     * result is returned.
     */
    suspend fun submitDish(operationWithSpec: JSONObject, requestId: String): Any? {
        // Check all specs first
        checkSpecs(operationWithSpec, requestId)
        return client.executeSafely("submit_dish", operationWithSpec, requestId)
    }

    suspend fun execute(operationType: String, rawCallerParams: String?, requestId: String): Any? {
        // A closed service returns a cancellation result at once, before any logging or use of the
        // executor.
        if (closed) return ErrorResults.toServiceResult(DataCollector.cancelled())
        AppLog.i("========================== operationType start =============================")
        AppLog.i("=== operationType: $operationType")
        AppLog.i("=== operation caller params: $rawCallerParams")

        // Entries from the previous execute run are cleared before this run starts.
        client.resultsByAction.clear()

        val started = System.currentTimeMillis()
        // A null parse result is replaced by an empty object, so the key checks below report the
        // missing key instead of failing on null.
        val callerParams = JSON.parseObject(rawCallerParams) ?: JSONObject()

        // Convert string to OperationAction
        val action = try {
            // Only an IllegalArgumentException from the lookup becomes an unknown-operationType
            // result, and it is returned directly rather than through invokeOperation.
            NetworkCallbackHelper.findAction(operationType)
        } catch (e: IllegalArgumentException) {
            return ErrorResults.toServiceResult(DataCollector.illegalArgument("Unknown operationType: $operationType"))
        }

        // The when is the lambda's value, so it must stay exhaustive over OperationAction; a new
        // constant needs a branch here. Key checks use containsKey only, so a key mapped to null
        // still passes.
        val result = invokeOperation {
            when (action) {
                OperationAction.CAPTURE_SMALL_SCREENSHOT -> client.executeSafely(operationType, callerParams, requestId)

                OperationAction.HOME -> client.executeSafely(operationType, callerParams, requestId)

                OperationAction.SEARCH -> {
                    if (!callerParams.containsKey("shop_keywords")) throw DataCollector.illegalArgument("shop_keywords is required, operation=$operationType, params=$rawCallerParams")
                    client.executeSafely(operationType, callerParams, requestId)
                }

                OperationAction.SELECT_SHOP -> client.executeSafely(operationType, callerParams, requestId)

                OperationAction.ENTER_SHOP -> {
                    if (!callerParams.containsKey("shop")) throw DataCollector.illegalArgument("shop is required, operation=$operationType, params=$rawCallerParams")
                    // ENTER_SHOP and ENTER_DISH run fixed script names, while the other direct
                    // branches pass operationType itself as the script name.
                    client.executeSafely("enter_shop", callerParams, requestId)
                }

                OperationAction.DISH_SEARCH -> {
                    if (!callerParams.containsKey("shop")) throw DataCollector.illegalArgument("shop is required, operation=$operationType, params=$rawCallerParams")
                    if (!callerParams.containsKey("dish_keywords")) throw DataCollector.illegalArgument("dish_keywords is required, operation=$operationType, params=$rawCallerParams")
                    client.executeSafely(operationType, callerParams, requestId)
                }

                OperationAction.ENTER_DISH -> {
                    if (!callerParams.containsKey("shop")) throw DataCollector.illegalArgument("shop is required, operation=$operationType, params=$rawCallerParams")
                    if (!callerParams.containsKey("dish")) throw DataCollector.illegalArgument("dish is required, operation=$operationType, params=$rawCallerParams")
                    client.executeSafely("enter_dish", callerParams, requestId)
                }

                OperationAction.SPEC -> {
                    if (!callerParams.containsKey("shop")) throw DataCollector.illegalArgument("shop is required, operation=$operationType, params=$rawCallerParams")
                    if (!callerParams.containsKey("dish")) throw DataCollector.illegalArgument("dish is required, operation=$operationType, params=$rawCallerParams")
                    if (!callerParams.containsKey("specs")) throw DataCollector.illegalArgument("specs is required, operation=$operationType, params=$rawCallerParams")
                    // SPEC yields the result of the last check_spec call, or null when no spec has
                    // a checked choice.
                    checkSpecs(callerParams, requestId)
                }

                OperationAction.SHOPPING_CART -> {
                    if (!callerParams.containsKey("shop")) throw DataCollector.illegalArgument("shop is required, operation=$operationType, params=$rawCallerParams")
                    if (!callerParams.containsKey("dish")) throw DataCollector.illegalArgument("dish is required, operation=$operationType, params=$rawCallerParams")
                    // specs is not required here; without it, checkSpecs makes no calls and only
                    // the order script runs.
                    orderDish(callerParams, requestId)
                }

                OperationAction.SETTLEMENT -> {
                    if (!callerParams.containsKey("shop")) throw DataCollector.illegalArgument("shop is required, operation=$operationType, params=$rawCallerParams")
                    if (!callerParams.containsKey("dish")) throw DataCollector.illegalArgument("dish is required, operation=$operationType, params=$rawCallerParams")
                    submitDish(callerParams, requestId)
                }

                OperationAction.ACOUNT -> client.executeSafely(operationType, callerParams, requestId)

                OperationAction.ORDERS -> client.executeSafely(operationType, callerParams, requestId)
            }
        }

        // Duration is wall-clock milliseconds since the params were parsed, logged for both
        // success and caught failures.
        AppLog.i("=== operation duration: ${System.currentTimeMillis() - started}, result: $result")
        AppLog.i("========================== operationType end   =============================")
        return result
    }

    /**
     * Execute operation and wrap result
     */
    private suspend fun invokeOperation(operation: suspend () -> Any?): ServiceResult {
        // Only CollectError is caught; any other exception propagates out of execute, and the end
        // log lines are skipped.
        return try {
            ServiceResult(
                success = true,
                code = 0,
                message = "",
                data = operation()
            )
        } catch (e: CollectError) {
            ErrorResults.toServiceResult(e)
        }
    }

    /**
     * Takes the name of the first checked choice in each spec, then runs check_spec once per name,
     * in spec order. Example: specs
     * [{choices:[{name:Small,checked:false},{name:Large,checked:true},{name:XL,checked:true}]},{choices:[]}]
     * gives [Large], so one call with spec=Large. Missing specs or choices arrays are skipped.
     */
    private suspend fun checkSpecs(callerParams: JSONObject, requestId: String): Any? {
        var ret: Any? = null
        val dishSpecs = callerParams.getJSONArray("specs")
        val choices = mutableListOf<String>()
        if (dishSpecs != null) {
            for (i in 0 until dishSpecs.size) {
                val spec = dishSpecs.getJSONObject(i)
                val choiceArray = spec.getJSONArray("choices")
                if (choiceArray != null) {
                    for (j in 0 until choiceArray.size) {
                        val choice = choiceArray.getJSONObject(j)
                        // Comparing with true treats a missing or null checked as unchecked.
                        if (choice.getBoolean("checked") == true) {
                            // Only the first checked choice of each spec is taken
                            choices.add(choice.getString("name"))
                            break
                        }
                    }
                }
            }
        }

        choices.forEach {
            // The flag is re-read before each call, so closing mid-run stops the remaining
            // selections with a cancellation error.
            if (closed) throw DataCollector.cancelled()
            // Each call gets an object built from callerParams plus that choice's name under spec.
            val params = JSONObject(callerParams)
            // Execute spec selection with this specific spec name
            params["spec"] = it
            ret = client.executeSafely(
                scriptName = "check_spec",
                callerParams = params,
                sequenceId = requestId,
            )
        }
        return ret
    }
}
