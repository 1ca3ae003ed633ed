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

	private Neighbourhood neighbourhood;

	protected ArrayList listeners = new ArrayList<ResultsListener>();

	// ----------------------------------------------------------------------------

	private int requestCounter = 0;

	private CrimeDownloadManager() {
	}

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
		if (progress) {
			LocalBroadcastManager.getInstance(RavApplication.getContext())
					.sendBroadcast(new Intent("download_begun"));
		}
		DownloadManager.getInstance().start(r);
	}

	public final synchronized void addListener(ResultsListener l) {
		if (!this.listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public final void requestNeighbourhood(ResultsListener l, LatLng lp,
			final int stage) {

		Logger.verbose(TAG, "requestNeighbourhoodInfo");

		addListener(l);

		// update request id
		requestCounter++;

		// get the neighbourhood info
		String url = "http://policeapi2.rkh.co.uk" + "/api/locate-neighbourhood"
				+ "?q=";
		url += lp.latitude + ",";
		url += lp.longitude;

		startDownload(new NeighbourhoodRequest(url, stage, 2, this,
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

		// if its a stageo request, use request id 0 so we take it to
		// process regardless of the current request
		int thisRequestId = (isStage0 ? 0 : requestCounter);
		startDownload(new CrimesRequest(url, this, thisRequestId), true);
	}

	@Override
	public final void onAttach(Request request) {
		if (request instanceof DatesRequest) {
			String[] dates = ((DatesRequest) request).getDates();
			for (ResultsListener a : (ArrayList<ResultsListener>) listeners) {
				if (a != null) {
					a.onCategoriesLoaded(dates);
				} else {
					Logger.error("CrimeDownloadManager", "null listener");
				}
			}
		} else if (request instanceof CrimesRequest) {
			CrimesRequest crimesrng = (CrimesRequest) request;
			CrimeList list = crimesrng.getCrimes();

			// if this is a stageo request then we send it regardless of the
			// current requestCounter
			int evtRequestId = crimesrng.getStage();

			if (evtRequestId == requestCounter || evtRequestId == 0) {
				for (ResultsListener a : (ArrayList<ResultsListener>) listeners) {
					if (a != null) {
						a.onSelection(list);
					} else {
						Logger.error("CrimeDownloadManager", "null listener");
					}
				}
			}
		} else if (request instanceof NeighbourhoodRequest) {

			NeighbourhoodRequest nr = (NeighbourhoodRequest) request;
			final JSONObject json = nr.getJson();
			final int thisStage = nr.getStage();
			final int pnState = nr.getExtra();

			if (thisStage == 2 && nr.getRequestId() == requestCounter) // reverse
																		// geolocating
																		// the
																		// neighbourhood
																		// code
			{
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

					if (nr.getRequestId() == requestCounter) {

						this.neighbourhood.slug = force;
						this.neighbourhood.id = nbcode;

						final int thisRequestCounter = nr.getRequestId();

						Logger.verbose(TAG,
								"requestNeighbourhoodFriendlyName force='"
										+ force + "'");

						if (thisRequestCounter == requestCounter) {
							// get the neighbourhood info friendly names etc..
							String url = "http://policeapi2.rkh.co.uk" + "/api";
							url += "/" + force;
							url += "/" + nbcode;

							startDownload(new NeighbourhoodRequest(url,
									pnState, 3, this, thisRequestCounter), false);
						}
					}
				}
			} else if (thisStage == 3
					&& nr.getRequestId() == requestCounter) // obtaining the
															// info from the
															// neighbourhood
															// code
			{

				this.neighbourhood.fromJson(json);

				if (nr.getRequestId() == requestCounter) {

					for (ResultsListener a : (ArrayList<ResultsListener>) listeners) {
						if (a != null) {
							a.onItemsLoaded(this.neighbourhood, pnState);
						} else {
							Logger.error("CrimeDownloadManager",
									"null listener");
						}
					}

				}
			}
		}
	}

	public final void requestMonths() {
		Logger.verbose(TAG, "requestMonthData");

		StringBuilder builder = new StringBuilder();
		builder.append("http://policeapi2.rkh.co.uk");
		builder.append("/api/crimes-street-dates");
		String url = builder.toString();

		startDownload(new DatesRequest(url, this), false);
	}

	@Override
	public final void onDetach(Request request) {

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

			ResultsListener dl = (ResultsListener) listenerit.next();
			if (dl != null) {
				dl.onReset();
			} else {
				Logger.error("CrimeDownloadManager", "null listener");
			}

		}
	}

	public final void newRequest() {
		requestCounter++;
	}

}
