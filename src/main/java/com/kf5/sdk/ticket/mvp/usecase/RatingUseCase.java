/*
 * Submits a satisfaction rating by sending the request's parameters through a field-update
 * dispatcher, then wraps the raw reply string in a RatingResponse.
 */
package com.kf5.sdk.ticket.mvp.usecase;

import com.kf5.sdk.system.mvp.usecase.BaseUseCase;
import com.kf5.sdk.ticket.dispatch.DispatcherFactory;

import java.util.Map;

/**
 * 功能介绍：满意度评价
 */
public class RatingUseCase extends BaseUseCase<RatingUseCase.RatingRequest, RatingUseCase.RatingResponse> {

    @Override
    protected void executeUseCase(RatingRequest request) {
        // A new dispatcher is made for each execution, so nothing is kept between ratings.
        DispatcherFactory.newFieldUpdateDispatcher().dispatch(request.params, resultCallback());
    }

    @Override
    protected RatingResponse wrap(String result) {
        return new RatingResponse(result);
    }

    public static class RatingRequest {
        final Map<String, String> params;

        public RatingRequest(Map<String, String> params) {
            this.params = params;
        }
    }

    public static class RatingResponse {
        /**
         * The unparsed reply string that was handed to wrap.
         */
        public final String result;

        RatingResponse(String result) {
            this.result = result;
        }
    }
}
