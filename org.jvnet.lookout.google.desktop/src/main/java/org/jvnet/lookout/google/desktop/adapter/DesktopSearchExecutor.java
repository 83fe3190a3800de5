/*
 * Sends a query to the desktop search server over HTTP and returns the "result" elements of its
 * XML answer. The server URL and security token come from the desktop plugin's preferences, and
 * the page size comes from the core plugin's NumberOfResults preference. Any failure after the
 * settings check is logged to the desktop plugin's log and rethrown as CannotSearchException.
 */
package org.jvnet.lookout.google.desktop.adapter;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.jvnet.lookout.core.adapter.CannotSearchException;
import org.jvnet.lookout.core.adapter.SearchExecutor;
import org.jvnet.lookout.core.model.SearchQuery;
import org.jvnet.lookout.core.util.Utilities;
import org.jvnet.lookout.google.desktop.Plugin;
import org.jvnet.lookout.google.desktop.preference.Preferences;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Executes a query against the desktop search engine's server on this machine.
 */
public class DesktopSearchExecutor implements SearchExecutor {

	/**
	 * The request URL is built as server URL, then this, then the token, then "?q=" and the
	 * encoded query, so the server URL must end just before "search".
	 */
	private static final String searchParameter = "search&s=";
	private static final String querySubParameter = "?q=";

	/**
	 * Asks the server at ServerUrl, with the ClientSecurityToken, for the batch of
	 * NumberOfResults results that the BATCH parameter (1-based) names.
	 * 
	 * @return the list of the XML result elements the server answered with
	 * @throws CannotSearchException if the server URL or the token is missing, or the server does
	 *             not answer
	 */
	public List executeSearch(String queryString, Map<SearchQuery.Parameter, String> parameters) throws CannotSearchException {
		org.eclipse.core.runtime.Preferences searchDesktopPreferences = Plugin.getDefault().getPluginPreferences();
		String serverUrl = searchDesktopPreferences.getString(Preferences.ServerUrl);
		String securityToken = searchDesktopPreferences.getString(Preferences.ClientSecurityToken);
		// isValidValue trims first, so a whitespace-only setting counts as missing; this throw
		// comes before the try and is not logged.
		if (!Utilities.isValidValue(serverUrl) || !Utilities.isValidValue(securityToken)) {
			throw new CannotSearchException("Could not perform Google Desktop search. Make sure that the server URL and the security token are specified in the preferences section.",
					Utilities.createPluginStatus(Plugin.getDefault(), "", IStatus.ERROR,
							new IllegalStateException("Google Desktop server URL or security token has not been specified")));
		}
		int numberOfResults = org.jvnet.lookout.core.Plugin.getDefault().getPluginPreferences()
				.getInt(org.jvnet.lookout.core.preference.Preferences.NumberOfResults);
		// BATCH must hold a number; parseInt throws NumberFormatException here, outside the try,
		// for a missing or non-numeric value.
		int batchNumber = Integer.parseInt(parameters.get(SearchQuery.Parameter.BATCH));
		try {
			// The start offset skips earlier batches: with 10 results per batch, batch 1 gives
			// start=0 and batch 3 gives start=20.
			URL url = new URL(serverUrl + searchParameter + securityToken + querySubParameter
					+ URLEncoder.encode(queryString, "UTF-8") + "&format=xml&num=" + numberOfResults
					+ "&start=" + numberOfResults * (batchNumber - 1));
			InputStream input = url.openStream();
			NodeList results = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input)
					.getElementsByTagName("result");
			input.close();
			// The NodeList is copied into a List of Elements, the form that adaptSearchResults
			// iterates over.
			List<Element> resultsList = new ArrayList<Element>(results.getLength());
			for (int i = 0; i < results.getLength(); i++) {
				resultsList.add((Element) results.item(i));
			}
			return resultsList;
		} catch (Exception e) {
			MultiStatus status = Utilities.createPluginStatus(Plugin.getDefault(), "Could not perform Google Desktop search", IStatus.ERROR, e);
			Plugin.getDefault().getLog().log(status);
			throw new CannotSearchException("Could not perform Google Desktop search.\nMake sure that the Google Desktop server at "
					+ serverUrl + " is running.\nSee error log for more details", status);
		}
	}
}
