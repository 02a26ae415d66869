/*
 * Loads a page of feedback items into a FeedBackView. getTicketList copies the view's request
 * params into a new map, sets a callback on the use case and runs it. On code 0 the callback
 * passes a page number and the list of feedback items to onLoadFeedBackList; otherwise it calls
 * showError. Replies that arrive after the view detaches are ignored.
 */
package com.kf5.sdk.ticket.presenter;

import android.support.v4.util.ArrayMap;

import com.kf5.sdk.system.entity.HttpResult;
import com.kf5.sdk.system.mvp.presenter.BasePresenter;
import com.kf5.sdk.system.mvp.usecase.BaseUseCase.UseCaseCallBack;
import com.kf5.sdk.ticket.entity.FeedBackItem;
import com.kf5.sdk.ticket.entity.TicketListData;
import com.kf5.sdk.ticket.mvp.usecase.TicketListUseCase;
import com.kf5.sdk.ticket.mvp.view.FeedBackView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TicketListPresenter extends BasePresenter<FeedBackView> {

    private final TicketListUseCase useCase;

    public TicketListPresenter(TicketListUseCase useCase) {
        this.useCase = useCase;
    }

    public void getTicketList() {
        checkViewAttached();
        getTcBaseView().showLoading("");
        Map<String, String> params = new ArrayMap<>();
        // The view's params are copied entry by entry, so later changes to the view's map do not
        // reach this request.
        params.putAll(getTcBaseView().getRequestParams());
        useCase.setRequestValues(new TicketListUseCase.TicketListRequest(params));
        useCase.setUseCaseCallBack(new UseCaseCallBack<TicketListUseCase.TicketListResponse>() {
            @Override
            public void onSuccess(TicketListUseCase.TicketListResponse response) {
                if (isViewAttached()) {
                    getTcBaseView().hideLoading();
                    try {
                        HttpResult<TicketListData> results = HttpResult.fromJson(response.result, TicketListData.class);
                        // A null parse result hides the spinner and reports nothing more.
                        if (results != null) {
                            int code = results.getCode();
                            if (code == 0) {
                                // These defaults are used when the reply has no data: page 1 and
                                // an empty list.
                                int currentPage = 1;
                                List<FeedBackItem> feedBackItems = new ArrayList<>();
                                TicketListData ticketListData = results.getData();
                                if (ticketListData != null) {
                                    if (ticketListData.getFeedBackItemList() != null) {
                                        feedBackItems.addAll(ticketListData.getFeedBackItemList());
                                    }
                                    // A page of 0 or below becomes 1, for example -1 gives 1 and 2
                                    // stays 2.
                                    currentPage = ticketListData.getCurrentPage() > 0 ? ticketListData.getCurrentPage() : 1;
                                }
                                // On code 0 the view always gets a page of at least 1 and a
                                // non-null list, which may be empty.
                                getTcBaseView().onLoadFeedBackList(currentPage, feedBackItems);
                            } else {
                                getTcBaseView().showError(code, results.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures reach the view as code -1 with the exception's message.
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
