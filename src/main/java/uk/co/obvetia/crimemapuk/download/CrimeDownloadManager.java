/*
 * Coordinates every crime-map download through one shared instance. The request methods register
 * the caller as a listener, build a query URL from a LatLng, and hand a request to the library
 * DownloadManager with this object as its callback. Results come back through onFinished, which
 * checks the request type and passes the parsed data to every registered ResultsListener. onFailed
 * shows a toast and tells listeners to reset. A counter shared by all requests tags each one, so
 * responses to superseded requests are dropped, and neighbourhood lookups run as two chained
 * downloads, stage 2 then stage 3.
 */
package uk.co.obvetia.crimemapuk.download;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.obvetia.crimemapuk.listeners.ResultsListener;
import uk.co.obvetia.crimemapuk.model.CrimeList;
import uk.co.obvetia.crimemapuk.model.Neighbourhood;
import uk.co.obvetia.ravlib.core.callbacks.EventListener;
import uk.co.obvetia.ravlib.download.DownloadManager;
import uk.co.obvetia.ravlib.download.Request;
import uk.co.obvetia.ravlib.log.Logger;
import uk.co.obvetia.ravlib.platform.ui.RavApplication;

public class CrimeDownloadManager implements EventListener {

	private static final String TAG = CrimeDownloadManager.class.getName();

	// ----------------------------------------------------------------------------

	private static CrimeDownloadManager instance;

	/**
	 * Created while handling a stage 2 neighbourhood response, filled in by the matching stage 3
	 * response, then passed to listeners.
	 */
	private Neighbourhood neighbourhood;

	/**
	 * Every registered listener receives every delivered result, whichever request method
	 * registered it.
	 */
	protected ArrayList listeners = new ArrayList<ResultsListener>();

	// ----------------------------------------------------------------------------

	private int requestCounter = 0;

	private CrimeDownloadManager() {
	}

	/**
	 * The instance is created on the first call and reused afterwards, so all requests share one
	 * counter and one listener list.
	 */
	public static CrimeDownloadManager getInstance() {
		if (instance == null) {
			instance = new CrimeDownloadManager();
		}
		return instance;
	}

	// ----------------------------------------------------------------------------
	// request coordination
	// ----------------------------------------------------------------------------

	private static void startDownload(Request r, boolean progress) {
		// The local download_begun broadcast is sent only when progress is set, and it goes out
		// before the download starts.
		if (progress) {
			LocalBroadcastManager.getInstance(RavApplication.getContext())
					.sendBroadcast(new Intent("download_begun"));
		}
		DownloadManager.getInstance().start(r);
	}

	/**
	 * Uses contains, so a listener already registered (compared by equals) is not added a second
	 * time.
	 */
	public final synchronized void addListener(ResultsListener l) {
		if (!this.listeners.contains(l)) {
			listeners.add(l);
		}
	}

	/**
	 * Starts stage 2 of the neighbourhood lookup. The extra value is carried unchanged through
	 * both stages and handed back with onNeighbourhoodLoaded.
	 */
	public final void requestNeighbourhood(ResultsListener l, LatLng lp,
			final int extra) {

		Logger.verbose(TAG, "requestNeighbourhoodInfo");

		addListener(l);

		// update request id
		requestCounter++;

		// get the neighbourhood info
		String url = "http://policeapi2.rkh.co.uk" + "/api/locate-neighbourhood"
				+ "?q=";
		// The query is latitude then longitude joined by a comma; for example, 52.0 and -1.0 give
		// q=52.0,-1.0.
		url += lp.latitude + ",";
		url += lp.longitude;

		startDownload(new NeighbourhoodRequest(url, extra, 2, this,
				requestCounter), true);
	}

	public final void requestDatedStreetData(ResultsListener l, LatLng lp,
			String date) {
		Logger.verbose(TAG, "requestDatedStreetData");

		addListener(l);

		// update request id
		requestCounter++;

		StringBuilder builder = new StringBuilder();
		builder.append("http://policeapi2.rkh.co.uk");
		builder.append("/api/crimes-street/all-crime");
		builder.append("?lat=").append(lp.latitude);
		builder.append("&lng=").append(lp.longitude);
		if (date != null) {
			builder.append("&date=").append(date);
		}
		String url = builder.toString();

		// Crime responses are delivered only when their id still equals requestCounter, so any
		// newer tagged request causes this one to be dropped.
		startDownload(new CrimesRequest(url, this, requestCounter), true);
	}

	public final void requestStreetData(ResultsListener l, LatLng lp,
			String date, boolean isStage0) {
		Logger.verbose(TAG, "requestStreetData");

		addListener(l);

		// update request id
		requestCounter++;

		StringBuilder builder = new StringBuilder();
		builder.append("http://policeapi2.rkh.co.uk");
		builder.append("/api/crimes-street/all-crime");
		builder.append("?lat=").append(lp.latitude);
		builder.append("&lng=").append(lp.longitude);
		if (date != null) {
			builder.append("&date=").append(date);
		}
		String url = builder.toString();

		// if its a stage 0 request, use request id 0 so we take it to
		// process regardless of the current request
		int thisRequestId = (isStage0 ? 0 : requestCounter);
		// The counter is incremented before every tagged request, so it never yields 0, and
		// onFinished treats id 0 as always current. The counter is still bumped here, which
		// invalidates older pending requests.
		startDownload(new CrimesRequest(url, this, thisRequestId), true);
	}

