/*
 * Checks, as the first test class run, that the core plug-in reads both engine contributions, that
 * only the web engine is active as the test configuration's preference lists, and that the UI
 * plug-in gives each engine's result source its own label provider. It also checks that two
 * contributions which cannot be resolved are reported as warnings in the platform log, so startup
 * goes on without them.
 */
package org.jvnet.lookout.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.jvnet.lookout.tests.Workbench.DESKTOP;
import static org.jvnet.lookout.tests.Workbench.WEB;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.jvnet.lookout.core.Plugin;
import org.jvnet.lookout.core.adapter.SearchAdapter;
import org.jvnet.lookout.ui.core.controller.SearchController;
import org.jvnet.lookout.ui.google.desktop.tree.DesktopLabelProvider;
import org.jvnet.lookout.ui.google.web.tree.WebLabelProvider;

/** Runs first, while SearchableSearchAdapters holds what the tests' configuration gives: the web engine. */
@Order(1)
class StartTest {

    @Test
    void contributionsAreReadAndTheListedEnginesActivated() throws Exception {
        Plugin plugin = Plugin.getDefault();
        // Comparing sets ignores the order in which the adapters are registered; the names come
        // from getSearchAdapterName, not from the adapter objects themselves.
        assertEquals(Set.of("Google Web", "Google Desktop"), plugin.getSearchAdapters().stream()
                .map(plugin::getSearchAdapterName).collect(Collectors.toSet()));
        SearchAdapter web = plugin.getSearchAdapter(WEB);
        // The desktop adapter is registered but not active, because the active list follows the
        // SearchableSearchAdapters preference, which here names only the web engine.
        assertEquals(List.of(web), SearchController.getActiveSearchAdapters());
        org.jvnet.lookout.ui.core.Plugin ui = org.jvnet.lookout.ui.core.Plugin.getDefault();
        assertInstanceOf(WebLabelProvider.class, ui.getLabelProviderForSource(web.getSearchResultSource()));
        assertInstanceOf(DesktopLabelProvider.class,
                ui.getLabelProviderForSource(plugin.getSearchAdapter(DESKTOP).getSearchResultSource()));

        // The whole log file is read, so it includes the entries written during startup, before
        // any test ran.
        String log = Files.readString(Platform.getLogFileLocation().toFile().toPath());
        // In the log, the 2 after the bundle name is the severity, IStatus.WARNING. The MESSAGE
        // line must come directly after its ENTRY line because the pattern joins them with a
        // newline. The log is passed as the failure message, so a failure shows it.
        assertTrue(Pattern.compile("!ENTRY org.jvnet.lookout.core 2 .*\n!MESSAGE Could not locate .*"
                + "'org.jvnet.lookout.tests.missing'").matcher(log).find(), log);
        // The second warning must come from the UI core plug-in and name a ModelToUIAdapter for
        // the web adapter's id.
        assertTrue(Pattern.compile("!ENTRY org.jvnet.lookout.ui.core 2 .*\n!MESSAGE Could not locate .*"
                + "ModelToUIAdapter: 'org.jvnet.lookout.google.web.adapter'").matcher(log).find(), log);
    }
}
