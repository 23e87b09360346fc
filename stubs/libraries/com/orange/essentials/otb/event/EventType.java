// Stand-in for the trust badge library's (essentials.otb) event types.
package com.orange.essentials.otb.event;

public enum EventType {
    TRUSTBADGE_ENTER,
    TRUSTBADGE_ELEMENT_TOGGLED
}
