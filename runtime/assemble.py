#!/usr/bin/env python3
"""Makes a runnable Eclipse workbench of the bundles that `mvn package` gathered.

Usage: runtime/assemble.py   (after `mvn package`)

runtime/target/workbench/plugins/        every bundle as SYMBOLICNAME_VERSION.jar
runtime/target/workbench/configuration/  config.ini and plugin_customization.ini of the IDE
                                         workbench with the plug-ins
runtime/target/workbench/test-configuration/  the same with the test bundle, whose application
                                         runs the tests inside the workbench
"""
import os
import re
import shutil
import sys
import zipfile

TARGET = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'target')
WORKBENCH = os.path.join(TARGET, 'workbench')
PLUGINS = os.path.join(WORKBENCH, 'plugins')
# started early, at the start levels the Eclipse launcher gives them
STARTS = {'org.eclipse.equinox.common': '@2:start', 'org.apache.felix.scr': '@2:start',
          'org.eclipse.equinox.event': '@2:start', 'org.eclipse.core.runtime': '@4:start'}
# the framework and the launcher are not bundles that the framework installs
NOT_INSTALLED = {'org.eclipse.osgi', 'org.eclipse.equinox.launcher'}


def headers(jar):
    """The main headers of a jar's manifest, or None when the jar has none."""
    with zipfile.ZipFile(jar) as archive:
        try:
            text = archive.read('META-INF/MANIFEST.MF').decode('utf-8')
        except KeyError:
            return None
    result = {}
    for line in re.sub(r'\r?\n ', '', text).splitlines():
        name, _, value = line.partition(':')
        result[name.strip()] = value.strip()
    return result


def copy_bundles(folder):
    """Copies the OSGi bundles of a folder into plugins/ and returns their symbolic names."""
    names = []
    for jar in sorted(os.listdir(folder)):
        manifest = headers(os.path.join(folder, jar))
        if not manifest or 'Bundle-SymbolicName' not in manifest:
            continue  # a plain library such as Batik, which a wrapping bundle holds
        name = manifest['Bundle-SymbolicName'].split(';')[0].strip()
        shutil.copy(os.path.join(folder, jar), os.path.join(PLUGINS, f"{name}_{manifest['Bundle-Version']}.jar"))
        if name not in NOT_INSTALLED:
            names.append(name)
    return names


def write_configuration(folder, names, application, customization):
    os.makedirs(os.path.join(WORKBENCH, folder))
    bundles = ','.join(name + STARTS.get(name, '') for name in names)
    customization_file = os.path.join(WORKBENCH, folder, 'plugin_customization.ini')
    with open(customization_file, 'w') as preferences:
        preferences.write(customization)
    with open(os.path.join(WORKBENCH, folder, 'config.ini'), 'w') as config:
        config.write(f'osgi.bundles={bundles}\n'
                     'osgi.bundles.defaultStartLevel=4\n'
                     f'eclipse.application={application}\n'
                     f'eclipse.pluginCustomization={customization_file}\n')


def main():
    shutil.rmtree(WORKBENCH, ignore_errors=True)
    os.makedirs(PLUGINS)
    names = copy_bundles(os.path.join(TARGET, 'bundles'))
    test_names = copy_bundles(os.path.join(TARGET, 'test-bundles'))
    # the internal web browser opens the results; no welcome page
    customization = 'org.eclipse.ui.browser/browser-choice=0\norg.eclipse.ui/showIntro=false\n'
    write_configuration('configuration', names, 'org.eclipse.ui.ide.workbench', customization)
    # the tests start with the web engine listed as searchable
    write_configuration('test-configuration', names + test_names, 'org.jvnet.lookout.tests.app', customization
                        + 'org.jvnet.lookout.core/SearchableSearchAdapters=org.jvnet.lookout.google.web.adapter\n')


if __name__ == '__main__':
    sys.exit(main())
