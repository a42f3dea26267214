package com.open.system.bean;

import java.util.Locale;

/**
 * A system locale and its display label, as listed by the framework's locale picker.
 */
public class MyLocaleInfo {
  private final Locale locale;
  private final String label;

  public MyLocaleInfo(Locale locale, String label) {
    this.locale = locale;
    this.label = label;
  }

  public Locale getLocale() {
    return locale;
  }

  public String getLabel() {
    return label;
  }
}
