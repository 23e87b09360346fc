/*
 * Usage quality subtype that adds no fields or behavior of its own.
 */
package com.orange.labs.mrusagequality.model;

public class Speedtest extends UsageQuality {
}
