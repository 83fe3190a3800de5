package org.jvnet.lookout.google.web.adapter;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Preferences;
import org.jvnet.lookout.core.adapter.SearchQueryConverter;
import org.jvnet.lookout.core.model.SearchQuery;
import org.jvnet.lookout.core.util.Utilities;
import org.jvnet.lookout.google.web.Plugin;

/**
 * Converts queries to the query format of the Google Web Search Service SOAP API
 */
public class WebQueryConverter implements SearchQueryConverter
{
    private static final String fileTypeParameterName = "filetype:";
    private static final String inTitleParameterName = "allintitle:";
    private static final String inUrlParameterName = "allinurl:";
    private static final String inTextParameterName = "allintext:";
    private static final String dateRangeParameterName = "daterange:";
    private static final String dateSeparator = "-";
    private static final String siteParameterName = "site:";
    private static final String space = " ";
    private static final String orOperator = "OR";

    /**
     * Shared by all converters; every constructor call reassigns it to the plugin's preferences,
     * and all the restriction methods read from it.
     */
    private static Preferences searchWebPreferences = null;

    /**
     * Default constructor
     */
    public WebQueryConverter()
    {
        searchWebPreferences = Plugin.getDefault().getPluginPreferences();
    }

    /**
     * Converts a search query to a query suitable for submission to the Google Web site.
     *
     * @param query the query to be converted
     * @return the converted query
     */
    public String convert(SearchQuery query)
    {
        Map<SearchQuery.Parameter, String> parameters = query.getParameters();
        StringBuffer queryBuffer = new StringBuffer();
        // The order of the parts matters. The location prefix has no trailing space, so it joins
        // the keywords directly, while every later restriction begins with a space. For example,
        // title part, keywords "eclipse plugin" and file types "pdf,doc" give "allintitle:eclipse
        // plugin filetype:pdf OR filetype:doc".
        queryBuffer.append(getDocumentPartLocationRestriction());
        queryBuffer.append(parameters.get(SearchQuery.Parameter.KEYWORDS));
        queryBuffer.append(getSiteRestriction());
        queryBuffer.append(getDateRangeRestriction());
        queryBuffer.append(getFileTypeRestriction());
        return queryBuffer.toString();
    }

    /**
     * Gets the site restriction to be appended to the query parameters. If there is no restriction
     * specified, an empty string is returned.
     *
     * @return the site restriction to be appended to the query parameters
     */
    private String getSiteRestriction()
    {
        String result = "";
        // A site term is added only when the stored value differs from the default, which the
        // initializer sets to an empty string.
        if (!searchWebPreferences.isDefault(org.jvnet.lookout.google.web.preference.Preferences.SiteToSearch))
        {
            result = new StringBuilder(space)
                    .append(siteParameterName)
                    .append(searchWebPreferences.getString(org.jvnet.lookout.google.web.preference.Preferences.SiteToSearch))
                    .toString();
        }
        return result;
    }

    /**
     * Gets the date range restriction to be appended to the query parameters. If there is no restriction
     * specified, an empty string is returned.
     *
     * @return the date range restriction to be appended to the query parameters
     */
    private String getDateRangeRestriction()
    {
        String result = "";
        // Searches from the stored Julian day up to today's Julian day, giving "
        // daterange:<from>-<today>". With the default start date, no date range is added.
        if (!searchWebPreferences.isDefault(org.jvnet.lookout.google.web.preference.Preferences.DateToSearchFrom))
        {
            result = new StringBuilder(space)
                    .append(dateRangeParameterName)
                    .append(searchWebPreferences.getInt(org.jvnet.lookout.google.web.preference.Preferences.DateToSearchFrom))
                    .append(dateSeparator)
                    .append(Utilities.getNowInJulian())
                    .toString();
        }
        return result;
    }

    /**
     * Gets the part of the resource to search in like all in body or all in url restriction.
     * If there is no restriction specified, an empty string is returned.
     *
     * @return the location in text  restriction to be appended to the query parameters
     */
    private String getDocumentPartLocationRestriction()
    {
        String result = "";
        // The default is AnyPart, which adds no prefix.
        if (!searchWebPreferences.isDefault(org.jvnet.lookout.google.web.preference.Preferences.PartOfResourceToSearch))
        {
            String partToSearchIn = searchWebPreferences.getString(org.jvnet.lookout.google.web.preference.Preferences.PartOfResourceToSearch);
            if(org.jvnet.lookout.google.web.preference.Preferences.BodyPart.equals(partToSearchIn))
            {
                result = inTextParameterName;
            }
            else if(org.jvnet.lookout.google.web.preference.Preferences.UrlPart.equals(partToSearchIn))
            {
                result = inUrlParameterName;
            }
            else if(org.jvnet.lookout.google.web.preference.Preferences.TitlePart.equals(partToSearchIn))
            {
                result = inTitleParameterName;
            }
            else
            {
                // Any other stored value, including AnyPart, adds no prefix.
                return result;
            }
        }
        return result;
    }

    /**
     * Gets the file type restrictions to be appended to the query parameters. If there is no restriction
     * specified, an empty string is returned.
     *
     * @return the file type restrictions to be appended to the query parameters
     */
    private String getFileTypeRestriction()
    {
        String result = "";
        // File types are used only when SearchAllFiles is false. Its default is true, so the type
        // list is ignored until the user turns that setting off.
        if (!searchWebPreferences.getBoolean(org.jvnet.lookout.google.web.preference.Preferences.SearchAllFiles))
        {
            if (!searchWebPreferences.isDefault(org.jvnet.lookout.google.web.preference.Preferences.SearchableFileTypes))
            {
                String resourcesToSearch = searchWebPreferences.getString(org.jvnet.lookout.google.web.preference.Preferences.SearchableFileTypes);
                List<String> fileTypes = Utilities.createList(resourcesToSearch, ",");
                StringBuffer resultBuffer = new StringBuffer();
                int size = fileTypes.size();
                for (int i = 0; i < size; i++)
                {
                    String fileType = fileTypes.get(i);
                    resultBuffer.append(space);
                    resultBuffer.append(fileTypeParameterName);
                    resultBuffer.append(fileType);
                    // OR goes between terms only, never after the last one. "pdf,doc" gives "
                    // filetype:pdf OR filetype:doc", and an empty list gives an empty string.
                    if (i + 1 < size)
                    {
                        resultBuffer.append(space);
                        resultBuffer.append(orOperator);
                    }
                }
                result = resultBuffer.toString();
            }
        }
        return result;
    }

}
