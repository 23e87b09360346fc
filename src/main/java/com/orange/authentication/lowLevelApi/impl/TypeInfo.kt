package com.orange.authentication.lowLevelApi.impl

/** Account type code ("uit"): 1 mobile, 2 internet, 3 merged (both), 4 nsru; others are special accounts. */
class TypeInfo(private val type: Int) : java.io.Serializable {
    companion object {
        private val TYPES = arrayOf<String?>("mobile", "internet", "merged", "nsru")
        @JvmStatic
        fun getAvailableTypes(): Array<String?> = TYPES.clone()
    }

    fun getIntType() = type
    fun getType(): String = TYPES.getOrNull(type - 1) ?: "special"
    fun isMobile() = type == 1
    fun isInternet() = type == 2
    fun isMerged() = type == 3
    fun isNsru() = type == 4
    fun isSpecialType() = type !in 1..4
}
