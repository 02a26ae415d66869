/*
 * Loads one ticket's attribute list for an AttributeView. getTicketAttribute sends only the view's
 * ticket id, sets the use case's callback and runs it. The callback parses the reply into an
 * HttpResult of TicketAttributeList, hands the attributes to onLoadTicketAttribute when the code
 * is 0, and otherwise calls showError. Replies that arrive after the view detaches are ignored.
 */
package com.kf5.sdk.ticket.presenter;

import android.support.v4.util.ArrayMap;

import com.kf5.sdk.system.entity.HttpResult;
import com.kf5.sdk.system.mvp.presenter.BasePresenter;
import com.kf5.sdk.system.mvp.usecase.BaseUseCase.UseCaseCallBack;
import com.kf5.sdk.ticket.model.TicketAttribute;
import com.kf5.sdk.ticket.entity.TicketAttributeList;
import com.kf5.sdk.ticket.mvp.usecase.TicketAttributeUseCase;
import com.kf5.sdk.ticket.mvp.view.AttributeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TicketAttributePresenter extends BasePresenter<AttributeView> {
    private final TicketAttributeUseCase useCase;

    public TicketAttributePresenter(TicketAttributeUseCase useCase) {
        this.useCase = useCase;
    }

    public void getTicketAttribute(){
        checkViewAttached();
        getTcBaseView().showLoading("");
        Map<String,String> params = new ArrayMap<>();
        // String.valueOf turns the id into text, for example 42 becomes "42".
        params.put("ticket_id", String.valueOf(getTcBaseView().getTicketId()));
        useCase.setRequestValues(new TicketAttributeUseCase.TicketAttributeRequest(params));
        useCase.setUseCaseCallBack(new UseCaseCallBack<TicketAttributeUseCase.TicketAttributeResponse>() {
            @Override
            public void onSuccess(TicketAttributeUseCase.TicketAttributeResponse response) {
                if (isViewAttached()){
                    getTcBaseView().hideLoading();
                    try {
                        HttpResult<TicketAttributeList> results = HttpResult.fromJson(response.result,TicketAttributeList.class);
                        // A null parse result hides the spinner and reports nothing else.
                        if (results!=null){
                            int code = results.getCode();
                            if (code ==0) {
                                // Null data or a null inner list gives an empty list, so on code 0
                                // the view always gets a non-null list.
                                List<TicketAttribute> attributes = new ArrayList<>();
                                TicketAttributeList attributeList = results.getData();
                                if (attributeList != null && attributeList.getAttributeList()!=null){
                                    attributes.addAll(attributeList.getAttributeList());
                                }
                                getTcBaseView().onLoadTicketAttribute(attributes);
                            }else{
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
                // Transport failures also use code -1 and carry the use case's error text.
                if (isViewAttached()) {
                    getTcBaseView().hideLoading();
                    getTcBaseView().showError(-1, errorMsg);
                }
            }
        });
        useCase.run();
    }
}
