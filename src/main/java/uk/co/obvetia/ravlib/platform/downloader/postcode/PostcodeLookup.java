/*
 * Geocodes a UK postcode through a remote lookup service. The constructor builds the request URL
 * with a digest parameter, and parseCoordinates later turns the body returned by Request.getBytes
 * into latitude and longitude. isValidPostcode is a standalone check that callers can run before
 * creating a lookup.
 */
package uk.co.obvetia.ravlib.platform.downloader.postcode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.obvetia.ravlib.download.Request;
import uk.co.obvetia.ravlib.core.callbacks.EventListener;
import uk.co.obvetia.ravlib.platform.digest.Md5Digest;

public final class PostcodeLookup extends Request {

    // location string
    String postcode;

    // return from postcode lookup
    double latitude = -180;
    double longitude = -180;

    /**
     * Initialises the class
     * @param postcode	the postcode to geocode
     * @param listener	callback to be notified of completion
     */
    public PostcodeLookup(String postcode, EventListener listener) {
        super(listener);
        this.postcode = postcode;
        // Spaces are stripped, so "SW1A 1AA" becomes "SW1A1AA" in both the query and the digest
        // input.
        String pcname = postcode.replaceAll(" ", "");
        String delim = "-SALT-PLACEHOLDER";
        // extra is the MD5 hex of the stripped postcode followed by the fixed delimiter string,
        // and it is sent alongside the postcode.
        String extra = Md5Digest.md5Hex((pcname + delim).getBytes());
        url = "http://proxy.postcodes.example/services/postcodelookup.php?postcode=" + pcname + "&extra=" + extra;
    }

    // Validation of UK postcodes
    static public boolean isValidPostcode(String p) {
        // Accepts GIR 0AA or the standard outward and inward form with at most one space, matched
        // against the whole string and ignoring case; for example "sw1a 1aa" passes.
        String regex = "(GIR 0AA|[A-PR-UWYZ]([0-9]{1,2}|([A-HK-Y][0-9]|[A-HK-Y][0-9]([0-9]|[ABEHMNPRV-Y]))|[0-9][A-HJKPS-UW])\\ ?[0-9][ABD-HJLNP-UW-Z]{2})";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(p);
        return matcher.matches();
    }

    /**
     * @return the latitude
     */
    public final double getLatitude() {
        return latitude;
    }

    /**
     * @return the longitude
     */
    public final double getLongitude() {
        return longitude;
    }

    /**
     * Parses the co-ordinates from the output
     */
    public final void parseCoordinates() {
        // extract the co-ordinates
        String[] coordinates = new String(getBytes()).split(",");
        if (coordinates != null) {
            // A body such as "51.5,-0.12" yields two parts. Any other count leaves both values
            // unchanged, and a non-numeric part makes Double.valueOf throw NumberFormatException.
            if (coordinates.length == 2) {
                latitude = Double.valueOf(coordinates[0]);
                longitude = Double.valueOf(coordinates[1]);
            }
        }
    }

}
