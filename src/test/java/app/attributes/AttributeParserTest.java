/*
 * Tests parseAttributes, which takes raw attributes, location attributes and string attributes as
 * JSON text plus a seal flag, and returns one Attributes. The Robolectric runner supplies the
 * Android org.json classes.
 */
package app.attributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import properties.Attributes;
import properties.LatLng;

@RunWith(RobolectricTestRunner.class)
public class AttributeParserTest {
    private final AttributeParser parser = new AttributeParser();

    @Test
    public void rawLocationAndStringBecomeOneSealedBagInThatOrder() throws Exception {
        // The last argument true seals the result, and the final assertion relies on that.
        Attributes attributes = parser.parseAttributes("{\"count\":3}",
                "{\"home\":{\"latitude\":1.5,\"longitude\":-2.5}}", "{\"plan\":\"gold\"}", true);
        JSONObject values = attributes.toJson().getJSONObject("attributes");
        List<String> keys = new ArrayList<>();
        for (Iterator<String> key = values.keys(); key.hasNext(); ) {
            keys.add(key.next());
        }
        assertEquals(List.of("count", "home", "plan"), keys);
        assertEquals(3, values.get("count"));
        // A location object becomes a LatLng value rather than a nested JSON object.
        assertEquals(-2.5, ((LatLng) values.get("home")).longitude, 0);
        assertEquals("gold", values.get("plan"));
        assertThrows(IllegalStateException.class, () -> attributes.putString("late", "x"));
    }

    @Test
    public void nullBlankOrInvalidInputAddsNothing() throws Exception {
        // Null, blank and unparsable input are skipped silently, unlike the malformed location in
        // the last test.
        Attributes attributes = parser.parseAttributes(null, "  ", "not json", false);
        assertEquals(0, attributes.toJson().getJSONObject("attributes").length());
        // With seal false, later changes still succeed.
        attributes.putString("later", "allowed");
    }

    @Test
    public void locationWithoutLatitudeThrows() {
        // A location object missing a coordinate throws instead of being skipped.
        assertThrows(JSONException.class, () -> parser.parseAttributes(null, "{\"home\":{\"longitude\":2}}", null, false));
    }
}
