package org.jvnet.lookout.google.desktop.preference;

public class Preferences {

	// what type of resources to search in
	public static String ResourceTypeToSearch = "ResourceTypeToSearch";

	/**
	 * Allowed values for ResourceTypeToSearch.
	 */
	public static String SearchAll = "SearchAll";
	public static String SearchEmails = "SearchEmails";
	public static String SearchWebHistory = "SearchWebHistory";
	public static String SearchChats = "SearchChats";
	public static String SearchFiles = "SearchFiles";

	// if searching files, specify the type
	public static String FileTypeToSearch = "FileTypeToSearch";

	/**
	 * Keys whose defaults are parsed from the registry query at initialization.
	 */
	public static String ServerUrl = "ServerUrl";
	public static String ClientSecurityToken = "ClientSecurityToken";

}
