/*
 * Feeds CrimesRequest.parse a JSON array with one street crime for each police category name. It
 * checks the category each name maps to and the location, street name and month read from the
 * first entry. parse returns null on success and returns an error with code -4 for text that is
 * not JSON.
 */
package uk.co.obvetia.crimemapuk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.obvetia.crimemapuk.model.Crime;
import uk.co.obvetia.crimemapuk.model.CrimeCategory;

@RunWith(RobolectricTestRunner.class)
public class CrimesRequestTest {

    @Test
    public void mapsPoliceCategoriesAndReadsLocation() {
        // names and expected are parallel arrays. Both weapons names map to WEAPONS, and the
        // unknown "new-kind" falls back to OTHER, the same as "other-crime".
        String[] names = { "anti-social-behaviour", "other-crime", "violent-crime", "all-crime", "burglary", "robbery",
                "vehicle-crime", "criminal-damage-arson", "drugs", "other-theft", "possession-of-weapons",
                "public-disorder-weapons", "shoplifting", "bicycle-theft", "public-order", "theft-from-the-person", "new-kind" };
        CrimeCategory[] expected = { CrimeCategory.ANTI_SOCIAL_BEHAVIOUR, CrimeCategory.OTHER, CrimeCategory.VIOLENT,
                CrimeCategory.ALL, CrimeCategory.BURGLARY, CrimeCategory.ROBBERY, CrimeCategory.VEHICLE, CrimeCategory.ARSON,
                CrimeCategory.DRUGS, CrimeCategory.OTHER_THEFT, CrimeCategory.WEAPONS, CrimeCategory.WEAPONS,
                CrimeCategory.SHOPLIFTING, CrimeCategory.BIKE_THEFT, CrimeCategory.PUBLIC_ORDER, CrimeCategory.PERSON_THEFT,
                CrimeCategory.OTHER };
        StringBuilder json = new StringBuilder("[");
        for (String name : names) {
            // A comma goes before every entry except the first, because the builder holds only the
            // opening bracket at that point. Every entry has the same location, month and id.
            json.append(json.length() > 1 ? "," : "").append("{\"category\":\"").append(name)
                    .append("\",\"location\":{\"latitude\":\"53.5\",\"longitude\":\"-2.25\",\"street\":{\"id\":7,\"name\":\"On or near X\"}},\"month\":\"2013-03\",\"id\":1}");
        }
        CrimesRequest request = new CrimesRequest("http://example", null, 0);
        // A null result means the parse succeeded, and the crimes are then read through getCrimes.
        assertNull(request.parse(json.append("]").toString().getBytes()));

        for (int i = 0; i < names.length; i++) {
            Crime crime = (Crime) request.getCrimes().crimes.get(i);
            // The category name is the failure message, so a wrong mapping names the input that
            // caused it.
            assertEquals(names[i], expected[i], crime.category);
        }
        Crime crime = (Crime) request.getCrimes().crimes.get(0);
        // Latitude and longitude arrive as JSON strings and must come out as these exact doubles.
        assertEquals(53.5, crime.latitude, 0);
        assertEquals(-2.25, crime.longitude, 0);
        assertEquals("On or near X", crime.name);
        assertEquals("2013-03", crime.date);
        assertEquals(-4, request.parse("{not json".getBytes()).errorCode);
    }
}
