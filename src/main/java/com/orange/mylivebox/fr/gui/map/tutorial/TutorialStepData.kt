/*
 * Groups the tutorial steps with the overlay size; by default there are no steps and the size is
 * 360 by 720.
 */
package com.orange.mylivebox.fr.gui.map.tutorial

data class TutorialStepData(val stepList: List<TutorialStep> = ArrayList(), val containerWidth: Int = 360, val containerHeight: Int = 720)
