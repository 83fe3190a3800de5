package org.jvnet.lookout.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.jvnet.lookout.core.adapter.CannotSearchException;
import org.jvnet.lookout.core.model.SearchQuery;
import org.jvnet.lookout.core.model.SearchResultProperty;
import org.jvnet.lookout.core.util.Utilities;
import org.jvnet.lookout.ui.core.controller.SearchController;
import org.jvnet.lookout.ui.core.controller.job.SearchJob;
import org.jvnet.lookout.ui.core.search.SearchResultsView;
import org.jvnet.lookout.ui.core.tree.SearchResultItem;

/**
 * Drives the running workbench from the test thread the way a user does.
 */
final class Workbench {

    static final String WEB = "org.jvnet.lookout.google.web.adapter";
    static final String DESKTOP = "org.jvnet.lookout.google.desktop.adapter";

    private Workbench() {
    }

    static <T> T call(Callable<T> call) {
        try {
            return Display.getDefault().syncCall(call::call);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void ui(Runnable run) {
        Display.getDefault().syncExec(run);
    }

    static IWorkbenchPage page() {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    static SearchResultsView openView() {
        return call(() -> (SearchResultsView) page().showView("org.jvnet.lookout.ui.core.search.SearchResultsView"));
    }

    static Preferences core() {
        return org.jvnet.lookout.core.Plugin.getDefault().getPluginPreferences();
    }

    static Preferences web() {
        return org.jvnet.lookout.google.web.Plugin.getDefault().getPluginPreferences();
    }

    static Preferences desktop() {
        return org.jvnet.lookout.google.desktop.Plugin.getDefault().getPluginPreferences();
    }

    /**
     * Opens the view with no results, the given engines active and every engine setting at its
     * default, but for a web key.
     */
    static SearchResultsView reset(String... activeEngines) {
        SearchResultsView view = openView();
        ui(() -> SearchController.triggerAction(SearchController.Action.CLEAR_SEARCH_RESULTS, view));
        core().setValue(org.jvnet.lookout.core.preference.Preferences.SearchableSearchAdapters,
                Utilities.createString(List.of(activeEngines), ","));
        core().setToDefault(org.jvnet.lookout.core.preference.Preferences.NumberOfResults);
        grouping(org.jvnet.lookout.ui.core.preference.Preferences.SearchEngineMode);
        for (Preferences preferences : List.of(web(), desktop())) {
            for (String name : preferences.propertyNames()) {
                preferences.setToDefault(name);
            }
        }
        web().setValue(org.jvnet.lookout.google.web.preference.Preferences.Key, "test-key");
        return view;
    }

    /** A query for the first batch of what the keywords find. */
    static SearchQuery query(String keywords) {
        SearchQuery query = new SearchQuery();
        query.addParameter(SearchQuery.Parameter.KEYWORDS, keywords);
        query.addParameter(SearchQuery.Parameter.BATCH, "1");
        return query;
    }

    /** The names of what the engine's search adapter finds for the keywords, in its first batch. */
    static List<String> names(String engine, String keywords) throws CannotSearchException {
        return org.jvnet.lookout.core.Plugin.getDefault().getSearchAdapter(engine).handleSearchRequest(query(keywords))
                .stream().map(result -> (String) result.getProperty(SearchResultProperty.NAME)).collect(Collectors.toList());
    }

    /** Sets the grouping mode, as the common preference page does on the UI thread. */
    static void grouping(String mode) {
        ui(() -> org.jvnet.lookout.ui.core.Plugin.getDefault().getPreferenceStore()
                .setValue(org.jvnet.lookout.ui.core.preference.Preferences.GroupingMode, mode));
    }

    /** The actions of the view's toolbar: clear keywords, clear results, previous, next. */
    static List<IAction> toolbar(SearchResultsView view) {
        return call(() -> {
            List<IAction> actions = new ArrayList<>();
            for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
                actions.add(((ActionContributionItem) item).getAction());
            }
            return actions;
        });
    }

    /**
     * Selects the shown result with the given label and returns the texts of the context menu's
     * entries; with a command, chooses the entry of that text.
     */
    static List<String> menu(SearchResultsView view, String label, String command) {
        SearchResultItem item = item(view, label);
        return call(() -> {
            view.getSearchResultsTreeViewer().setSelection(new StructuredSelection(item));
            Menu menu = tree(view).getMenu();
            menu.notifyListeners(SWT.Show, new Event());
            List<String> texts = new ArrayList<>();
            for (MenuItem entry : menu.getItems()) {
                texts.add(entry.getText());
                if (entry.getText().equals(command)) {
                    entry.notifyListeners(SWT.Selection, new Event());
                }
            }
            menu.notifyListeners(SWT.Hide, new Event());
            return texts;
        });
    }

    /**
     * Types the keywords into the view, presses Enter, waits for every search job to end and
     * returns their results.
     */
    static List<IStatus> search(SearchResultsView view, String keywords) {
        return run(() -> {
            Text field = view.getKeywords();
            field.setText(keywords);
            Event enter = new Event();
            enter.keyCode = SWT.CR;
            field.notifyListeners(SWT.KeyUp, enter);
        });
    }

    /** Runs the action on the UI thread and returns the results of the search jobs it started. */
    static List<IStatus> run(Runnable action) {
        AtomicInteger scheduled = new AtomicInteger();
        List<IStatus> results = new CopyOnWriteArrayList<>();
        JobChangeAdapter listener = new JobChangeAdapter() {
            @Override
            public void scheduled(IJobChangeEvent event) {
                if (event.getJob() instanceof SearchJob) {
                    scheduled.incrementAndGet();
                }
            }

            @Override
            public void done(IJobChangeEvent event) {
                if (event.getJob() instanceof SearchJob) {
                    results.add(event.getResult());
                }
            }
        };
        Job.getJobManager().addJobChangeListener(listener);
        ui(action);
        while (results.size() < scheduled.get()) {
            sleep(50);
        }
        Job.getJobManager().removeJobChangeListener(listener);
        sleep(200); // the last job's own listener hands the results to the tree with an asyncExec
        ui(() -> {
        });
        return results;
    }

    static Tree tree(SearchResultsView view) {
        return (Tree) view.getSearchResultsTreeViewer().getControl();
    }

    /** The labels of the rows of the results tree, all expanded, indented by two spaces a level. */
    static List<String> rows(SearchResultsView view) {
        return call(() -> {
            view.getSearchResultsTreeViewer().expandAll();
            List<String> rows = new ArrayList<>();
            for (TreeItem item : tree(view).getItems()) {
                addRows(item, "", rows);
            }
            return rows;
        });
    }

    private static void addRows(TreeItem item, String indent, List<String> rows) {
        rows.add(indent + item.getText());
        for (TreeItem child : item.getItems()) {
            addRows(child, indent + "  ", rows);
        }
    }

    /** The shown result (a SearchResultItem) or group with the given label. */
    static SearchResultItem item(SearchResultsView view, String label) {
        rows(view);
        return call(() -> find(tree(view).getItems(), label));
    }

    private static SearchResultItem find(TreeItem[] items, String label) {
        for (TreeItem item : items) {
            if (item.getText().equals(label) && item.getData() instanceof SearchResultItem result) {
                return result;
            }
            SearchResultItem found = find(item.getItems(), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the action on the UI thread without waiting for it, waits for the dialog it opens and
     * returns the dialog's texts after closing it.
     */
    static String dialog(Runnable action) {
        return close(openDialog(action));
    }

    /** Runs the action on the UI thread without waiting for it and returns the new dialog it opens. */
    static Dialog openDialog(Runnable action) {
        List<Shell> before = shells();
        Display.getDefault().asyncExec(action);
        return newDialog(before);
    }

    static List<Shell> shells() {
        return call(() -> List.of(Display.getDefault().getShells()));
    }

    /** Waits for a dialog that is not among the shells given. */
    static Dialog newDialog(List<Shell> before) {
        for (int i = 0; i < 200; i++) {
            Dialog dialog = call(() -> {
                for (Shell shell : Display.getDefault().getShells()) {
                    if (!before.contains(shell) && shell.isVisible() && shell.getData() instanceof Dialog opened) {
                        return opened;
                    }
                }
                return null;
            });
            if (dialog != null) {
                return dialog;
            }
            sleep(50);
        }
        throw new AssertionError("no dialog opened");
    }

    /** Closes the dialog and returns its texts. */
    static String close(Dialog dialog) {
        return call(() -> {
            StringBuilder found = new StringBuilder();
            collectTexts(dialog.getShell(), found);
            dialog.close();
            return found.toString();
        });
    }

    /** The first widget of the type under the root whose text, or the text of the label before it, is the one given. */
    static <T extends Control> T widget(Composite root, Class<T> type, String text) {
        Control before = null;
        for (Control control : root.getChildren()) {
            if (type.isInstance(control) && (text.equals(text(control)) || before != null && text.equals(text(before)))) {
                return type.cast(control);
            }
            if (control instanceof Composite child) {
                T found = widget(child, type, text);
                if (found != null) {
                    return found;
                }
            }
            before = control;
        }
        return null;
    }

    private static String text(Control control) {
        return control instanceof Label label ? label.getText()
                : control instanceof Button button ? button.getText()
                : control instanceof Text field ? field.getText() : null;
    }

    /** Sets a check box or radio button and tells its listeners, as a click does. */
    static void click(Button button, boolean selected) {
        button.setSelection(selected);
        button.notifyListeners(SWT.Selection, new Event());
    }

    private static void collectTexts(Composite composite, StringBuilder found) {
        for (Control control : composite.getChildren()) {
            if (control instanceof Label label && !label.getText().isEmpty()) {
                found.append(label.getText()).append('\n');
            } else if (control instanceof Composite child) {
                collectTexts(child, found);
            }
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
