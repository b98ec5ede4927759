/*
 * Background work that reverse-geocodes one LatLng into up to five addresses and sends them back
 * through a ResultReceiver. The caller puts the coordinate under LATLNG_DATA_EXTRA and the
 * receiver under RECEIVER in the work intent. onHandleWork stores the receiver in mReceiver and
 * runs the Geocoder. deliverResultToReceiver then sends SUCCESS_RESULT or FAILURE_RESULT, with the
 * address list under RESULT_DATA_KEY. Error text is only logged and never sent.
 */
package com.yuntongxun.plugin.location.ui.googleMap;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.core.app.SafeJobIntentService;

import com.google.android.gms.maps.model.LatLng;
import com.yuntongxun.plugin.common.common.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends SafeJobIntentService {

    private final String TAG = "FetchAddress";
    public static final String PACKAGE_NAME =
            "com.example.mylocationdemo";

    public static final int SUCCESS_RESULT = 0;

    public static final int FAILURE_RESULT = 1;
    public static final int JOB_ID = 0x30;

    /**
     * The extra keys are built from PACKAGE_NAME, so the sender and receiver must use these
     * constants rather than literal strings.
     */
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";

    public static final String RESULT_DATA_KEY = PACKAGE_NAME +
            ".RESULT_DATA_KEY";


    protected ResultReceiver mReceiver;
    public static final String LATLNG_DATA_EXTRA = PACKAGE_NAME + ".LATLNG_DATA_EXTRA";

    public FetchAddressIntentService(String name) {
    }

    public FetchAddressIntentService() {
        this("AddressIntentService");
    }

    /**
     * Relies on mReceiver having been read from the intent first. The bundle always carries a
     * list, which is empty on failure.
     */
    private void deliverResultToReceiver(int resultCode, ArrayList<Address> _address) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(RESULT_DATA_KEY, _address);
        mReceiver.send(resultCode, bundle);
        Log.i("MapsActivity","--deliverResultToReceiver--");
    }

    @Override
    protected void onHandleWork(Intent intent) {
        LogUtil.i("MapsActivity","--onHandleIntent--");

        String errorMessage = "";

        Geocoder geocoder = new Geocoder(
                this, Locale.getDefault());
        LatLng latLng = intent.getParcelableExtra(LATLNG_DATA_EXTRA);
        // Stored before geocoding so that deliverResultToReceiver can reach it on every exit path
        // below.
        mReceiver = intent.getParcelableExtra(RECEIVER);


        List<Address> addresses = null;

        try {
            // The Geocoder blocks during the lookup, which is acceptable because onHandleWork runs
            // off the main thread. The 5 caps the number of results returned.
            addresses = geocoder.getFromLocation(
                    latLng.latitude, latLng.longitude,
                    5);
        } catch (IOException ioException) {

            // Catch network or other I/O problems.
            errorMessage = "service_not_available";

            // Log the error.
            Log.e(TAG, errorMessage);

        } catch (IllegalArgumentException illegalArgumentException) {

            // Catch invalid latitude or longitude values.
            errorMessage = "invalid_lat_long_used";

            // Log the error.
            Log.e(TAG, errorMessage);

        }
        // Copied into an ArrayList because Bundle.putParcelableArrayList takes that type. On
        // failure it stays empty.
        ArrayList<Address> addresses_for_list = new ArrayList<Address>();

        // A caught exception leaves addresses null and errorMessage set, so that case also lands
        // here. The extra log line only marks the case of no match.
        if (addresses == null || addresses.size() == 0) {

            if (errorMessage.isEmpty()) {
                Log.e(TAG, "no_address_found");

            }

            deliverResultToReceiver(FAILURE_RESULT, addresses_for_list);

        } else {

            for (int i = 0; i < addresses.size(); i++) {
                addresses_for_list.add(addresses.get(i));
            }
            Log.i(TAG, "address_found");
            deliverResultToReceiver(SUCCESS_RESULT, addresses_for_list);

        }

    }



}
