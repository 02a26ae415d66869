/*
 * Sends a ticket rating through RatingUseCase and reports the server's answer to a RatingView. The
 * rating params go to the use case as given; the callback parses the reply into an HttpResult and
 * hands its code and message to onRatingResult.
 */
package com.kf5.sdk.ticket.presenter;

import com.kf5.sdk.system.entity.HttpResult;
import com.kf5.sdk.system.mvp.presenter.BasePresenter;
import com.kf5.sdk.system.mvp.usecase.BaseUseCase.UseCaseCallBack;
import com.kf5.sdk.ticket.mvp.usecase.RatingUseCase;
import com.kf5.sdk.ticket.mvp.view.RatingView;

import java.util.Map;

public class TicketRatingPresenter extends BasePresenter<RatingView> {

    private final RatingUseCase useCase;

    public TicketRatingPresenter(RatingUseCase useCase) {
        this.useCase = useCase;
    }


    public void rating(Map<String, String> ratingParams) {
        checkViewAttached();
        getTcBaseView().showLoading("");
        // ratingParams is passed as given, with nothing added from the view.
        useCase.setRequestValues(new RatingUseCase.RatingRequest(ratingParams));
        useCase.setUseCaseCallBack(new UseCaseCallBack<RatingUseCase.RatingResponse>() {
            @Override
            public void onSuccess(RatingUseCase.RatingResponse response) {
                if (isViewAttached()) {
                    getTcBaseView().hideLoading();
                    try {
                        // The data part is parsed as a plain Object, since only the code and
                        // message are used.
                        HttpResult results = HttpResult.fromJson(response.result, Object.class);
                        if (results != null) {
                            // Any code, 0 or not, goes to onRatingResult, so the view decides what
                            // it means.
                            getTcBaseView().onRatingResult(results.getCode(), results.getMessage());
                        } else {
                            // A null parse result gets code -1 and a fixed failure message.
                            getTcBaseView().onRatingResult(-1, "满意度评价失败！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getTcBaseView().showError(-1, e.getMessage());
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (isViewAttached()) {
                    getTcBaseView().hideLoading();
                    getTcBaseView().showError(-1, errorMsg);
                }
            }
        });
        useCase.run();
    }
}
