/*
 * Parses the street-crime JSON array from a finished download into a CrimeList. It also keeps the
 * request id the manager assigned, which the manager compares with its counter before delivering.
 * parse wraps the bytes in a UTF-8 stream, parseStream builds a Gson JsonReader on it, and
 * parseCrimes walks the array with streaming calls. Only category, location and month are read
 * from each object; every other field is skipped.
 */
package uk.co.obvetia.crimemapuk.download;

import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import uk.co.obvetia.crimemapuk.model.Crime;
import uk.co.obvetia.crimemapuk.model.CrimeCategory;
import uk.co.obvetia.crimemapuk.model.CrimeList;
import uk.co.obvetia.ravlib.core.callbacks.EventListener;
import uk.co.obvetia.ravlib.platform.downloader.JsonProcessor;
import uk.co.obvetia.ravlib.platform.downloader.PlatformError;
import uk.co.obvetia.ravlib.platform.thirdpartywrappers.Tracker;

class CrimesRequest extends JsonProcessor {

	private static final String TAG = CrimesRequest.class.getName();

	private CrimeList crimes;

	/**
	 * 0 marks a stage 0 request, which the manager always delivers; any other value must match its
	 * current counter.
	 */
	private int requestId;

	public CrimesRequest(String url, EventListener listener, int requestId) {
		super(url, listener);

		this.requestId = requestId;
	}

	/**
	 * Returns null when no reader was supplied. Otherwise each object in the top-level array
	 * becomes one Crime, even when it lacks some of the fields read here.
	 */
	private CrimeList parseCrimes(JsonReader jsonReader) throws IOException {

		CrimeList list = null;

		if (jsonReader != null) {

			list = new CrimeList();

			jsonReader.beginArray(); // arrayStart [
			while (jsonReader.hasNext()) {

				Crime crime = new Crime();

				jsonReader.beginObject(); // objectStart {

				while (jsonReader.hasNext()) {
					String token = jsonReader.nextName();

					if (token.equals("category")) {

						token = jsonReader.nextString();

						// A null value keeps NONE.
						CrimeCategory category = CrimeCategory.NONE;
						if (token != null) {
							if (token.equals("anti-social-behaviour")) {
								category = CrimeCategory.ANTI_SOCIAL_BEHAVIOUR;
							} else if (token.equals("other-crime")) {
								category = CrimeCategory.OTHER;
							} else if (token.equals("violent-crime")) {
								category = CrimeCategory.VIOLENT;
							} else if (token.equals("all-crime")) {
								category = CrimeCategory.ALL;
							} else if (token.equals("burglary")) {
								category = CrimeCategory.BURGLARY;
							} else if (token.equals("robbery")) {
								category = CrimeCategory.ROBBERY;
							} else if (token.equals("vehicle-crime")) {
								category = CrimeCategory.VEHICLE;
							} else if (token.equals("criminal-damage-arson")) {
								category = CrimeCategory.ARSON;
							} else if (token.equals("drugs")) {
								category = CrimeCategory.DRUGS;
							} else if (token.equals("other-theft")) {
								category = CrimeCategory.OTHER_THEFT;
							} else if (token.equals("possession-of-weapons")
									|| token.equals("public-disorder-weapons")) {
								// Two different source strings both map to WEAPONS.
								category = CrimeCategory.WEAPONS;
							} else if (token.equals("shoplifting")) {
								category = CrimeCategory.SHOPLIFTING;
							} else if (token.equals("bicycle-theft")) {
								category = CrimeCategory.BIKE_THEFT;
							} else if (token.equals("public-order")) {
								category = CrimeCategory.PUBLIC_ORDER;
							} else if (token.equals("theft-from-the-person")) {
								category = CrimeCategory.PERSON_THEFT;
							} else {
								// Unrecognised strings fall back to OTHER and are reported through
								// Tracker as a NewCategory event, which passes the string along.
								category = CrimeCategory.OTHER;

								Tracker.logEvent("NewCategory", "Category",
										token, null, null, false);
							}
						}
						crime.category = category;

					} else if (token.equals("location")) {

						jsonReader.beginObject(); // objectStart
						while (jsonReader.hasNext()) {

							token = jsonReader.nextName();

							if (token.equals("latitude")) {
								token = jsonReader.nextString();
								// Coordinates are read as strings. A value Double.parseDouble
								// rejects throws, and parse then reports a PlatformError for the
								// whole response.
								crime.latitude = Double.parseDouble(token);
							} else if (token.equals("longitude")) {
								token = jsonReader.nextString();
								crime.longitude = Double.parseDouble(token);
							} else if (token.equals("street")) {

								// Only the street name is kept. Other keys inside street and
								// location are passed over with skipValue so the reader stays
								// aligned with the structure.
								jsonReader.beginObject(); // objectStart

								while (jsonReader.hasNext()) {

									token = jsonReader.nextName();

									if (token.equals("name")) {
										token = jsonReader.nextString();
										crime.name = token;
									} else {
										jsonReader.skipValue();
									}
								}
								jsonReader.endObject(); // objectEnd
							} else {
								jsonReader.skipValue();
							}
						}
						jsonReader.endObject(); // objectEnd
					} else if (token.equals("month")) {
						token = jsonReader.nextString();
						crime.date = token;
					} else {
						jsonReader.skipValue();
					}
				}

				// Each beginObject must be matched by an endObject before the next array element
				// is read, or the reader throws.
				jsonReader.endObject(); // objectEnd }

				// save crime
				if (crime != null) {
					list.crimes.add(crime);
				}
			}
			jsonReader.endArray(); // arrayEnd ]
		}

		return list;

	}

	private CrimeList parseStream(final InputStream stream) throws IOException {

		JsonReader jsonReader = null;

		try {
			jsonReader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the reader could not be built, the exception is only printed and parseCrimes returns
		// null.
		return parseCrimes(jsonReader);
	}

	public final int getRequestId() {
		return requestId;
	}

	@Override
	public final PlatformError parse(byte[] data) {
		PlatformError result = null;
		// An empty byte array skips parsing and returns null without setting crimes, so the
		// manager can hand listeners a null list.
		if (data.length > 0) {

			try {

				ByteArrayInputStream inputStream = new ByteArrayInputStream(
						data);
				crimes = parseStream(inputStream);
			} catch (Exception e) {
				// Any failure, including a malformed number or an unexpected token, clears the
				// inherited json field and returns PlatformError(1, -4).
				e.printStackTrace();
				json = null;
				result = new PlatformError(1, -4);
			}
		}
		return result;
	}

	public final CrimeList getCrimes() {
		return crimes;
	}

}
