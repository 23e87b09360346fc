/*
 * One tutorial step: its text, the map point to centre on, and the hole radius.
 */
package com.orange.mylivebox.fr.gui.map.tutorial

data class TutorialStep(val text: String, val mapX: Int, val mapY: Int, val radius: Float)
