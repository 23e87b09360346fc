/*
 * Serializable model of one group of applications, with a description and a type string that
 * starts as the unknown constant.
 */
package com.orange.essentials.appsplus.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppsPlusSection implements Serializable {
  public static final String AP_SECTION_TYPE_SECTION = "section";
  public static final String AP_SECTION_TYPE_LIST = "list";
  public static final String AP_SECTION_TYPE_UNKNOWN = "unknown";

  /**
   * The list is final, so callers fill it in place rather than replacing it.
   */
  public final ArrayList<AppsPlusApplication> appsPlusApplications = new ArrayList<>();
  public String desc = "";
  public String type = AP_SECTION_TYPE_UNKNOWN; // section or list
}
