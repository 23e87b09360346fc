package com.orange.mylivebox.fr;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.orange.mylivebox.fr";
  public static final String BUILD_TYPE = "releaseUnsigned";
  public static final String FLAVOR = "prodFrance";
  public static final int VERSION_CODE = 12114940;
  public static final String VERSION_NAME = "8.12.0";
  public static final String FLAVOR_country = "france";
  public static final String FLAVOR_backend = "prod";
  public static final String APPS_PLUS_API_KEY = "YOUR_API_KEY";
  public static final String INIT_URLS = "https://api.example/maliveb/public/v2/init";
  public static final boolean NOTIFICATIONS_ENABLED = true;
  public static final boolean CARREFOUR_ENABLED = true;
  public static final boolean MAISON_CONNECTEE_ENABLED = true;
  public static final boolean TV_ENABLED = true;
  public static final boolean LIVEBOX_SPEEDTEST_ENABLED = true;
  public static final boolean DEVICE_SPEEDTEST_ENABLED = true;
  public static final boolean DIAGNOSIS_3G4G_ENABLED = true;
  public static final boolean CHAT_ENABLED = true;
  public static final boolean DJINGO_ENABLED = true;
  public static final boolean SURVEY_ENABLED = true;
  public static final boolean STARTUP_SI_REQUESTS_ENABLED = true;
  public static final boolean PUSH_STATS_ENABLED = true;
  public static final boolean REMOTE_ACCESS_ENABLED = true;
  public static final boolean FAMILY_AVAILABLE = true;
  public static final boolean DEFAULT_PASSWORD_SUGGESTION = true;
  public static final boolean WIFIGUEST_ENABLED = true;
  public static final boolean ALLOW_SEPARATE_WIFIS = false;
  public static final boolean BACKEND_CARTO_AVAILABLE = true;
  public static final boolean SEND_CYPHERED_MAC_WITH_MSURVEY = true;
  public static final boolean APPLY_MAP_WAN_COLOR_TO_LINK = false;
}
