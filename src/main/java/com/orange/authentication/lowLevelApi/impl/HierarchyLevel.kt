package com.orange.authentication.lowLevelApi.impl

/** Account hierarchy level ("uip"): the holder of the contract or a secondary account. */
class HierarchyLevel(private val level: String?) : java.io.Serializable {
    companion object {
        @JvmStatic
        fun getAvailableLevels(): Array<String?> = arrayOf("principal", "secondary")
    }

    fun getLevel(): String = level ?: ""
}

/** Login level code ("uidpm"). */
class LevelCode(val level: Int) : java.io.Serializable
