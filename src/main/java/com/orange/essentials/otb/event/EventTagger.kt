/*
 * Declares callbacks that record an event type, either alone or with a TrustBadgeElement.
 */
package com.orange.essentials.otb.event

import com.orange.essentials.otb.model.TrustBadgeElement

interface EventTagger {
     fun tag(eventType: EventType)
     fun tagElement(eventType: EventType, element: TrustBadgeElement)
}
