package org.jvnet.lookout.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void adaptersAreRead() {
        assertEquals(2, org.jvnet.lookout.core.Plugin.getDefault().getSearchAdapters().size());
    }
}
