package app.task2

import ai.calvalia.common.network.service.model.BaseResponseModel
import ai.calvalia.recorder.model.Shortcut
import kotlin.coroutines.Continuation

// Each request is a suspend lambda for ServiceCall.callService. The optional second parameter is
// the continuation slot those lambdas had as classes; callers pass null.

/** 新建指令 */
class ShortcutTask(private val shortcut: Shortcut, completion: Continuation<*>? = null) : suspend () -> BaseResponseModel<Shortcut> {
    override suspend fun invoke() = DefaultFactoryItem.config().shortcut(shortcut)
}

/** 更新指令 */
class ShortcutSaveTask(private val shortcut: Shortcut, completion: Continuation<*>? = null) : suspend () -> BaseResponseModel<Shortcut> {
    override suspend fun invoke() = DefaultFactoryItem.config().saveShortcut(shortcut)
}

class FetchShortcutTask(private val id: Long, completion: Continuation<*>? = null) : suspend () -> BaseResponseModel<Shortcut> {
    override suspend fun invoke() = DefaultFactoryItem.config().timed(id)
}

/** 删除指令 */
class FindNodesByOcrState(private val id: Long) : suspend () -> BaseResponseModel<Boolean> {
    override suspend fun invoke() = DefaultFactoryItem.config().delay(id)
}

class DeleteInteractiveState(private val id: Long) : suspend () -> BaseResponseModel<Boolean> {
    override suspend fun invoke() = DefaultFactoryItem.config().deleteInteractive(id)
}

class SubscribeSkillTask(private val id: Long, completion: Continuation<*>? = null) : suspend () -> BaseResponseModel<Boolean> {
    override suspend fun invoke() = DefaultFactoryItem.config().subscribe(id)
}

class UnsubscribeSkillTask(private val id: Long, completion: Continuation<*>? = null) : suspend () -> BaseResponseModel<Boolean> {
    override suspend fun invoke() = DefaultFactoryItem.config().unsubscribe(id)
}

/** 导入指令 */
class ServiceRequest(private val id: Long, completion: Continuation<*>? = null) : suspend () -> BaseResponseModel<Shortcut> {
    override suspend fun invoke() = DefaultFactoryItem.config().importShortcut(id)
}

fun subscribeSkillRequest(id: Long) = SubscribeSkillTask(id)

fun unsubscribeSkillRequest(id: Long) = UnsubscribeSkillTask(id)

fun cloneShortcutRequest(id: Long): suspend () -> BaseResponseModel<Shortcut> = { DefaultFactoryItem.config().clone(id) }
