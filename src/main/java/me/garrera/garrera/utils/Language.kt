package me.garrera.garrera.utils

enum class Language(val value: String) {
    English("en_US"),
    French("fr_FR")
}
