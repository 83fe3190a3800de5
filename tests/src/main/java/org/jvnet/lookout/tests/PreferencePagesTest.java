/*
 * Drives the common, desktop and web preference pages the way a user would. Each page is opened in
 * a preference dialog, its widgets are changed and Apply and Close is pressed. The test then
 * checks both the preference stores and the preference files written to the workspace metadata.
 * The common page also decides which engines are searchable, and the test checks that the active
 * engines follow that choice.
 */
package org.jvnet.lookout.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.jvnet.lookout.tests.Workbench.DESKTOP;
import static org.jvnet.lookout.tests.Workbench.WEB;
import static org.jvnet.lookout.tests.Workbench.call;
import static org.jvnet.lookout.tests.Workbench.click;
import static org.jvnet.lookout.tests.Workbench.core;
import static org.jvnet.lookout.tests.Workbench.desktop;
import static org.jvnet.lookout.tests.Workbench.openDialog;
import static org.jvnet.lookout.tests.Workbench.reset;
import static org.jvnet.lookout.tests.Workbench.ui;
import static org.jvnet.lookout.tests.Workbench.web;
import static org.jvnet.lookout.tests.Workbench.widget;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogPage;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.jupiter.api.Test;
import org.jvnet.lookout.core.Plugin;
import org.jvnet.lookout.core.util.Utilities;
import org.jvnet.lookout.ui.core.controller.SearchController;
import org.jvnet.lookout.ui.core.preference.Preferences;

class PreferencePagesTest {

    @Test
    void commonPageStoresTheSearchableEnginesAndTheActiveOnesFollow() throws Exception {
        reset(WEB);
        PreferenceDialog dialog = open("org.jvnet.lookout.ui.core.preference.CommonPreferencePage");
        // The selected page's control is the composite in which the test looks up widgets by their
        // labels.
        Composite page = call(() -> (Composite) ((IDialogPage) dialog.getSelectedPage()).getControl());
        ui(() -> {
            widget(page, Text.class, "&Number of Results to Display:").setText("5");
            click(widget(page, Button.class, "By &Resource Type:"), true);
            // Checking the desktop engine adds it to the searchable engines, next to the web one
            // that reset enabled.
            click(widget(page, Button.class, "Google Desktop"), true);
        });
        ok(dialog);
        assertEquals(5, core().getInt(org.jvnet.lookout.core.preference.Preferences.NumberOfResults));
        assertEquals(Preferences.ResourceTypeMode, org.jvnet.lookout.ui.core.Plugin.getDefault().getPreferenceStore()
                .getString(Preferences.GroupingMode));
        String searchable = core().getString(org.jvnet.lookout.core.preference.Preferences.SearchableSearchAdapters);
        // The stored value is a comma list. It is sorted so the check does not depend on the order
        // in which the page writes the engines.
        assertEquals(List.of(DESKTOP, WEB), Utilities.createList(searchable, ",").stream().sorted().toList());
        // The active engines are sorted by id too, so desktop comes before web, matching the list
        // above.
        assertEquals(List.of(Plugin.getDefault().getSearchAdapter(DESKTOP), Plugin.getDefault().getSearchAdapter(WEB)),
                SearchController.getActiveSearchAdapters().stream()
                        .sorted((a, b) -> Plugin.getDefault().getSearchAdapterId(a).compareTo(Plugin.getDefault().getSearchAdapterId(b)))
                        .toList());
        // The value must also be in the saved file, not only in the store in memory.
        assertTrue(saved("org.jvnet.lookout.core").contains("SearchableSearchAdapters=" + searchable));
    }

    @Test
    void desktopPageShowsTheRegistryValuesAndSavesTheResourceType() throws Exception {
        reset(DESKTOP);
        PreferenceDialog dialog = open("org.jvnet.lookout.ui.google.desktop.preference.DesktopPreferencePage");
        Composite page = call(() -> (Composite) ((IDialogPage) dialog.getSelectedPage()).getControl());
        // The server URL and token fields must show the values the initializer read from the
        // registry.
        assertEquals(desktop().getString(org.jvnet.lookout.google.desktop.preference.Preferences.ServerUrl),
                call(() -> widget(page, Text.class, "&Server URL").getText()));
        assertEquals(desktop().getString(org.jvnet.lookout.google.desktop.preference.Preferences.ClientSecurityToken),
                call(() -> widget(page, Text.class, "Security &Token").getText()));
        Text fileType = call(() -> widget(page, Text.class, "&File Type To Search (only 1 extension):"));
        // The file type field stays disabled until files are chosen as the resource type.
        assertFalse(call(fileType::isEnabled));
        ui(() -> {
            // Turning off the all-resources choice and turning on the files choice enables the
            // file type field.
            click(widget(page, Button.class, "Search &All Resources"), false);
            click(widget(page, Button.class, "Search &Files"), true);
        });
        assertTrue(call(fileType::isEnabled));
        ui(() -> fileType.setText("txt"));
        ok(dialog);
        assertEquals("SearchFiles", desktop().getString(org.jvnet.lookout.google.desktop.preference.Preferences.ResourceTypeToSearch));
        assertEquals("txt", desktop().getString(org.jvnet.lookout.google.desktop.preference.Preferences.FileTypeToSearch));
        assertTrue(saved("org.jvnet.lookout.google.desktop").contains("FileTypeToSearch=txt"));
    }

