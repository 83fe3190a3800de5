package org.jvnet.lookout.ui.core.controller.job;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.swt.widgets.Display;
import org.jvnet.lookout.ui.core.controller.SearchController;
import org.jvnet.lookout.ui.core.search.SearchResultsView;
import org.jvnet.lookout.ui.core.tree.SearchResultsContentProvider;
import org.jvnet.lookout.ui.core.tree.TreeObject;

/**
 * Collects the results of a fixed number of SearchJobs and hands them to the view once the last
 * one reports done.
 */
public class SearchJobListener extends JobChangeAdapter {

    /**
     * This lock is static, so every listener instance shares it, not only the jobs of one search.
     */
    private static final ReentrantLock classLock = new ReentrantLock();

    /**
     * A counter of the total active (pending) jobs. It is checked each time a
     * <code>SearchJob</code> is done to determine whether the currently
     * available <code>uiResults</code> should be displayed. Its decrement is
     * guarded by a lock.
     */
    private int pendingJobs;

    /**
     * A collection of <code>TreeObject</code>'s which will be used as the
     * content for the search results tree viewer. The contained
     * UI objects are the result of adapting <code>SearchResult</code>'s
     * (model objects).
     */
    private List<TreeObject> uiResults = new ArrayList<>();

    /**
     * The view showing the search results. It can be shared by several
     * SearchJobs.
     */
    private SearchResultsView searchResultsView;

    /**
     * Creates a new <code>SearchJobListener</code> attached to such view.
     * 
     * @param searchResultsView The exposing view
     * @param numberOfJobs The number of started jobs that will feed this
     *            listener
     */
    public SearchJobListener(SearchResultsView searchResultsView, int numberOfJobs) {
        this.searchResultsView = searchResultsView;
        // CONTRACT: At the start, this listener is feed with an initial
        // number of active jobs
        this.pendingJobs = numberOfJobs;
    }

    /**
     * Every finished SearchJob counts down pendingJobs whatever its status. Jobs of other types
     * are ignored and do not count.
     */
    public void done(final IJobChangeEvent event) {

        // Get the job that actually finished
        Job job = event.getJob();

        if (job instanceof SearchJob) {
            SearchJob searchJob = (SearchJob) job;

            // Jobs end on worker threads: results and counter change under the lock
            classLock.lock();
            // CONTRACT: Keep it only if it was a success job (in cancelng or
            // aborting cases we don't use any result of the search)
            if (event.getResult().isOK()) {
                uiResults.addAll(searchJob.getUiResults());
            }

            // OK we have finished the current job ... so decrement it
            int remainingJobs = --pendingJobs;
            // CONTRACT: Ensure consistency of this variable among diffs
            // jobs
            classLock.unlock();
            // The count read under the lock tells whether this was the last
            // job, so the results can be displayed
            if (remainingJobs == 0) {
                // CONTRACT: If no results were accumulated from the previous
                // search operation during this cycle, we will have no search
                // results to work on grouping, thus we need to inform it to
                // the controller.
                SearchController.setHasFoundResults(!uiResults.isEmpty());
                // done() may be called off the UI thread, so the widget updates are posted to the
                // display thread with asyncExec.
                Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
                        SearchResultsContentProvider contentProvider = (SearchResultsContentProvider) searchResultsView
                                .getSearchResultsTreeViewer()
                                .getContentProvider();

                        // The content provider receives this listener's own list, not a copy.
                        contentProvider.setContent(uiResults);
                        searchResultsView.updateSearchResultsControls();

                    }
                });

            }

        }

    }

}
