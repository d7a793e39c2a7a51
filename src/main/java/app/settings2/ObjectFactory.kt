package app.settings2

import app.adapter.AdapterFactoryItem
import app.skill.ModelFactoryItem

class ObjectFactory(private val kind: Int) : Function0<Any?> {
    /**
     * Kind 0 returns false, 1 and 2 build new items, and any other kind builds the profile page.
     */
    override fun invoke(): Any? = when (kind) {
            0 -> false
            1 -> ModelFactoryItem()
            2 -> AdapterFactoryItem()
            else -> ProfileFragment()
        }
    companion object {
        val FALSE_INSTANCE = ObjectFactory(0)
        val MODEL_INSTANCE = ObjectFactory(1)
        val ADAPTER_INSTANCE = ObjectFactory(2)
        val DEFAULT_INSTANCE = ObjectFactory(3)
    }
}
