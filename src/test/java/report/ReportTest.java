/*
 * Unit tests of the report value classes: equality and hashing of ReportAddMeta, what the short
 * constructors leave unset, and which constructor arguments must not be null.
 */
package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import core.DevicePreferences;

public class ReportTest {

    @Test
    public void reportAddMetaIsEqualByItsFlagsAndWorksAsAMapKey() {
        Map<ReportAddMeta, String> requests = new HashMap<>();
        requests.put(new ReportAddMeta(true, false), "close");
        assertEquals("close", requests.get(new ReportAddMeta(true, false)));
        assertNull(requests.get(new ReportAddMeta(false, true)));
        Set<Integer> hashes = new HashSet<>();
        for (boolean close : new boolean[] {false, true}) {
            for (boolean auth : new boolean[] {false, true}) {
                // Builds all four flag pairs; the assertion below needs four distinct hashes, so
                // no two combinations collide as map keys.
                hashes.add(new ReportAddMeta(close, auth).hashCode());
            }
        }
        assertEquals(Set.of(0, 1, 31, 32), hashes);
    }

    @Test
    public void shortConstructorsLeaveTheRestEmpty() {
        BatchMeta meta = new BatchMeta(null, null, null, List.of());
        // The short BatchMeta constructor leaves attributes null and enabled false.
        assertNull(meta.getAttributes());
        assertFalse(meta.isEnabled());
        SyncMeta sync = new SyncMeta(1, 60, "");
        assertNull(sync.getExtras());
        // An empty syncType prints as '' and the missing extras as null.
        assertEquals("SyncMeta(id=1, syncInterval=60, syncType='', extras=null)", sync.toString());
        List<Object> points = new ArrayList<>();
        BatchData batch = new BatchData(points, meta, new SdkIdentifiers());
        // Adding to the list after construction still shows up through getDataPoints, so BatchData
        // keeps the list it is given rather than a copy.
        points.add("later");
        assertEquals(List.of("later"), batch.getDataPoints());
    }

    @Test
    public void requiredArgumentsAreChecked() {
        DevicePreferences preferences = new DevicePreferences();
        // Each call passes null for exactly one argument that must be present, while the other
        // arguments stay valid, so the NullPointerException can only come from that argument.
        assertThrows(NullPointerException.class, () -> new BatchData(null, new BatchMeta(null, null, null, List.of()), new SdkIdentifiers()));
        assertThrows(NullPointerException.class, () -> new BatchMeta(preferences, "b", "t", null));
        assertThrows(NullPointerException.class, () -> new RequestData("b", null, preferences, List.of()));
        assertThrows(NullPointerException.class, () -> new RequestData("b", "t", null, List.of()));
        assertThrows(NullPointerException.class, () -> new SyncMeta(1, 60, null));
    }
}
