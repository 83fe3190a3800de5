/*
 * Starts the IDE workbench application on the calling thread and runs the tests on a daemon
 * thread, which first waits for a workbench window to exist. The two threads share only the
 * summary field: the test thread writes it after the run, and start reads it once the workbench's
 * own start has returned. Because the test thread always asks the workbench to close in its
 * finally block, the event loop in start ends even if discovery or the run throws.
 */
package org.jvnet.lookout.tests;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs the IDE workbench and, once its window is up, opens the search view and runs every *Test
 * class of this bundle inside it with JUnit 5. Prints "N passed, N failed", closes the workbench
 * and exits with 0 only when tests ran and none failed (the IDE application itself always exits
 * with 0).
 */
public class TestApplication implements IApplication {

    /**
     * This is the id of the view opened before any test runs; Workbench.openView shows the same
     * id.
     */
    private static final String VIEW = "org.jvnet.lookout.ui.core.search.SearchResultsView";

    /**
     * The summary is written on the test thread and read on the main thread, so it is volatile. It
     * stays null if runTests fails before a run finishes, and start then reports failure.
     */
    private volatile TestExecutionSummary summary;

    @Override
    public Object start(IApplicationContext context) throws Exception {
        // The IDE workbench application is looked up by its extension id, and its class is created
        // from the first run element, so it can be started directly inside this application.
        IExtension workbench = Platform.getExtensionRegistry().getExtension(Platform.PI_RUNTIME,
                Platform.PT_APPLICATIONS, "org.eclipse.ui.ide.workbench");
        IApplication application = (IApplication) workbench.getConfigurationElements()[0].getChildren("run")[0]
                .createExecutableExtension("class");
        // The thread is a daemon so that a test thread still blocked on the UI cannot keep the JVM
        // alive after the workbench ends.
        Thread tests = new Thread(this::runTests, "tests");
        tests.setDaemon(true);
        tests.start();
        // This call blocks in the workbench's event loop until the close posted by runTests takes
        // effect.
        application.start(context);
        // For example, 20 tests found with 0 failures gives EXIT_OK, while 0 found gives 1, so a
        // run that discovered nothing never counts as passing.
        boolean passed = summary != null && summary.getTestsFoundCount() > 0
                && summary.getTotalFailureCount() == 0;
        return passed ? EXIT_OK : Integer.valueOf(1);
    }

    @Override
    public void stop() {
    }

    private void runTests() {
        try {
            // The loop polls every 200 ms. The active window is asked for on the UI thread because
            // getActiveWorkbenchWindow returns null when called from any other thread.
            while (!PlatformUI.isWorkbenchRunning()
                    || PlatformUI.getWorkbench().getDisplay().syncCall(
                            () -> PlatformUI.getWorkbench().getActiveWorkbenchWindow()) == null) {
                Thread.sleep(200);
            }
            // The search view starts the UI plug-in on the UI thread, as it does for a user; the
            // test classes would start it on this thread, where its images cannot be made.
            PlatformUI.getWorkbench().getDisplay().syncCall(() -> PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getActivePage().showView(VIEW));
            Bundle bundle = FrameworkUtil.getBundle(getClass());
            List<DiscoverySelector> selectors = new ArrayList<>();
            // Test classes are searched for recursively below the package folder. findEntries
            // returns null when nothing matches, which the loop condition allows for.
            Enumeration<URL> entries = bundle.findEntries("org/jvnet/lookout/tests", "*Test.class", true);
            while (entries != null && entries.hasMoreElements()) {
                String path = entries.nextElement().getPath();
                // For example, /org/jvnet/lookout/tests/ViewTest.class loses the leading slash and
                // the six characters of .class, and its slashes become dots. The class is loaded
                // through the bundle, so it resolves the bundle's own dependencies.
                selectors.add(selectClass(bundle.loadClass(path.substring(1, path.length() - 6).replace('/', '.'))));
            }
            // The context class loader is set so that JUnit's reflective lookups through the
            // thread's context loader find this bundle's classes.
            Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
            // Every auto-registration is off, so the launcher uses only the Jupiter engine added
            // here and the listeners passed to execute.
            Launcher launcher = LauncherFactory.create(LauncherConfig.builder()
                    .enableTestEngineAutoRegistration(false)
                    .enableLauncherSessionListenerAutoRegistration(false)
                    .enableLauncherDiscoveryListenerAutoRegistration(false)
                    .enablePostDiscoveryFilterAutoRegistration(false)
                    .enableTestExecutionListenerAutoRegistration(false)
                    .addTestEngines(new JupiterTestEngine()).build());
            SummaryGeneratingListener listener = new SummaryGeneratingListener();
            // This parameter makes Jupiter order classes by @Order: StartTest (1) runs first,
            // StopTest (Integer.MAX_VALUE) runs last, and classes without the annotation run
            // between them.
            launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors)
                    .configurationParameter("junit.jupiter.testclass.order.default",
                            "org.junit.jupiter.api.ClassOrderer$OrderAnnotation").build(), listener,
                    new TestExecutionListener() {
                        @Override
                        public void executionFinished(TestIdentifier test, TestExecutionResult result) {
                            // Only actual tests are printed, one line each with status and unique
                            // id, not their containers such as classes and the engine.
                            if (test.isTest()) {
                                System.out.println(result.getStatus() + " " + test.getUniqueId());
                            }
                        }
                    });
            summary = listener.getSummary();
            // Each failure is printed with at most 15 stack trace lines.
            summary.printFailuresTo(new PrintWriter(System.out), 15);
            System.out.println(summary.getTestsSucceededCount() + " passed, " + summary.getTotalFailureCount()
                    + " failed");
        } catch (Throwable e) {
            // The throwable is printed rather than rethrown, so the finally block still closes the
            // workbench. If it was thrown before the summary was stored, start returns 1.
            e.printStackTrace();
        } finally {
            // asyncExec is used so this thread does not wait for the close, which ends the event
            // loop that start is blocked in.
            Display display = PlatformUI.getWorkbench().getDisplay();
            display.asyncExec(() -> PlatformUI.getWorkbench().close());
        }
    }
}
