/*
 * Gives each of four data-binding property names a fixed integer id, starting at zero.
 */
package com.orange.mylivebox.fr;

public class BR {
  public static final int _all = 0;

  public static final int clickListenerOtherAcount = 1;

  public static final int isOrangeDesign = 2;

  public static final int ssoaccount = 3;
}
