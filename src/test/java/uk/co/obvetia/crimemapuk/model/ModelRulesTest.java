/*
 * Checks model rules that need no network. For a crime place it covers how the dominant category
 * is picked, how categories are counted and listed, how the date is formatted and how places
 * compare. It also covers how Neighbourhood turns a slug into a title and merges partial JSON, and
 * which postcodes PostcodeLookup accepts. place builds a Crime2 from a first Crime with a fixed
 * name and month, then adds one entry for each category given.
 */
package uk.co.obvetia.crimemapuk.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.obvetia.crimemapuk.R;
import uk.co.obvetia.ravlib.platform.digest.Md5Digest;
import uk.co.obvetia.ravlib.platform.downloader.postcode.PostcodeLookup;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    /**
     * The name and month are fixed so that formattedDate and equality always have the same values
     * to work on.
     */
    private static Crime2 place(CrimeCategory... categories) {
        Crime first = new Crime();
        first.name = "On or near X";
        first.date = "2013-03";
        Crime2 place = new Crime2(first);
        for (CrimeCategory category : categories) {
            place.addCrime(category);
        }
        return place;
    }

    @Test
    public void crimeGroupDominantCategoryCountRowsAndEquality() {
        // An empty place reports NONE, and so does a place holding only NONE and null.
        assertEquals(CrimeCategory.NONE, place().dominantCategory());
        assertEquals(CrimeCategory.NONE, place(CrimeCategory.NONE, null).dominantCategory());
        assertEquals(CrimeCategory.BURGLARY, place(CrimeCategory.BURGLARY, CrimeCategory.BURGLARY).dominantCategory());

        // Burglary is the most frequent category here, yet ALL is the dominant one, so ALL
        // outranks plain counts.
        Crime2 mixed = place(CrimeCategory.OTHER, CrimeCategory.DRUGS, CrimeCategory.BURGLARY, CrimeCategory.BURGLARY,
                CrimeCategory.ALL, CrimeCategory.NONE);
        assertEquals(CrimeCategory.ALL, mixed.dominantCategory());
        assertEquals(2, mixed.countFor(CrimeCategory.BURGLARY));
        assertEquals(0, mixed.countFor(CrimeCategory.ROBBERY));
        // Three rows come back, in the order burglary, drugs, other. ALL and NONE get no row, and
        // the order is not the order of adding, since OTHER was added first.
        ArrayList rows = mixed.getCrimeCounts();
        assertEquals(3, rows.size());
        assertEquals(R.string.burglary, ((CrimeCount) rows.get(0)).nameResId);
        assertEquals("2", ((CrimeCount) rows.get(0)).countText);
        assertEquals(R.drawable.drugs_00, ((CrimeCount) rows.get(1)).iconResId);
        assertEquals(R.string.other_crime, ((CrimeCount) rows.get(2)).nameResId);
        // The month "2013-03" is formatted as "March 2013".
        assertEquals("March 2013", mixed.formattedDate());

        Crime2 nearby = place();
        // Two places that differ only by a ten-thousandth of a degree are not equal, while two
        // built the same way are equal.
        nearby.latitude = 0.0001;
        nearby.longitude = -0.0001;
        assertFalse(place().equals(nearby));
        assertTrue(place().equals(place()));
    }

    @Test
    public void neighbourhoodSlugAndPartialJson() throws Exception {
        Neighbourhood hood = new Neighbourhood();
        // An unset slug gives an empty string. Each word after a hyphen or space starts upper case
        // and the rest is lowered; an apostrophe or a dot does not start a new word, so "o'NEILL
        // st.james" gives "O'Neill St.James".
        assertEquals("", hood.displaySlug());
        hood.slug = "avon-and-somerset";
        assertEquals("Avon And Somerset", hood.displaySlug());
        hood.slug = "o'NEILL st.james";
        assertEquals("O'Neill St.James", hood.displaySlug());

        // A bad longitude does not stop the name and latitude from being read, and a population
        // given as a string is left null.
        hood.fromJson(new JSONObject("{\"name\":\"Town\",\"centre\":{\"latitude\":\"51.5\",\"longitude\":\"bad\"},"
                + "\"population\":\"100\"}"));
        assertEquals("Town", hood.getName());
        assertEquals(51.5, hood.latitude, 0);
        assertNull(hood.population);
        // A second fromJson with only contact details fills in the telephone, leaves email null
        // and keeps the name read earlier.
        hood.fromJson(new JSONObject("{\"contact_details\":{\"telephone\":\"101\"}}"));
        assertEquals("101", hood.telephone);
        assertNull(hood.email);
        assertEquals("Town", hood.getName());
    }

    @Test
    public void postcodeValidationAndDigest() {
        // Postcodes pass with or without the space and in lower case, and GIR 0AA is accepted. The
        // test refuses an empty string, a short inward part, Q as the first letter, C among the
        // inward letters and a double space.
        for (String valid : new String[] { "M1 1AE", "m11ae", "SW1A 1AA", "EC1A 1BB", "B1 1BB", "GIR 0AA", "W1A 0AX" }) {
            assertTrue(valid, PostcodeLookup.isValidPostcode(valid));
        }
        for (String invalid : new String[] { "", "XYZ", "M1 1A", "QA1 1AA", "M1 1AC", "12345", "M1  1AE" }) {
            assertFalse(invalid, PostcodeLookup.isValidPostcode(invalid));
        }
        // md5Hex returns the digest as 32 lowercase hex characters.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Digest.md5Hex("abc".getBytes()));
    }
}
