/*
 * Changes a common and a web preference away from their defaults and loads an image while the UI
 * plug-ins run. It then stops the two engine UI plug-ins and the core UI plug-in with a listener
 * on the platform log. Afterwards it checks that nothing was logged, that both preferences read
 * back as 10 and the empty string, that the image was disposed and that the controller no longer
 * accepts the web adapter. The class runs last because of @Order(Integer.MAX_VALUE) and the order
 * annotation orderer the test launcher configures.
 */
package org.jvnet.lookout.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.jvnet.lookout.tests.Workbench.WEB;
import static org.jvnet.lookout.tests.Workbench.call;
import static org.jvnet.lookout.tests.Workbench.core;
import static org.jvnet.lookout.tests.Workbench.page;
import static org.jvnet.lookout.tests.Workbench.reset;
import static org.jvnet.lookout.tests.Workbench.ui;
import static org.jvnet.lookout.tests.Workbench.web;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Image;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.jvnet.lookout.core.adapter.SearchAdapter;
import org.jvnet.lookout.core.preference.Preferences;
import org.jvnet.lookout.ui.core.controller.SearchController;
import org.jvnet.lookout.ui.core.search.SearchResultsView;
import org.jvnet.lookout.ui.core.util.Utilities;
import org.osgi.framework.Bundle;

/** Runs last: it stops the UI plug-ins as the workbench does when it closes. */
@Order(Integer.MAX_VALUE)
class StopTest {

    @Test
    void adaptersUnregisteredPreferencesResetImagesDisposedAndNothingLogged() {
        // The view must be open so it can be hidden before the plug-in that owns it stops.
        SearchResultsView view = reset(WEB);
        IPreferenceStore common = org.jvnet.lookout.ui.core.Plugin.getDefault().getPreferenceStore();
        IPreferenceStore webPage = org.jvnet.lookout.ui.google.web.Plugin.getDefault().getPreferenceStore();
        // The values are set through the UI plug-ins' preference stores on the UI thread. The two
        // checks after this show that they reach the core and web plug-in preferences.
        ui(() -> {
            common.setValue(Preferences.NumberOfResults, 7);
            webPage.setValue(org.jvnet.lookout.google.web.preference.Preferences.SiteToSearch, "docs.example.com");
        });
        assertEquals(7, core().getInt(Preferences.NumberOfResults));
        assertEquals("docs.example.com", web().getString(org.jvnet.lookout.google.web.preference.Preferences.SiteToSearch));
        // The image is loaded through the UI core plug-in and kept so it can be checked for
        // disposal after that plug-in stops.
        Image image = call(() -> Utilities.getImage("icons/url-detail.png", org.jvnet.lookout.ui.core.Plugin.getDefault()));
        // The adapter is fetched while everything still runs, so it can be used after the UI
        // plug-ins have stopped.
        SearchAdapter web = org.jvnet.lookout.core.Plugin.getDefault().getSearchAdapter(WEB);

        // A copy-on-write list is used because log listeners may be called on whatever thread
        // logs.
        List<IStatus> logged = new CopyOnWriteArrayList<>();
        ILogListener listener = (status, plugin) -> logged.add(status);
        Platform.addLogListener(listener);
        ui(() -> {
            // The view is hidden before the bundles stop, so it is not left open while its plug-in
            // goes away.
            page().hideView(view);
            try {
                // The two engine UI plug-ins stop before the core UI plug-in. STOP_TRANSIENT stops
                // a bundle without changing its persistent autostart setting.
                for (String name : List.of("org.jvnet.lookout.ui.google.web", "org.jvnet.lookout.ui.google.desktop",
                        "org.jvnet.lookout.ui.core")) {
                    Platform.getBundle(name).stop(Bundle.STOP_TRANSIENT);
                }
            } catch (Exception e) {
                // A BundleException is checked and cannot leave the Runnable, so it is rethrown
                // unchecked to fail the test.
                throw new IllegalStateException(e);
            }
        });
        // The listener is removed before the checks, so only statuses logged while stopping are
        // counted.
        Platform.removeLogListener(listener);

        assertEquals(List.of(), logged);
        assertEquals(10, core().getInt(Preferences.NumberOfResults));
        assertEquals("", web().getString(org.jvnet.lookout.google.web.preference.Preferences.SiteToSearch));
        assertTrue(image.isDisposed());
        // The searchable engine list is emptied first, so the check below passes only if the
        // activation itself is refused.
        core().setValue(Preferences.SearchableSearchAdapters, "");
        SearchController.activeSearchAdapter(web); // only a registered adapter can be activated
        assertEquals(List.of(), SearchController.getActiveSearchAdapters());
    }
}