	/**
	 * Routes a finished download by its concrete type. Dates always reach listeners, and crimes
	 * only when current or stage 0. A neighbourhood response either starts stage 3 or delivers the
	 * finished Neighbourhood.
	 */
	@Override
	public final void onFinished(Request request) {
		if (request instanceof DatesRequest) {
			String[] dates = ((DatesRequest) request).getDates();
			for (ResultsListener listener : (ArrayList<ResultsListener>) listeners) {
				if (listener != null) {
					listener.onMonthsLoaded(dates);
				} else {
					Logger.error("CrimeDownloadManager", "null listener");
				}
			}
		} else if (request instanceof CrimesRequest) {
			CrimesRequest crimesRequest = (CrimesRequest) request;
			CrimeList list = crimesRequest.getCrimes();

			// if this is a stage 0 request then we send it regardless of the
			// current requestCounter
			int evtRequestId = crimesRequest.getRequestId();

			if (evtRequestId == requestCounter || evtRequestId == 0) {
				for (ResultsListener listener : (ArrayList<ResultsListener>) listeners) {
					if (listener != null) {
						listener.onCrimesLoaded(list);
					} else {
						Logger.error("CrimeDownloadManager", "null listener");
					}
				}
			}
		} else if (request instanceof NeighbourhoodRequest) {

			NeighbourhoodRequest neighbourhoodRequest = (NeighbourhoodRequest) request;
			final JSONObject json = neighbourhoodRequest.getJson();
			final int thisStage = neighbourhoodRequest.getStage();
			final int extra = neighbourhoodRequest.getExtra();

			// Stage 2 gives the force and neighbourhood code that cover the point; a response with
			// an outdated id is ignored.
			if (thisStage == 2 && neighbourhoodRequest.getRequestId() == requestCounter) // reverse
																		// geolocating
																		// the
																		// neighbourhood
																		// code
			{
				// The previous neighbourhood is replaced even if parsing below fails. In that case
				// no stage 3 request is made and listeners hear nothing.
				this.neighbourhood = new Neighbourhood();
				String force = null;
				String nbcode = null;

				try {
					force = json.getString("force");
					nbcode = json.getString("neighbourhood");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (force != null && nbcode != null) {

					if (neighbourhoodRequest.getRequestId() == requestCounter) {

						this.neighbourhood.slug = force;
						this.neighbourhood.id = nbcode;

						final int thisRequestCounter = neighbourhoodRequest.getRequestId();

						Logger.verbose(TAG,
								"requestNeighbourhoodFriendlyName force='"
										+ force + "'");

						if (thisRequestCounter == requestCounter) {
							// get the neighbourhood info friendly names etc..
							String url = "http://policeapi2.rkh.co.uk" + "/api";
							url += "/" + force;
							url += "/" + nbcode;

							// Stage 3 keeps the same id and extra, and sends no progress broadcast
							// because the stage 2 request already sent one.
							startDownload(new NeighbourhoodRequest(url,
									extra, 3, this, thisRequestCounter), false);
						}
					}
				}
			} else if (thisStage == 3
					&& neighbourhoodRequest.getRequestId() == requestCounter) // obtaining the
															// info from the
															// neighbourhood
															// code
			{

				// Fills the object created by stage 2. A stage 3 request is only started after
				// stage 2 has set this field for the same id.
				this.neighbourhood.fromJson(json);

				if (neighbourhoodRequest.getRequestId() == requestCounter) {

					for (ResultsListener listener : (ArrayList<ResultsListener>) listeners) {
						if (listener != null) {
							listener.onNeighbourhoodLoaded(this.neighbourhood, extra);
						} else {
							Logger.error("CrimeDownloadManager",
									"null listener");
						}
					}

				}
			}
		}
	}

	/**
	 * The request is not tagged with the counter, so the list of available months is delivered
	 * even after newer requests.
	 */
	public final void requestMonths() {
		Logger.verbose(TAG, "requestMonthData");

		StringBuilder builder = new StringBuilder();
		builder.append("http://policeapi2.rkh.co.uk");
		builder.append("/api/crimes-street-dates");
		String url = builder.toString();

		startDownload(new DatesRequest(url, this), false);
	}

	/**
	 * Shows the result's localisedError when a result exists, otherwise a fixed message, then asks
	 * every listener to reset. Failures are not filtered by request id.
	 */
	@Override
	public final void onFailed(Request request) {

		Logger.error("CrimeDownloadManager", "Failed to download data E["
				+ request.getResult() + "]");
		if (request.getResult() != null) {
			Toast.makeText(RavApplication.getContext(),
					request.getResult().localisedError, Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(RavApplication.getContext(),
					"Error downloading crime data", Toast.LENGTH_SHORT).show();
		}

		Iterator listenerit = this.listeners.iterator();
		while (listenerit.hasNext()) {

			ResultsListener listener = (ResultsListener) listenerit.next();
			if (listener != null) {
				listener.onReset();
			} else {
				Logger.error("CrimeDownloadManager", "null listener");
			}

		}
	}

	/**
	 * Bumps the counter without starting a download. Every pending response is then dropped when
	 * it arrives, except stage 0 crime requests and month lists.
	 */
	public final void newRequest() {
		requestCounter++;
	}

}
