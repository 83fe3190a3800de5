/*
 * Stand-in for the client library of a web search service that was switched off long ago and
 * that no registry serves. Instead of asking the service it searches a folder of pages on this
 * machine, named by the system property "web.search.pages": the file <host>/<path> in that folder
 * is the page http://<host>/<path>. It honours the query syntax that the service took: keywords
 * (all must occur), allintitle: / allinurl: / allintext:, site:, filetype: terms joined by OR and
 * daterange:<julian day>-<julian day> (a page's date is its <meta name="date"> or else the day
 * the file was last changed).
 */
package com.google.soap.search;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GoogleSearch {

    /** the system property naming the folder of pages */
    public static final String PAGES_PROPERTY = "web.search.pages";

    private static final int JULIAN_DAY_OF_EPOCH = 2440588;
    private static final int SNIPPET_LENGTH = 160;
    private static final Pattern PART = Pattern.compile("^(allintitle|allinurl|allintext):");
    private static final Pattern TITLE = Pattern.compile("(?is)<title>(.*?)</title>");
    private static final Pattern DATE = Pattern.compile("(?i)<meta\\s+name=\"date\"\\s+content=\"([0-9-]+)\"");
    private static final Pattern HIDDEN = Pattern.compile("(?is)<(head|script|style)\\b.*?</\\1>");

    private String key;
    private String queryString = "";
    private int maxResults = 10;
    private int startResult = 0;

    public void setKey(String key) {
        this.key = key;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public void setStartResult(int startResult) {
        this.startResult = startResult;
    }

    /**
     * Finds the pages that match the query, in the order of their URLs, and returns the batch of
     * at most maxResults of them that begins at startResult.
     */
    public GoogleSearchResult doSearch() throws GoogleSearchFault {
        if (key == null || key.trim().isEmpty()) {
            throw new GoogleSearchFault("Invalid authorization key: '" + key + "'");
        }
        String folder = System.getProperty(PAGES_PROPERTY);
        Path root = folder == null ? null : Paths.get(folder);
        if (root == null || !Files.isDirectory(root) || !Files.isReadable(root)) {
            throw new GoogleSearchFault("Cannot read the pages of the search index: " + folder);
        }
        String part = "";
        String rest = queryString.trim();
        Matcher partMatcher = PART.matcher(rest);
        if (partMatcher.find()) {
            part = partMatcher.group(1);
            rest = rest.substring(partMatcher.end());
        }
        String site = null;
        List<String> fileTypes = new ArrayList<>();
        int fromDay = Integer.MIN_VALUE;
        int toDay = Integer.MAX_VALUE;
        List<String> keywords = new ArrayList<>();
        for (String term : rest.split("\\s+")) {
            if (term.startsWith("site:")) {
                site = term.substring(5).toLowerCase();
            } else if (term.startsWith("filetype:")) {
                fileTypes.add(term.substring(9).toLowerCase());
            } else if (term.startsWith("daterange:")) {
                String[] days = term.substring(10).split("-");
                fromDay = Integer.parseInt(days[0]);
                toDay = Integer.parseInt(days[1]);
            } else if (!term.isEmpty() && !term.equals("OR")) {
                keywords.add(Pattern.quote(term));
            }
        }
        Pattern words = Pattern.compile(keywords.isEmpty() ? "(?!)" : "(?i)\\b(" + String.join("|", keywords) + ")\\b");

        List<GoogleSearchResultElement> found = new ArrayList<>();
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path file : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                String path = root.relativize(file).toString().replace('\\', '/');
                String url = "http://" + path;
                String host = path.substring(0, path.indexOf('/') + 1).replace("/", "");
                String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
                String content = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                Matcher titleMatcher = TITLE.matcher(content);
                String title = titleMatcher.find() ? text(titleMatcher.group(1)) : file.getFileName().toString();
                String body = text(HIDDEN.matcher(content).replaceAll(" "));
                Matcher dateMatcher = DATE.matcher(content);
                LocalDate date = dateMatcher.find() ? LocalDate.parse(dateMatcher.group(1))
                        : Files.getLastModifiedTime(file).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
                long day = date.toEpochDay() + JULIAN_DAY_OF_EPOCH;

                String searched = part.equals("allintitle") ? title
                        : part.equals("allinurl") ? url
                        : part.equals("allintext") ? body
                        : title + " " + url + " " + body;
                boolean matches = (site == null || host.equals(site) || host.endsWith("." + site))
                        && (fileTypes.isEmpty() || fileTypes.contains(extension))
                        && day >= fromDay && day <= toDay;
                for (String keyword : keywords) {
                    matches &= Pattern.compile("(?i)\\b" + keyword + "\\b").matcher(searched).find();
                }
                if (matches) {
                    found.add(new GoogleSearchResultElement(mark(title, words), url, mark(snippet(body, words), words)));
                }
            }
        } catch (IOException e) {
            throw new GoogleSearchFault("Cannot read the pages of the search index: " + e.getMessage());
        }
        int from = Math.min(Math.max(startResult, 0), found.size());
        int to = Math.min(from + maxResults, found.size());
        return new GoogleSearchResult(found.subList(from, to).toArray(new GoogleSearchResultElement[0]));
    }

    /** the text of some markup, its white space collapsed */
    private static String text(String markup) {
        return markup.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
    }

    /** the part of the text around the first matched word */
    private static String snippet(String text, Pattern words) {
        Matcher matcher = words.matcher(text);
        int start = matcher.find() ? Math.max(0, matcher.start() - SNIPPET_LENGTH / 3) : 0;
        int end = Math.min(text.length(), start + SNIPPET_LENGTH);
        return (start > 0 ? "... " : "") + text.substring(start, end) + (end < text.length() ? " ..." : "");
    }

    /** escapes the text for HTML and marks the matched words with <b> */
    private static String mark(String text, Pattern words) {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return words.matcher(escaped).replaceAll("<b>$1</b>");
    }
}
