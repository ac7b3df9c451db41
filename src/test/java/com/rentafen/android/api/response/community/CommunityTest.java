/*
 * Round-trips a Community through toString and Community.parse field by field. It also checks that
 * parse answers null instead of throwing on empty, null, truncated or non-object input.
 */
package com.rentafen.android.api.response.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** A community is stored per city as its toString and read back with parse. */
public class CommunityTest {

    @Test
    public void toStringIsReadBackByParse() {
        Community c = new Community();
        c.setId("11");
        c.setName("花园小区");
        c.setAddress("中山路1号");
        c.setLat("31.2");
        c.setLng("121.4");
        c.setIsLocationComm(true);

        Community back = Community.parse(c.toString());
        assertEquals("11", back.getId());
        assertEquals("花园小区", back.getName());
        assertEquals("中山路1号", back.getAddress());
        assertEquals("31.2", back.getLat());
        assertEquals("121.4", back.getLng());
        // The flag was set true but comes back false, so isLocationComm is not carried through the
        // stored string.
        assertFalse(back.isLocationComm());
    }

    @Test
    public void emptyOrBrokenInputGivesNull() {
        assertNull(Community.parse(""));
        assertNull(Community.parse(null));
        assertNull(Community.parse("{\"id\":"));
        // A well-formed JSON array is still rejected, because parse needs an object.
        assertNull(Community.parse("[1,2]"));
    }
}
