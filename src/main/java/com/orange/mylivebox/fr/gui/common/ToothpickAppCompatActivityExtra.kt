/*
 * An open AppCompatActivity subclass with no members of its own.
 */
package com.orange.mylivebox.fr.gui.common

import androidx.appcompat.app.AppCompatActivity

open class ToothpickAppCompatActivityExtra : AppCompatActivity()
