package org.jvnet.lookout.ui.core.controller.job;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.progress.IProgressConstants;
import org.jvnet.lookout.core.adapter.CannotSearchException;
import org.jvnet.lookout.core.adapter.SearchAdapter;
import org.jvnet.lookout.core.model.SearchQuery;
import org.jvnet.lookout.core.model.SearchResult;
import org.jvnet.lookout.ui.core.Plugin;
import org.jvnet.lookout.ui.core.tree.TreeObject;
import org.jvnet.lookout.ui.core.tree.adapter.ModelToUIAdapter;
import org.jvnet.lookout.ui.core.util.Utilities;

/**
 * 
 * This class represents a specialized <code>Job</code> ("work unit").
 */
public class SearchJob extends Job {

    /** The adapter providing the search functionality */
    private SearchAdapter searchAdapter;

    /** The adapter transforming model search results in UI search results */
    private ModelToUIAdapter modelToUiAdapter;

    /** The query to search for */
    private SearchQuery query;

    /**
     * Set only by a run that reaches the adapting step, so it is null before that, after a failed
     * search and after an early cancel.
     */
    private List<TreeObject> uiResults;

    /** Needed for the <code>IStatus</code> construction */
    private static String UI_PLUGIN_ID = Plugin.class.getPackage().getName();

    /** For accessing resources */
    private static org.jvnet.lookout.ui.core.Plugin searchUiPlugin = org.jvnet.lookout.ui.core.Plugin
            .getDefault();

    /**
     * The image we'll be displaying in the Progress Viewer for detailed search
     * jobs.
     */
    private static ImageDescriptor imageDescriptor = Utilities.getImageDescriptor(Plugin
            .getResourceString("search-view-icon"), searchUiPlugin);

    /**
     * Constructor.
     * 
     * @param name A name for this job.
     * @param searchAdapter The adapter providing the search functionality
     * @param modelToUiAdapter The adapter turning model results into UI objects
     * @param query The query to search
     */
    public SearchJob(String name, SearchAdapter searchAdapter, ModelToUIAdapter modelToUiAdapter,
            SearchQuery query) {
        // The name is also the prefix of every status message and the progress task label.
        super(name);
        this.searchAdapter = searchAdapter;
        this.modelToUiAdapter = modelToUiAdapter;
        this.query = query;
        // Set the chosen icon in the Progress View to differentiate this
        // job from other jobs.
        this.setProperty(IProgressConstants.ICON_PROPERTY, imageDescriptor);
    }

    /**
     * @see org.eclipse.core.runtime.jobs.Job#run(IProgressMonitor)
     */
    protected IStatus run(IProgressMonitor monitor) {

        // Detailed search jobs can be cancelled by the user, so bail out
        // if that has already happened.
        if (monitor.isCanceled()) {
            // Cancelled before any work starts, so the monitor is never begun. The WARNING status
            // is not OK, so SearchJobListener keeps nothing from this job.
            return new Status(
                    IStatus.WARNING,
                    UI_PLUGIN_ID,
                    IStatus.WARNING,
                    getName() + " search was cancelled during its execution",
                    null);
        }

        // The 100 work units are split evenly: 50 after the search returns and 50 after the
        // results are adapted.
        monitor.beginTask(getName() + " searching...", 100);

        List<SearchResult> modelResults = null;
        try {
            // A CannotSearchException ends the job with an ERROR status, leaving uiResults as it
            // was.
            modelResults = searchAdapter.handleSearchRequest(query);
        } catch (CannotSearchException e) {
            return org.jvnet.lookout.core.util.Utilities
                    .createPluginStatus(
                            Plugin.getDefault(),
                            getName() + " could not complete search",
                            "There was a problem when trying to execute the specified search:",
                            IStatus.ERROR, e);
        }

        // The first half of the work is done once the search has returned.
        monitor.worked(50);

        // Adapt model objects to user interface objects
        uiResults = modelToUiAdapter.adapt(modelResults);

        monitor.worked(50);
        monitor.done();

        // Only this OK status makes SearchJobListener add getUiResults() to its collection.
        return new Status(Status.OK, UI_PLUGIN_ID, Status.OK, getName() + " completed searching",
                null);
    }

    /**
     * Returns the list of results ready for display in the UI.
     * 
     * @return The list containing tree objects whose type is either
     *         <b>SearchResultObject, SearchResultsGroupingCategoryObject or
     * ModelObject.</B>
     */
    public List<TreeObject> getUiResults() {
        // Returns null until a run has adapted its results. Check the job's result before relying
        // on this.
        return uiResults;
    }

}
