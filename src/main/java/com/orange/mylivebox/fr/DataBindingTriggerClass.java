package com.orange.mylivebox.fr;

/**
 * This class does nothing.
 */
public class DataBindingTriggerClass { }
