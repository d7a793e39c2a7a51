package app.config

import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import expression.ExpressionFactory

/**
 * An app's page map: its pages, the scripts that lead from page to page, and the dialog rules
 * sent along with the scripts of the pages they name.
 */
class AppMap(
    val pages: List<Page>,
    val scripts: List<Script>,
    val dialogs: List<DialogRule>? = null,
) {
    companion object {
        /**
         * The map from its JSON text (the content of an agent's map): pages {name, data_commands},
         * scripts {name, from_page, to_page, commands, weight, no_stack, params, restrict_rules,
         * agent_param_updater {name, recoverable, expression}}, dialogs {page}. params and
         * restrict_rules map names to expression texts.
         */
        fun parse(content: String): AppMap {
            val json = JSON.parseObject(content)
            fun objects(key: String) = json.getJSONArray(key)?.map { it as JSONObject }
            fun expressions(o: JSONObject?) = o?.keys?.associateWith { ExpressionFactory.create(o.getString(it)) }
            return AppMap(
                objects("pages")!!.map { Page(it.getString("name"), it.getString("data_commands")) },
                objects("scripts")!!.map {
                    val updater = it.getJSONObject("agent_param_updater")
                    Script(
                        it.getString("name"), it.getString("from_page"), it.getString("to_page"), it.getString("commands"),
                        it.getIntValue("weight"), it.getBooleanValue("no_stack"), expressions(it.getJSONObject("params")),
                        expressions(it.getJSONObject("restrict_rules")),
                        updater?.let { u -> AgentParamUpdater(u.getString("name"), u.getBooleanValue("recoverable"), ExpressionFactory.create(u.getString("expression"))) },
                    )
                },
                objects("dialogs")?.map { DialogRule(it.getString("page")) },
            )
        }
    }
}
