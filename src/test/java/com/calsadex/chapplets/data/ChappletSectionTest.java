/*
 * Checks two edge cases of ChappletSection.fromJSON: a complete object whose resource name maps to
 * nothing yields -1, and an object missing a colour field yields null rather than throwing.
 */
package com.calsadex.chapplets.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChappletSectionTest {

    @Test
    public void missingFieldGivesNullAndUnknownResourceGivesMinusOne() throws Exception {
        JSONObject json = new JSONObject()
                .put("text", "Our Father")
                .put("resource", "rosary")
                .put("primaryColor", "#721C1C")
                .put("secondaryColor", "#D86161");
        // All four fields are present, so a section is built and only its resource lookup fails.
        assertEquals(-1, ChappletSection.fromJSON(json).getResource());

        json.remove("secondaryColor");
        assertNull(ChappletSection.fromJSON(json));
    }
}
