/*
 * Records ad clicks that arrive as "AD_CLICKED" start intents and decides whether ads may still be
 * shown today. Each click is queued, and also counted in a JSON preference that stores the time of
 * the first click. A Handler on the main thread then runs AdClickUpdateTask, which takes one queue
 * entry per pass and sends an update request to the ad API while a network is up. The
 * isAdClickUpdating flag lets only one drain loop be posted at a time. A server status of 1 stops
 * the service, and onDestroy then cancels pending calls and empties the queue. canShowAd reads the
 * same preferences and clears the count once the calendar day has changed.
 */
package com.fentetro.player.ad;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import apps.videohdbh.player.R;

import com.google.gson.Gson;
import com.fentetro.player.api.ApiFactory;
import com.fentetro.player.api.RxApiCallHelper;
import com.fentetro.player.api.request.UpdateAdMobRequest;
import com.fentetro.player.api.response.UpdateAdMobResp;
import com.fentetro.player.api.service.AdApiServices;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import retrofit2.Response;

public class AdClickUpdateService extends Service {
    static final String TAG = AdClickUpdateService.class.getSimpleName();

    /**
     * Holds every API subscription still in flight, so onDestroy can cancel them all at once.
     */
    private CompositeDisposable mDisposable;
    /**
     * Pending clicks, one IP string per click; capacity is 100, and add throws
     * IllegalStateException if a click arrives while 100 entries are still waiting.
     */
    private BlockingQueue<String> mQueue = new ArrayBlockingQueue<>(100);
    private AdClickUpdateTask mAdClickUpdateTask;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the service, which is the main thread; the task runs there, and only that thread
     * touches the queue.
     */
    private Handler mAdClickUpdateHandler = new Handler();
    /**
     * True while a drain loop is posted; the task clears it when it finds the queue empty, so the
     * next click posts a new loop.
     */
    private boolean isAdClickUpdating;

    @Override
    public void onCreate() {
        super.onCreate();
        mDisposable = new CompositeDisposable();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // An intent with no action, including a null intent from a sticky restart, does
            // nothing.
            if (!TextUtils.isEmpty(action)) {
                Log.e(TAG, "onStartCommand: " + action);
                switch (action) {
                    case "AD_CLICKED":
                        // Ghi nhan submit query lên database
                        // Đưa vào hàng đợi
                        mQueue.add(getIpAddress());
                        // Created lazily and reused for every loop; onDestroy sets it back to
                        // null.
                        if (mAdClickUpdateTask == null)
                            mAdClickUpdateTask = new AdClickUpdateTask();
                        // Posts only when no loop is running; a loop already in progress picks up
                        // the new entry on a later pass.
                        if (!isAdClickUpdating) {
                            isAdClickUpdating = true;
                            mAdClickUpdateHandler.post(mAdClickUpdateTask);
                        }

                        PreferenceHelper mPreferenceHelper = PreferenceHelper.getInstance(getApplicationContext());
                        // Stores a JSON AdClickPreferenceObj; an empty string means no click has
                        // been counted since the last daily reset in canShowAd.
                        String adClickPreference = mPreferenceHelper.getStringValue("KEY_AD_CLICK_PREFERENCE", "");
                        if (!TextUtils.isEmpty(adClickPreference)) {
                            AdClickPreferenceObj adClickPreferenceObj = new Gson().fromJson(adClickPreference, AdClickPreferenceObj.class);
                            if (adClickPreferenceObj != null) {
                                // Example: a stored count of 2 becomes 3, and canShowAd then
                                // returns false for the rest of that day.
                                adClickPreferenceObj.setCount(adClickPreferenceObj.getCount() + 1);
                                mPreferenceHelper.setValue("KEY_AD_CLICK_PREFERENCE", new Gson().toJson(adClickPreferenceObj));
                            }
                        } else {
                            // First click of a period: the object is seeded with the current IP
                            // through withCount(). The time is written only here, so
                            // KEY_AD_CLICK_TIME_PREFERENCE marks the first click, not the latest
                            // one.
                            AdClickPreferenceObj adClickPreferenceObj = new AdClickPreferenceObj().withIp(getIpAddress()).withCount();
                            mPreferenceHelper.setValue("KEY_AD_CLICK_PREFERENCE", new Gson().toJson(adClickPreferenceObj));
                            mPreferenceHelper.setValue("KEY_AD_CLICK_TIME_PREFERENCE", System.currentTimeMillis());
                        }
                        break;
                }
            }
        }