    @Test
    void webPageRefusesBadFileTypesAndSavesItsSettings() throws Exception {
        reset(WEB);
        PreferenceDialog dialog = open("org.jvnet.lookout.ui.google.web.preference.WebPreferencePage");
        Composite page = call(() -> (Composite) ((IDialogPage) dialog.getSelectedPage()).getControl());
        // Widgets are found by the label next to them. The file types list is the SWT List, not
        // java.util.List.
        org.eclipse.swt.widgets.List types = call(() -> widget(page, org.eclipse.swt.widgets.List.class, "Searchable File Types:"));
        assertFalse(call(types::isEnabled)); // while all file types are searched
        ui(() -> {
            widget(page, Text.class, "Web API &Key:").setText("my-key");
            widget(page, Text.class, "&Site to search (only 1 site e.g www.eclipse.org):").setText("www.example.org");
            // Any is turned off and Title on, so the store then holds TitlePart, as checked below.
            click(widget(page, Button.class, "&Any:"), false);
            click(widget(page, Button.class, "&Title:"), true);
            click(widget(page, Button.class, "Search All Files Types:"), false);
            // The date choice moves from no limit to one year, which the store keeps as the Julian
            // day a year back.
            click(widget(page, Button.class, "&Since Dinosaur's Age"), false);
            click(widget(page, Button.class, "1 &Year"), true);
        });
        assertTrue(call(types::isEnabled));

        // The New button opens an input dialog for a file type. openDialog returns it so that its
        // own widgets can be reached.
        InputDialog input = (InputDialog) openDialog(() -> widget(page, Button.class, "Ne&w...")
                .notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event()));
        Button add = call(() -> widget(input.getShell(), Button.class, "OK"));
        Text type = call(() -> widget(input.getShell(), Text.class, ""));
        // A blank entry and one with a dot are both refused, so the dialog's OK button stays
        // disabled.
        for (String refused : List.of(" ", "a.pdf")) {
            ui(() -> type.setText(refused));
            assertFalse(call(add::isEnabled), refused);
        }
        ui(() -> {
            // A plain extension is accepted and added to the list by pressing OK.
            type.setText("pdf");
            add.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
        });
        ok(dialog);

        // The expected start date is computed the same way, a year back from now, and compared as
        // a Julian day.
        Calendar yearAgo = Calendar.getInstance();
        yearAgo.add(Calendar.YEAR, -1);
        assertEquals("my-key", web().getString(org.jvnet.lookout.google.web.preference.Preferences.Key));
        assertEquals("www.example.org", web().getString(org.jvnet.lookout.google.web.preference.Preferences.SiteToSearch));
        assertEquals("TitlePart", web().getString(org.jvnet.lookout.google.web.preference.Preferences.PartOfResourceToSearch));
        // The stored types hold just the one added here.
        assertEquals("pdf", web().getString(org.jvnet.lookout.google.web.preference.Preferences.SearchableFileTypes));
        assertFalse(web().getBoolean(org.jvnet.lookout.google.web.preference.Preferences.SearchAllFiles));
        assertEquals(Utilities.getJulianDate(yearAgo.getTime()),
                web().getInt(org.jvnet.lookout.google.web.preference.Preferences.DateToSearchFrom));
        assertTrue(saved("org.jvnet.lookout.google.web").contains("SearchableFileTypes=pdf"));
    }

    private static PreferenceDialog open(String pageId) {
        return call(() -> {
            PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, pageId, null, null);
            // Without blocking, open returns at once instead of running the dialog's own event
            // loop, so the test can go on driving the dialog.
            dialog.setBlockOnOpen(false);
            dialog.open();
            return dialog;
        });
    }

    private static void ok(PreferenceDialog dialog) {
        // Sends a Selection event to the Apply and Close button, which saves every page and closes
        // the dialog.
        ui(() -> widget(dialog.getShell(), Button.class, "Apply and Close")
                .notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event()));
    }

    /** what the preferences file of the plug-in holds */
    private static String saved(String plugin) throws Exception {
        // The instance location is the workspace. The plug-in's preferences are saved under its
        // .metadata folder in a .prefs file named after the plug-in id.
        return Files.readString(Path.of(Platform.getInstanceLocation().getURL().toURI())
                .resolve(".metadata/.plugins/org.eclipse.core.runtime/.settings/" + plugin + ".prefs"));
    }
}
