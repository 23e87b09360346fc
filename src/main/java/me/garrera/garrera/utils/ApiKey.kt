package me.garrera.garrera.utils

enum class ApiKey(val value: String) {
    ClientApiKey("YOUR_CLIENT_API_KEY")
}
