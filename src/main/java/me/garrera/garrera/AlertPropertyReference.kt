package me.garrera.garrera

// Bound reference to the alert dialog property of GarreRa.
internal val alertPropertyReference = GarreRa::alert