        // Returns the start mode given by the base Service default.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the Wi-Fi IPv4 address in dotted form, or an empty string when no WifiManager is
     * available. Formatter.formatIpAddress reads the int low byte first, so 0x0100A8C0 becomes
     * 192.168.0.1.
     */
    private String getIpAddress() {
        String ipAddress = "";
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null)
            ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        return ipAddress;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null && !mDisposable.isDisposed())
            mDisposable.dispose();

        // Pending clicks are discarded together with the service; they are not stored anywhere.
        mQueue.clear();
        if (mAdClickUpdateTask != null) {
            // Removes a pass that is posted but not yet run, so no loop touches the queue after
            // the service is destroyed.
            mAdClickUpdateHandler.removeCallbacks(mAdClickUpdateTask);
            isAdClickUpdating = false;
            mAdClickUpdateTask = null;
        }
    }

    /**
     * One pass of the drain loop. It reposts itself after each entry it takes, and stops by
     * clearing isAdClickUpdating when it finds the queue empty.
     */
    final class AdClickUpdateTask implements Runnable {

        @Override
        public final void run() {

            // Trong 1 loop:
            if (!mQueue.isEmpty()) {
                try {
                    // The queue was just checked non-empty on the only thread that uses it, so
                    // take does not block here. The returned IP is discarded; the request carries
                    // only the app name and package.
                    mQueue.take();
                    // lấy dữ liệu, ghi lên database
                    ConnectivityManager mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                    // An entry taken while this is false is used up without any request being
                    // sent.
                    boolean hasNetwork = netInfo != null && netInfo.isConnectedOrConnecting() &&
                            mConnectivityManager.getActiveNetworkInfo().isAvailable() &&
                            mConnectivityManager.getActiveNetworkInfo().isConnected();

                    if (hasNetwork) {        // update admob
                        UpdateAdMobRequest mUpdateAdMobRequest = new UpdateAdMobRequest()
                                .withAppname(getString(R.string.app_name))
                                .withBundle("apps.videohdbh.player");


                        Observable<Response<UpdateAdMobResp>> updateAdMobObservable = ApiFactory.newInstance(getApplicationContext())
                                .providesService(AdApiServices.class)
                                .updateAdMob(mUpdateAdMobRequest);
                        mDisposable.add(RxApiCallHelper.call(updateAdMobObservable, new DisposableObserver<Response<UpdateAdMobResp>>() {
                            @Override
                            public void onNext(Response<UpdateAdMobResp> response) {
                                if (response.isSuccessful()) {
                                    UpdateAdMobResp updateAdMobResp = response.body();
                                    if (updateAdMobResp != null) {
                                        int status = updateAdMobResp.getStatus();
                                        Log.e(TAG, "updateAdMobObservable onNext: status " + status);
                                        // Status 1 calls stopSelf, which leads to onDestroy and
                                        // drops any clicks still queued; every other callback only
                                        // logs.
                                        if (status == 1)
                                            stopSelf();
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG, "updateAdMobObservable Error " + e);
                            }

                            @Override
                            public void onComplete() {
                                Log.e(TAG, "updateAdMobObservable onComplete");
                            }
                        }));
                    }

                    // Gọi lại handler để tiếp tục save tiếp theo
                    mAdClickUpdateHandler.post(this);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else
                isAdClickUpdating = false;
        }
    }

    /**
     * Returns false once three or more clicks have been counted on the same calendar day as the
     * first click. Example: with three clicks today the stored count is 3, so it returns false. If
     * the first click was yesterday, the count string is cleared and it returns true.
     */
    public final boolean canShowAd() {
        PreferenceHelper mPreferenceHelper = PreferenceHelper.getInstance(getApplicationContext());
        String adClickPreference = mPreferenceHelper.getStringValue("KEY_AD_CLICK_PREFERENCE", "");
        long adClickTimePreference = mPreferenceHelper.getLongValue("KEY_AD_CLICK_TIME_PREFERENCE");

        // A stored time of 0 or less means no first click was ever recorded, so the day check is
        // skipped.
        if (adClickTimePreference > 0) {
            // so sánh với thời điểm bấm lần đầu tiên
            SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy", Locale.ENGLISH);
            String firstClickDate = dateFormat.format(adClickTimePreference);
            String dateNow = dateFormat.format(System.currentTimeMillis());
            // Dates are compared as day-month-year strings in the default time zone, so the reset
            // happens at local midnight, not 24 hours after the first click. Only the count is
            // cleared; the old time stays until the next click stores a new one.
            if (!firstClickDate.equals(dateNow)) {
                // clear preference
                adClickPreference = "";
                mPreferenceHelper.setValue("KEY_AD_CLICK_PREFERENCE", adClickPreference);
            }
        }

        if (!TextUtils.isEmpty(adClickPreference)) {
            AdClickPreferenceObj adClickPreferenceObj = new Gson().fromJson(adClickPreference, AdClickPreferenceObj.class);
            Log.e(TAG, "canShowAd: " + adClickPreferenceObj.getCount());
            if (adClickPreferenceObj != null && adClickPreferenceObj.getCount() >= 3)
                return false;
        }

        return true;
    }
}
