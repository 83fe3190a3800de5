/*
 * Names the preference keys of the Google web search plugin and the values of the part-to-search
 * setting; the converter, executor and default initializer look settings up by these strings.
 */
package org.jvnet.lookout.google.web.preference;

/**
 * Holds the names of the preferences used by the plugin
 */
public class Preferences
{
    public static String Key = "Key";
    public static String SiteToSearch = "SiteToSearch";
    public static String DateToSearchFrom = "DateToSearchFrom";
    public static String PartOfResourceToSearch = "PartOfResourceToSearch";
    public static String UrlPart = "UrlPart";
    public static String TitlePart = "TitlePart";
    public static String BodyPart = "BodyPart";
    /**
     * Default value of PartOfResourceToSearch; the converter adds no location prefix for it.
     */
    public static String AnyPart = "AnyPart";
    public static String SearchableFileTypes = "SearchableFileTypes";
    public static String SearchAllFiles = "SearchAllFiles";
}
