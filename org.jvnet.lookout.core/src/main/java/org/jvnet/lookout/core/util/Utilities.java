package org.jvnet.lookout.core.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.jvnet.lookout.core.model.SearchResultType;

/**
 * Helpers shared by the core and the search engine plugins.
 */
public class Utilities {

  /** Julian day number of 1970-01-01, the first day of the epoch */
  private static final int JULIAN_DAY_OF_EPOCH = 2440588;

  /** file extensions whose type name differs from the extension */
  private static final Map<String, SearchResultType> EXTENSION_ALIASES = new HashMap<String, SearchResultType>();

  /** character entities that the search engines put into their text */
  private static final Map<String, String> ENTITIES = new HashMap<String, String>();

  private static final Pattern TAG = Pattern.compile("<[^>]*>");

  private static final Pattern ENTITY = Pattern.compile("&(#x[0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);");

  static {
    EXTENSION_ALIASES.put("htm", SearchResultType.HTML);
    EXTENSION_ALIASES.put("jpg", SearchResultType.JPEG);
    EXTENSION_ALIASES.put("mpg", SearchResultType.MPEG);
    EXTENSION_ALIASES.put("class", SearchResultType.JAVA_CLASS);
    EXTENSION_ALIASES.put("eml", SearchResultType.EMAIL);
    ENTITIES.put("amp", "&");
    ENTITIES.put("lt", "<");
    ENTITIES.put("gt", ">");
    ENTITIES.put("quot", "\"");
    ENTITIES.put("apos", "'");
    ENTITIES.put("nbsp", " ");
  }

  /**
   * Creates a status of the given plugin whose severity and exception are the ones given.
   */
  public static MultiStatus createPluginStatus(Plugin plugin, String message, int severity, Throwable exception) {
    return createPluginStatus(plugin, message, message, severity, exception);
  }

  /**
   * Creates a status of the given plugin whose severity and exception are the ones given; the
   * detail is the message of its only child.
   */
  public static MultiStatus createPluginStatus(Plugin plugin, String message, String detail, int severity,
      Throwable exception) {
    String pluginId = plugin.getBundle().getSymbolicName();
    IStatus child = new Status(severity, pluginId, IStatus.OK, detail, exception);
    return new MultiStatus(pluginId, IStatus.OK, new IStatus[] { child }, message, exception);
  }

  /**
   * Runs a system command and returns what it printed on its standard output.
   */
  public static String executeSystemCommand(String command) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    try {
      Process process = Runtime.getRuntime().exec(command);
      InputStream input = process.getInputStream();
      input.transferTo(output);
      input.close();
      process.waitFor();
    } catch (IOException e) {
      org.jvnet.lookout.core.Plugin.getDefault().getLog().log(
          createPluginStatus(org.jvnet.lookout.core.Plugin.getDefault(), "Could not run: " + command,
              IStatus.WARNING, e));
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return output.toString();
  }

  public static boolean isValidValue(String value) {
    return value != null && value.trim().length() > 0;
  }

  /**
   * Removes the markup from a text and turns its character entities into characters.
   */
  public static String stripHTML(String text) {
    Matcher matcher = ENTITY.matcher(TAG.matcher(text).replaceAll(""));
    StringBuffer result = new StringBuffer();
    while (matcher.find()) {
      String entity = matcher.group(1);
      String replacement;
      if (entity.startsWith("#x")) {
        replacement = new String(Character.toChars(Integer.parseInt(entity.substring(2), 16)));
      } else if (entity.startsWith("#")) {
        replacement = new String(Character.toChars(Integer.parseInt(entity.substring(1))));
      } else {
        replacement = ENTITIES.containsKey(entity) ? ENTITIES.get(entity) : matcher.group();
      }
      matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
    }
    matcher.appendTail(result);
    return result.toString();
  }

  /**
   * Returns the type of a resource from the extension of its URL or path, or the fallback when
   * the extension names no known type.
   */
  public static SearchResultType getTypeForURL(String url, SearchResultType fallback) {
    String path = url.split("[?#]")[0];
    String fileName = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1);
    int dot = fileName.lastIndexOf('.');
    if (dot < 0) {
      return fallback;
    }
    String extension = fileName.substring(dot + 1).toLowerCase();
    if (EXTENSION_ALIASES.containsKey(extension)) {
      return EXTENSION_ALIASES.get(extension);
    }
    for (Field field : SearchResultType.class.getFields()) {
      try {
        SearchResultType type = (SearchResultType) field.get(null);
        if (type.getName().equalsIgnoreCase(extension)) {
          return type;
        }
      } catch (IllegalAccessException e) {
        // public constants are always readable
      }
    }
    return fallback;
  }

  /**
   * Returns the Julian day number of the given date, in the local time zone.
   */
  public static int getJulianDate(Date date) {
    return (int) (date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay()
        + JULIAN_DAY_OF_EPOCH);
  }

  public static int getNowInJulian() {
    return getJulianDate(new Date());
  }

  /**
   * The earliest date there is to search from: the beginning of the epoch.
   */
  public static Date getZeroDate() {
    return new Date(0);
  }

  /**
   * Splits a separated list into its trimmed items, leaving out the empty ones.
   */
  public static List<String> createList(String list, String separator) {
    List<String> items = new ArrayList<String>();
    if (list != null) {
      for (String item : list.split(Pattern.quote(separator))) {
        if (item.trim().length() > 0) {
          items.add(item.trim());
        }
      }
    }
    return items;
  }

  public static String createString(List<String> items, String separator) {
    return String.join(separator, items);
  }

  public static boolean containsInList(String list, String item, String separator) {
    return createList(list, separator).contains(item);
  }

  public static String addToList(String list, String item, String separator) {
    List<String> items = createList(list, separator);
    items.add(item);
    return createString(items, separator);
  }

  public static String removeFromList(String list, String item, String separator) {
    List<String> items = createList(list, separator);
    items.remove(item);
    return createString(items, separator);
  }

  public static boolean isValidUrl(String url) {
    try {
      new URL(url);
      return true;
    } catch (MalformedURLException e) {
      return false;
    }
  }

  /**
   * Makes a URL of what was given: a local path becomes a file URL. Returns null when no URL can
   * be made.
   */
  public static String makeUrlValid(String url) {
    if (!isValidValue(url)) {
      return null;
    }
    if (isValidUrl(url)) {
      return url;
    }
    try {
      return new File(url).toURI().toURL().toString();
    } catch (MalformedURLException e) {
      return null;
    }
  }

  public static void saveSearchCorePreferences() {
    org.jvnet.lookout.core.Plugin.getDefault().savePluginPreferences();
  }
}
