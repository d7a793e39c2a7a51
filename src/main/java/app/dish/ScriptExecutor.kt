/*
 * Drives scripted navigation of an app on a phone: given a script name, it plans a weighted route
 * of scripts across pages and runs that route one step at a time through the ScriptAction. Pages
 * and scripts come from the AppMap. execute resolves page names written as "$" expressions against
 * the current context and uses findPath to price a route to each candidate's start page. It then
 * hands only the first script of the cheapest route to executeScript, which runs it on the phone
 * and records the returned data, caller params, agent state and new page. execute then calls
 * itself to replan from that new state until the named script has run, and executeSafely clears
 * the shared state only when the phone reports a failure.
 */
package app.dish

import ai.calvalia.execution.network.action.ScriptAction
import app.config.AppMap
import app.config.DialogRule
import app.config.Page
import app.config.Script
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import expr.ParseException
import expression.ExpressionFactory
import location.collect.DataCollector
import logging.Logger as AppLog

/**
 * 脚本执行器
 *
 * 通过 appMap 实现页面脚本自动加载、参数解析、路径规划，并通过 phone 执行脚本。
 * 执行时状态（agentState / pageData / pageStack / resultsByAction）保存在本实例中。
 */
class ScriptExecutor(
    val appMap: AppMap,
    val phone: ScriptAction,
) {
    /** 页面索引，按页面名称存储 */
    val scriptsByName: HashMap<String, Page> = HashMap()

    /** 每次执行过的脚本及其解析后的参数 */
    val resultsByAction: LinkedHashMap<Script, LinkedHashMap<String, String>> = LinkedHashMap()

    /**
     * Values written by scripts' agentParamUpdater, keyed by updater name; restrict rules and "$"
     * page expressions read them through the "agent" entry of the context.
     */
    var agentState: JSONObject = JSONObject(0)
    /**
     * Holds "data" (the parsed result of the last script) and "caller" (the caller params that
     * produced it); execute returns "data" and compares "caller" to decide whether anything must
     * run.
     */
    var pageData: JSONObject = JSONObject(0)
    /**
     * Names of pages reached, appended after each script without noStack; nothing here removes
     * entries, and the last entry is the current page.
     */
    var pageStack: JSONArray = JSONArray()

    /**
     * Checked at the start of execute and executeScript and on every findPath iteration; once
     * true, those throw DataCollector.cancelled().
     */
    var stopped: Boolean = false

    /**
     * A later page with the same name replaces an earlier one in scriptsByName.
     */
    init {
        for (page in appMap.pages) {
            scriptsByName.put(page.name, page)
        }
    }

    /**
     * 解析脚本参数编码对象，返回参数名和参数值的映射
     */
    fun resolveParams(callerParams: JSONObject, script: Script): LinkedHashMap<String, String> {
        val params: LinkedHashMap<String, String> = LinkedHashMap()
        val encodeParams = script.params
        // No encoded params gives an empty map, never null.
        if (encodeParams == null || encodeParams.isEmpty()) {
            return params
        }
        // Each param is decoded against the given context; a ParseException aborts the whole call
        // with OPERATION_FAILED instead of skipping that param.
        for ((paramName, value) in encodeParams) {
            try {
                val resolved = value.decode(callerParams)
                // A null result becomes an empty string, which findPath treats as an unresolved
                // param.
                var valStr = if (resolved != null) resolved.toString() else ""
                params.put(paramName, valStr)
            } catch (it: ParseException) {
                throw CollectError(ErrorCode.OPERATION_FAILED, "resolve param value failed", it)
            }
        }
        return params
    }

    /**
     * 回调式智能脚本执行
     *
     * 根据 callerParams 自动加载页面数据，规划执行路径，自动将结果存回 page。
     * 若无法直接执行，会递归调用自身以推进状态。
     */
    suspend fun execute(scriptName: String, callerParams: JSONObject?, sequenceId: String, callDepth: Int): Any? {
        if(stopped) {
            throw DataCollector.cancelled()
        }

        // The context every expression in this call sees: caller params plus the live agent state,
        // page data and page stack under fixed keys.
        var decodeParams = JSONObject(4, 1.0F)
        decodeParams.put("caller", callerParams)
        decodeParams.put("agent", agentState)
        decodeParams.put("page", pageData)
        decodeParams.put("stack", pageStack)

        AppLog.logger.debug("=== -------------------------execute start ----------------------")
        AppLog.logger.debug("=== doExecute target script: " + scriptName)
        AppLog.logger.debug("=== doExecute caller params: " + callerParams)
        AppLog.logger.debug("=== doExecute page stack: " + pageStack)
        AppLog.logger.debug("=== doExecute page data: " + pageData.get("data"))
        AppLog.logger.debug("=== doExecute state: " + agentState)

        // Scripts are regrouped by name on every call because "$" page names depend on the current
        // state; several scripts can share a name, and each one becomes a candidate.
        var allScripts: HashMap<String, ArrayList<Script>> = HashMap()
        for (allRawScript in appMap.scripts) {
            var allRawScripts: ArrayList<Script> = allScripts.computeIfAbsent(allRawScript.name) { ArrayList() }
            if (!allRawScript.fromPage.startsWith("$")
                && !allRawScript.toPage.startsWith("$")
            ) {
                allRawScripts.add(allRawScript)
            } else {
                // Dynamic scripts are copied so resolved page names never overwrite the AppMap's
                // own entries.
                val copy = Script(allRawScript.name, allRawScript.fromPage, allRawScript.toPage, allRawScript.commands, allRawScript.weight, allRawScript.noStack, allRawScript.params, allRawScript.restrictRules, allRawScript.agentParamUpdater)
                var valid = true

                // 解析 src
                if (allRawScript.fromPage.startsWith("$")) {
                    try {
                        val expr = allRawScript.fromPage.substring(1)
                        val code = ExpressionFactory.create(expr)
                        val resolved = code.decode(decodeParams)
                        // If the expression yields null, the copy keeps the raw "$..." text as its
                        // page name.
                        if (resolved != null) {
                            copy.fromPage = resolved.toString()
                        }
                    } catch (it: ParseException) {
                        // A script whose page expression fails to parse is dropped, though
                        // computeIfAbsent has already created a list for its name.
                        valid = false
                    }
                }

                // 解析 dst
                if (valid && allRawScript.toPage.startsWith("$")) {
                    try {
                        val expr = allRawScript.toPage.substring(1)
                        val code = ExpressionFactory.create(expr)
                        val resolved = code.decode(decodeParams)
                        if (resolved != null) {
                            copy.toPage = resolved.toString()
                        }
                    } catch (it: ParseException) {
                        valid = false
                    }
                }

                if (valid) {
                    allRawScripts.add(copy)
                }
            }
        }

        val targetScripts = allScripts.get(scriptName)
        if (targetScripts == null || targetScripts.isEmpty()) {
            throw CollectError(ErrorCode.OPERATION_FAILED, "no script found, script name: $scriptName",null)
        } else {
            var minWeight = Int.MAX_VALUE
            var bestTarget: Script? = null
            var bestPath: List<Script>? = null
            val resultPath: ArrayList<Script> = ArrayList()
            // 已在目标页面且调用参数未变时，无需执行任何脚本
            var alreadyOnPage = false

            // Each candidate with the requested name is priced separately, and the cheapest route
            // wins.
            for (targetScript in targetScripts) {
                val currentPage: String = currentPage()
                // A candidate ends on the current page with no failing rule; matchBranch also
                // returns null when the current page is not the candidate's fromPage.
                val matchCurrent = targetScript.toPage == currentPage && matchBranch(decodeParams, targetScript) == null
                val equalCaller: Boolean

                if (matchCurrent) {
                    val callerParam = decodeParams.getJSONObject("caller")
                    val dataCaller = pageData.getJSONObject("caller")
                    // The caller params must equal those stored with the page data, so a new
                    // caller on the same page still reruns the script; both being null also counts
                    // as equal.
                    equalCaller = if (callerParam != null) callerParam.equals(dataCaller) else dataCaller == null
                } else {
                    equalCaller = false
                }

                if (equalCaller) {
                    alreadyOnPage = true
                    break
                }

                // A failing restrict-rule key selects a recovery script: the first one found whose
                // agentParamUpdater has that name and is recoverable.
                val choice = matchBranch(decodeParams, targetScript)
                val recoverScript = if (choice == null) {
                    null
                } else {
                    allScripts.values
                        .flatMap { it }
                        .find { s ->
                            s.agentParamUpdater?.let { p ->
                                p.name == choice && p.recoverable
                            } ?: false
                        }
                }

                // The search starts from the current page first, then falls back to the empty page
                // name as the start.
                val path = if (recoverScript == null) {
                    findPath(decodeParams, allScripts, targetScript, currentPage)
                        ?: findPath(decodeParams, allScripts, targetScript, "")
                } else {
                    // With recovery, the route leads to the recovery script, runs it, then goes
                    // from its toPage to the target's fromPage; if either leg is unreachable, this
                    // candidate is skipped.
                    val combined = mutableListOf<Script>()
                    val recoverPath = findPath(decodeParams, allScripts, recoverScript, currentPage)
                        ?: findPath(decodeParams, allScripts, recoverScript, "")
                    val targetPath = findPath(decodeParams, allScripts, targetScript, recoverScript.toPage)
                        ?: findPath(decodeParams, allScripts, targetScript, "")
                    if (recoverPath != null && targetPath != null) {
                        combined += recoverPath
                        combined += recoverScript
                        combined += targetPath
                        combined
                    } else {
                        null
                    }
                }

                if (path != null) {
                    // The cost sums the route's weights without the target itself, and strict <
                    // keeps the earlier candidate on ties. Example: routes weighing 3+2 and 4 pick
                    // the second.
                    var sum = 0
                    for (script in path) {
                        sum += script.weight
                    }
                    if (bestPath == null || sum < minWeight) {
                        bestTarget = targetScript
                        bestPath = path
                        minWeight = sum
                    }
                }
            }

            // The planned order is the route followed by the chosen target script.
            if (!alreadyOnPage) {
                val path: List<Script> = bestPath
                    ?: throw CollectError(ErrorCode.OPERATION_FAILED, "no path found, script name: $scriptName", null)
                resultPath.addAll(path)
                resultPath.add(bestTarget!!)
            }

            AppLog.logger.debug("=== doExecute schedule path: " + resultPath)

            val start = System.currentTimeMillis()
            // An empty route means the page is already current for these caller params, so the
            // cached data is returned without touching the phone.
            if (resultPath.isEmpty()) {
                val r = pageData.get("data")
                AppLog.logger.debug("=== doExecute path empty, cached data: " + r)
                AppLog.logger.debug("=== -------------------------execute end ----------------------")
                return r
            } else {
                // Only the first step runs; the rest of the route is dropped and replanned in the
                // next call, because each step changes the page, state and stack.
                val script = resultPath.get(0)
                executeScript(decodeParams, script, sequenceId)

                val end = System.currentTimeMillis()
                val r = pageData.get("data")
                AppLog.logger.debug("=== doExecute duration: " + (end - start) + ", result: " + r)
                AppLog.logger.debug("=== -------------------------execute end ----------------------")
                // The call finishes as soon as the step just run carries the requested name.
                if (script.name == scriptName) {
                    return r
                } else if (callDepth >= 20) {
                    throw CollectError(ErrorCode.OPERATION_FAILED, "call depth exceeded limit " + 20 + ", target script: " + scriptName,null)
                } else {
                    return execute(scriptName, callerParams, sequenceId, callDepth + 1)
                }
            }
        }
    }

    /**
     * 从调用深度 0 开始执行，手机端执行失败时重置执行状态
     */
    suspend fun executeSafely(scriptName: String, callerParams: JSONObject?, sequenceId: String): Any? {
        try {
            return execute(scriptName, callerParams, sequenceId, 0)
        } catch (it: CollectError) {
            // Only phone failures clear the state; with an empty stack, currentPage() returns "",
            // so the next plan starts from the empty page name. Other errors keep the state, and
            // every error is rethrown.
            if (it.errorCode == ErrorCode.PHONE_FAILED) {
                agentState = JSONObject(0)
                pageData = JSONObject(0)
                pageStack = JSONArray()
                resultsByAction.clear()
            }

            throw it
        }
    }

    /**
     * 执行脚本命令，合并页面数据脚本后通过 phone 执行，并更新页面数据、状态和页面栈
     */
    suspend fun executeScript(context: JSONObject, script: Script, sequenceId: String) {
        if (stopped) {
            throw DataCollector.cancelled()
        }

        // The destination page's dataCommands are appended after a newline, so one phone call both
        // performs the script and runs that page's extraction commands.
        var commands = script.commands
        val page: Page? = scriptsByName.get(script.toPage)
        if (page != null) {
            val extractScripts: String? = page.dataCommands
            if (extractScripts != null && extractScripts.length != 0) {
                commands = commands + "\n" + extractScripts
            }
        }

        try {
            // Params are resolved against the full context, so they can read agent state, page
            // data and the stack, not only the caller params.
            val params = resolveParams(context, script)
            // Dialog rules for both the source and destination page are passed along; if the
            // AppMap has no dialog list, null is passed.
            val dialogs: ArrayList<DialogRule>? = appMap.dialogs
                ?.filter { it.page == script.toPage || it.page == script.fromPage }
                ?.toCollection(ArrayList())

            AppLog.logger.debug("=== ***** execute script: name=" + script.name + ", params=" + params)
            val result = phone.executeScript(script.name, commands, params, sequenceId, dialogs)
            // A failed result becomes PHONE_FAILED, with a DefaultSettings built from the result
            // as its cause, which makes executeSafely reset the state.
            if (!result.success) {
                val error = DefaultSettings(result)
                throw CollectError(ErrorCode.PHONE_FAILED, error.message, error)
            }

            // Recorded only after the phone reports success.
            resultsByAction.put(script, params)

            AppLog.logger.debug("=== ***** execute result: " + result)

            val data = result.data
            // Null data stores null, so execute then returns null for this page until another
            // script runs.
            pageData.put("data", if(data != null) JSON.parse(data) else null)

            val caller = context.getJSONObject("caller")
            // Storing the caller params lets execute detect a repeated call for this page and skip
            // it.
            pageData.put("caller", caller)

            var updater = script.agentParamUpdater
            if (updater != null) {
                try {
                    // The updater's value goes into agentState under its name, where restrict
                    // rules and the recovery lookup in execute find it; a ParseException fails the
                    // step after the phone has already run it.
                    var `value` = updater.decode(context)
                    agentState.put(updater.name, `value`)
                } catch (it: ParseException) {
                    throw CollectError(ErrorCode.OPERATION_FAILED, "resolve param value failed", it)
                }
            }

            AppLog.logger.debug("=== ***** execute stack before add: " + pageStack)
            // A noStack script leaves the current page unchanged, so the next plan still starts
            // from the previous page.
            if (!script.noStack) {
                pageStack.add(script.toPage)
                AppLog.logger.debug("=== ***** execute stack after add: " + pageStack)
            } else {
                AppLog.logger.debug("=== ***** execute stack no add")
            }
        } catch (it: DefaultSettings) {
            // A DefaultSettings thrown anywhere in this block is also reported as PHONE_FAILED.
            throw CollectError(ErrorCode.PHONE_FAILED, it.message, it)
        }
    }

    /**
     * 计算从 from 页面到脚本起始页面的最短路径脚本列表，不可达时返回 null
     */
    fun findPath(context: JSONObject, allScripts: HashMap<String, ArrayList<Script>>, script: Script, from: String): List<Script>? {
        // Pages are nodes and scripts are weighted edges; the search ends at the given script's
        // fromPage, so the returned list never includes that script.
        val to = script.fromPage
        if (from == to) {
            // An empty list, not null, means no move is needed.
            return ArrayList<Script>()
        } else {
            var weightMap = HashMap<String?, Int>()
            var scriptMap = HashMap<String?, List<Script>>()
            var visitMap = HashMap<String?, Boolean>()

            // Every page named by any script starts unreached at Int.MAX_VALUE.
            for (scripts in allScripts.values) {
                for (tmp in scripts) {
                    weightMap.put(tmp.fromPage, Int.MAX_VALUE)
                    weightMap.put(tmp.toPage, Int.MAX_VALUE)
                }
            }

            weightMap.put(from, 0)
            scriptMap.put(from, ArrayList())

            // This loop settles the cheapest unvisited page each round; a stop request ends it and
            // falls through to the cancellation throw.
            while(!stopped) {
                var minWeight = Int.MAX_VALUE;
                var minKey: String? = null

                for (key in weightMap.keys) {
                    val visited = visitMap.get(key)
                    if (!(visited == true)) {
                        val weight: Int = weightMap.get(key)!!
                        // Strict < means pages still at Int.MAX_VALUE are never picked, so once no
                        // reachable page is left, minKey stays null and the method returns null.
                        if (weight < minWeight) {
                            minWeight = weight
                            minKey = key
                        }
                    }
                }

                var min = minKey
                if (minKey == null) {
                    return null
                } else {
                    visitMap.put(min, true)
                    // The target is settled at its cheapest cost, so its stored script list is the
                    // answer.
                    if (min == to) {
                        return scriptMap.get(min)
                    }

                    for (key in allScripts.keys) {
                        var scripts = allScripts.get(key)!!
                        for (tmp_scripte in scripts) {
                            val script = tmp_scripte
                            if (script.fromPage == min) {
                                val toKey = script.toPage
                                // Example: from A, with edges A->B weight 2, B->C weight 3 and
                                // A->C weight 10, and a target whose fromPage is C: C first gets
                                // 10, then 5 via B, and the result is [A->B, B->C].
                                val weight: Int = weightMap.get(min)!! + script.weight
                                val dstWeight: Int = weightMap.getOrDefault(toKey, Int.MAX_VALUE).toInt()
                                if (weight < dstWeight) {
                                    val tmpList: ArrayList<Script> = ArrayList(scriptMap.get(min)!!)

                                    // 路径起点的脚本必须所有参数都能解析出非空值
                                    if (tmpList.isEmpty()) {
                                        val encodeParams = script.params
                                        if (encodeParams != null && !encodeParams.isEmpty()) {
                                            var exists = 0
                                            for (entry in this.resolveParams(context, script).entries) {
                                                if (entry.value.length > 0) {
                                                    ++exists
                                                }
                                            }

                                            if (exists == encodeParams.size) {
                                                weightMap.put(toKey, weight)
                                                tmpList.add(script)
                                                scriptMap.put(toKey, tmpList)
                                            }
                                        } else {
                                            weightMap.put(toKey, weight)
                                            tmpList.add(script)
                                            scriptMap.put(toKey, tmpList)
                                        }
                                    } else {
                                        weightMap.put(toKey, weight)
                                        tmpList.add(script)
                                        scriptMap.put(toKey, tmpList)
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reached only after stopped becomes true during the search.
            throw DataCollector.cancelled()
        }
    }

    /**
     * 返回当前页面名称，用于记录和判断是否已在目标页面
     */
    fun currentPage(): String {
        // An empty stack maps to the empty page name, which execute then passes to findPath as the
        // start.
        return if (pageStack.isEmpty()) {
            ""
        } else {
            pageStack.getString(pageStack.size - 1)
        }
    }

    /**
     * 当前页面为脚本起始页面时，返回第一个不满足的限制规则 key，全部满足则返回 null
     */
    fun matchBranch(context: JSONObject, script: Script): String? {
        // Rules apply only while the script's start page is current; otherwise the method returns
        // null, which execute treats as no failing rule.
        val matched = currentPage() == script.fromPage
        if (!matched) {
            return null
        } else {
            val restricts = script.restrictRules
            if (restricts != null && !restricts.isEmpty()) {
                for ((key, rule) in restricts) {
                    var decoded: Any? = null
                    try {
                        decoded = rule.decode(context)
                    } catch (e: ParseException) {
                        // An expression that fails to parse counts as null, so its rule fails.
                        decoded = null
                    }

                    // "is Boolean?" binds before "== true", so a Boolean passes only when true,
                    // null fails, and any other non-null value passes. Example: a rule yielding 0
                    // passes, while one yielding false returns its key.
                    val result = if ((decoded  is Boolean? == true)) (decoded  as Boolean? == true) else decoded != null
                    if (!result) {
                        // The first failing key in the map's iteration order is returned, and the
                        // remaining rules are not evaluated.
                        return key
                    }
                }

                return null
            } else {
                return null
            }
        }
    }
}
