/*
 * Exercises the core Utilities helpers directly, without driving the view: HTML stripping, file
 * type detection from a URL, delimiter-separated lists, Julian day numbers, turning paths into
 * URLs, and plug-in statuses with CannotSearchException. The zero-date check compares against the
 * web plug-in's default preference, so that plug-in must be running.
 */
package org.jvnet.lookout.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Calendar;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.junit.jupiter.api.Test;
import org.jvnet.lookout.core.adapter.CannotSearchException;
import org.jvnet.lookout.core.model.SearchResultType;
import org.jvnet.lookout.core.util.Utilities;
import org.jvnet.lookout.google.web.preference.Preferences;

/** The core rules that the engines and the view rest on. */
class UtilitiesTest {

    @Test
    void markupIsStrippedAndEntitiesDecoded() {
        // Tags are dropped, and the named entities and the numeric character reference are
        // replaced by the characters they stand for.
        assertEquals("Eclipse & SWT <tips> \"new\" caf\u00e9", Utilities.stripHTML(
                "<b>Eclipse</b> &amp; SWT &lt;tips&gt; &quot;new&quot; caf&#233;"));
    }

    @Test
    void theTypeComesFromTheExtensionOfTheUrlElseTheFallback() {
        // Matching the extension ignores letter case and skips the query and fragment, so
        // .HTM?q=1#top still gives HTML.
        assertSame(SearchResultType.HTML, Utilities.getTypeForURL("http://host/a/page.HTM?q=1#top", SearchResultType.OTHER));
        assertSame(SearchResultType.JPEG, Utilities.getTypeForURL("/home/me/photo.jpg", SearchResultType.OTHER));
        // Backslash-separated paths are handled as well as slash-separated ones.
        assertSame(SearchResultType.JAVA_CLASS, Utilities.getTypeForURL("C:\\classes\\A.class", SearchResultType.OTHER));
        assertSame(SearchResultType.PPT, Utilities.getTypeForURL("slides.ppt", SearchResultType.OTHER));
        // When the last segment has no extension, the fallback passed in is returned, here HTML.
        assertSame(SearchResultType.HTML, Utilities.getTypeForURL("http://www.example.org/", SearchResultType.HTML));
        // A dot in a folder name does not count as an extension, and an unknown extension falls
        // back to OTHER.
        assertSame(SearchResultType.OTHER, Utilities.getTypeForURL("/tmp/dir.d/notes.unknown", SearchResultType.OTHER));
    }

    @Test
    void separatedLists() {
        // Items are trimmed and empty ones dropped: " a, ,b ," gives a and b.
        assertEquals(List.of("a", "b"), Utilities.createList(" a, ,b ,", ","));
        // An empty string gives an empty list, not a list holding one empty item.
        assertEquals(List.of(), Utilities.createList("", ","));
        assertEquals("a,b,c", Utilities.addToList("a,b", "c", ","));
        assertEquals("a,c", Utilities.removeFromList("a,b,c", "b", ","));
        // Only whole items are matched, so the list "ab,c" does not contain "a".
        assertFalse(Utilities.containsInList("ab,c", "a", ","));
    }

    @Test
    void julianDaysAndTheZeroDateThatAddsNoRange() {
        Calendar day = Calendar.getInstance();
        // A time late in the day checks that the hour does not push the result on to the next day
        // number. Calendar.getInstance keeps the current seconds and milliseconds.
        day.set(2000, Calendar.JANUARY, 1, 23, 59);
        assertEquals(2451545, Utilities.getJulianDate(day.getTime()));
        // The zero date's day number equals the web default for DateToSearchFrom, so the default
        // adds no date range.
        assertEquals(Workbench.web().getDefaultInt(Preferences.DateToSearchFrom),
                Utilities.getJulianDate(Utilities.getZeroDate()));
    }

    @Test
    void localPathsBecomeFileUrls() {
        // A local path becomes a file URL with its space percent-encoded: "/tmp/a b.txt" gives
        // "file:/tmp/a%20b.txt".
        assertEquals("file:/tmp/a%20b.txt", Utilities.makeUrlValid("/tmp/a b.txt"));
        assertEquals("http://www.example.org/", Utilities.makeUrlValid("http://www.example.org/"));
        assertNull(Utilities.makeUrlValid(""));
    }

    @Test
    void pluginStatusKeepsSeverityExceptionAndDetail() {
        IllegalStateException cause = new IllegalStateException("no key");
        // The MultiStatus takes its severity and plug-in id from the arguments, and its first
        // child carries the detail message.
        MultiStatus status = Utilities.createPluginStatus(org.jvnet.lookout.core.Plugin.getDefault(), "failed",
                "because", IStatus.ERROR, cause);
        assertEquals(IStatus.ERROR, status.getSeverity());
        assertEquals("org.jvnet.lookout.core", status.getPlugin());
        assertEquals("because", status.getChildren()[0].getMessage());
        // A CannotSearchException built from the status exposes the status's exception as its
        // cause.
        assertSame(cause, new CannotSearchException("refused", status).getCause());
    }
}
