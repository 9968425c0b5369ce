package com.jd.yocial.baselib.net.response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for the host's base library: runs the call off the main thread and unwraps the
 * envelope. A success emits its data (nothing when the data is null); any other code is an error.
 */
public class ResponseTransformer {

    public static <T> ObservableTransformer<BaseResponse<T>, T> handleResult() {
        return new ObservableTransformer<BaseResponse<T>, T>() {
            @Override
            public ObservableSource<T> apply(Observable<BaseResponse<T>> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .flatMap(new Function<BaseResponse<T>, ObservableSource<T>>() {
                            @Override
                            public ObservableSource<T> apply(BaseResponse<T> response) {
                                if (response.getCode() != 0) {
                                    return Observable.error(new ApiException(response.getCode(), response.getMessage()));
                                }
                                return response.getData() == null ? Observable.<T>empty() : Observable.just(response.getData());
                            }
                        });
            }
        };
    }

    /**
     * A reply whose code is not success.
     */
    public static class ApiException extends RuntimeException {
        public ApiException(int code, String message) {
            super(code + ": " + message);
        }
    }
}
