// Stand-in for the AppsPlus (more apps) library's application entry.
package com.orange.essentials.appsplus.model;

import java.io.Serializable;

public class AppsPlusApplication implements Serializable {
    public String name = "";
    public String packageName = "";
}
