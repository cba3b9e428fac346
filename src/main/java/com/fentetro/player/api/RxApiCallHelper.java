package com.fentetro.player.api;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class RxApiCallHelper {

    /**
     * Runs the call on the io scheduler and delivers its result on the main looper.
     */
    public static <T> Disposable call(Observable<T> observable, DisposableObserver<T> observer) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(new Handler(Looper.getMainLooper())::post))
                .subscribeWith(observer);
    }
}
