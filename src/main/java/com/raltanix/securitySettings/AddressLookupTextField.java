/*
 * Turns typed place text into GeoParameter suggestions fetched from a geocoding web service.
 * Typing fires the immediate listener, which refreshes the suggestion index. The suggestion
 * engine's indexSource and createToken hooks delegate to this field. indexSource gets raw results
 * from makeServerCall and converts them into GeoParameter values, and createToken wraps each value
 * for display. Lookups run on a background executor and write into cachedValues, so a lookup's
 * results usually appear on a later indexing pass rather than the one that started it.
 */
package com.raltanix.securitySettings;

import com.raltanix.apigateway.HttpURLConnectionWrapper;
import com.raltanix.autoComplete.AutoCompletionTextField;
import com.raltanix.autoComplete.AutoCompletionTextFieldListener;
import com.raltanix.autoComplete.PreSortedSuggestionEngine;
import com.raltanix.autoComplete.Token;
import com.raltanix.mentalrep.MentalRep;
import com.raltanix.mentalrep.O;
import com.raltanix.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

public class AddressLookupTextField extends AutoCompletionTextField<GeoParameter> {

	/**
	 * The last submitted lookup task; no new lookup is submitted while it is still running.
	 */
	private Future<?> future;
	
	private final String BASE_URL = "https://nominatim.openstreetmap.org/?format=json&addressdetails=1&countrycodes=us&q=";
	
	private List<Token<GeoParameter>> selectionTemp = new ArrayList<>();
	
	/**
	 * Copy-on-write, so indexSource can iterate while the background task clears and refills it;
	 * holds the last non-empty response.
	 */
	private List<Map<String, Object>> cachedValues = new CopyOnWriteArrayList<>();
	
	/**
	 * Time of the last successful non-empty lookup; it starts at 0, so the first lookup is never
	 * throttled.
	 */
	private AtomicLong lastServerCall = new AtomicLong(0);
	
	public AddressLookupTextField() {
		super("City, State or Address");
		
		this.addImmediateListener(new AutoCompletionTextFieldListener() {
			public void action(boolean usedKeyboard) {
				AddressLookupTextField.this.getSuggestionManager().updateIndex();
				updateMenu();
			}
		});
		setMaxItems(1);
		setListenerDelay(500);
		// The engine's hooks call back into this field, so indexing and token creation use its
		// lookup and its GeoParameter conversion.
		getSuggestionManager().setSuggestionEngine(new PreSortedSuggestionEngine<GeoParameter>() {

			public Set<GeoParameter> indexSource(Set<GeoParameter> source) {
				return AddressLookupTextField.this.indexSource(source);
			}

			public Token<GeoParameter> createToken(GeoParameter value) {
				return AddressLookupTextField.this.createToken(value);
			}
		});
	}
	
	public GeoParameter getSelected() {
		// The reused list is cleared first so tokens from an earlier call are not returned; only
		// the first selected token counts, and the result is null when nothing is selected.
		this.selectionTemp.clear();
		getSelectedTokens(this.selectionTemp);
		if(this.selectionTemp.isEmpty()) {
			return null;
		}
		return this.selectionTemp.get(0).getValue();
	}

	/**
	 * Example URL call. Returns JSON: https://nominatim.openstreetmap.org/?format=json&addressdetails=1&countrycodes=us&q=Indianapolis
	 * @param query
	 */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> makeServerCall(String query) {
		// Returns the existing cache without a request when the text is under 4 characters, the
		// last success was at most 1100 ms ago, or an earlier task is unfinished; for example,
		// "Indy" with the last call 2000 ms ago and no running task submits a request.
		if(getText().length() < 4 || (System.currentTimeMillis() - this.lastServerCall.get()) <= 1100 
				|| (Utils.nonNull(this.future) && !this.future.isDone())) {
			return this.cachedValues;
		}
		this.future = MentalRep.getExecutor().submit(new Runnable() {
			public void run() {
				try {
					// Rechecked when the task runs, since lastServerCall may have changed after
					// the check on the calling thread.
					if((System.currentTimeMillis() - AddressLookupTextField.this.lastServerCall.get()) < 1100) {
						return;
					}
					List<Map<String, Object>> response = HttpURLConnectionWrapper.sendGetRequest(
							    AddressLookupTextField.this.BASE_URL + URLEncoder.encode(query, "UTF-8"), List.class);
					// An empty response leaves both the previous cache and the timestamp
					// unchanged.
					if(response.isEmpty()) {
						return;
					}
					AddressLookupTextField.this.cachedValues.clear();
					AddressLookupTextField.this.cachedValues.addAll(response);
					
					if((System.currentTimeMillis() - AddressLookupTextField.this.lastServerCall.get()) < 1000) {
						O.e("CALLED SERVER TOO EARLY");
					}
					// Only a successful non-empty response updates the timestamp; exceptions are
					// logged by the catch and leave it as it was.
					AddressLookupTextField.this.lastServerCall.set(System.currentTimeMillis());
				} catch (Exception e) {
					MentalRep.log(e);
				}
			}
		});
		
		// Returned at once, before the submitted task finishes, so the caller sees earlier
		// lookups' results.
		return this.cachedValues;
	}

	public Set<GeoParameter> indexSource(Set<GeoParameter> sets) {
		List<Map<String, Object>> locations = makeServerCall(getText());
		
		for(Map<String, Object> location : locations) {
			// Only entries with a non-null class that Utils.equals matches against boundary or
			// place become suggestions.
			if(Utils.nonNull(location.get("class")) && Utils.equals(location.get("class"), "boundary", "place")) {
				// A kept entry must have place_id parsable as an int, an address map, lat and lon
				// parsable as doubles, and display_name; otherwise an exception is thrown here.
				GeoParameter newValue = new GeoParameter(Integer.parseInt(location.get("place_id").toString()));
				
				@SuppressWarnings("unchecked")
				Map<String, String> addy = ((Map<String, String>)location.get("address"));
				newValue.setCity(addy.get("city"));
				newValue.setState(addy.get("state"));
				newValue.setCountry(addy.get("country_code"));
				newValue.setLat(Double.parseDouble(location.get("lat").toString()));
				newValue.setLon(Double.parseDouble(location.get("lon").toString()));
				newValue.setHumanName((String)location.get("display_name"));
				if(Utils.nonNull(location.get("postcode"))) {
					newValue.setPostalCode(location.get("postcode").toString());
				}
				
				// Set membership goes by GeoParameter equality, which compares place ID only, so a
				// place returned twice is added once.
				sets.add(newValue);
			}
		}
		
		return sets;
	}

	public Token<GeoParameter> createToken(GeoParameter value) {
		// The token's label is the display name, and its value is the GeoParameter itself.
		return new Token<GeoParameter>(value.getHumanName()) {
			public GeoParameter getValue() {
				return value;
			}
		};
	}
}
