/*
 * Drives one CreateTicketUseCase for the create-ticket screen using two request types.
 * uploadAttachments sends the view's file list, collects the returned attachment tokens into a
 * JSON array under the key uploads, and hands that map to the view through loadUploadData.
 * createTicket merges the view's params with an optional extra map and submits them. Both methods
 * reconfigure the same use case, setting request values and then a callback before calling run.
 * Each reply is parsed into an HttpResult in which code 0 counts as success, and any other code
 * goes to showError with the server message.
 */
package com.kf5.sdk.ticket.presenter;

import android.support.v4.util.ArrayMap;

import com.kf5.sdk.helpcenter.model.Attachment;
import com.kf5.sdk.system.entity.HttpResult;
import com.kf5.sdk.system.mvp.presenter.BasePresenter;
import com.kf5.sdk.system.mvp.usecase.BaseUseCase.UseCaseCallBack;
import com.kf5.sdk.ticket.entity.AttachmentData;
import com.kf5.sdk.ticket.entity.ReplyData;
import com.kf5.sdk.ticket.mvp.usecase.CreateTicketUseCase;
import com.kf5.sdk.ticket.mvp.view.CreateTicketView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CreateTicketPresenter extends BasePresenter<CreateTicketView> {
    /**
     * Shared by both requests; each method sets fresh request values and a fresh callback on it
     * just before running it.
     */
    private final CreateTicketUseCase useCase;

    public CreateTicketPresenter(CreateTicketUseCase useCase) {
        this.useCase = useCase;
    }

    public void createTicket(Map<String, String> createTicketParams) {
        checkViewAttached();
        getTcBaseView().showLoading("");
        // View params go in first and the argument second, so a key present in both keeps the
        // argument's value; a null argument leaves only the view's params.
        Map<String, String> params = new ArrayMap<>();
        params.putAll(getTcBaseView().getCreateTicketParams());
        if (createTicketParams != null) {
            params.putAll(createTicketParams);
        }
        // Ticket creation sends no files, so the file list slot is null.
        useCase.setRequestValues(new CreateTicketUseCase.CreateTicketRequest(params, null, CreateTicketUseCase.CreateTicketRequestType.CREATE_TICKET));
        useCase.setUseCaseCallBack(new UseCaseCallBack<CreateTicketUseCase.CreateTicketResponse>() {
            @Override
            public void onSuccess(CreateTicketUseCase.CreateTicketResponse response) {
                // A reply that arrives after the view detaches is dropped entirely, hideLoading
                // included.
                if (isViewAttached()) {
                    getTcBaseView().hideLoading();
                    try {
                        HttpResult<ReplyData> results = HttpResult.fromJson(response.result, ReplyData.class);
                        // A null parse result ends with the spinner hidden but with no success or
                        // error shown.
                        if (results != null) {
                            int code = results.getCode();
                            if (code == 0) {
                                getTcBaseView().onCreateTicketSuccess();
                            } else {
                                getTcBaseView().showError(code, results.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures use code -1, the same code onError uses for transport
                        // failures.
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

    public void uploadAttachments() {
        checkViewAttached();
        getTcBaseView().showLoading("");
        // The upload request has an empty params map; only the view's files are sent.
        ArrayMap<String, String> params = new ArrayMap<>();
        useCase.setRequestValues(new CreateTicketUseCase.CreateTicketRequest(params, getTcBaseView().getUploadFileList(), CreateTicketUseCase.CreateTicketRequestType.UPLOAD_ATTACHMENT));
        useCase.setUseCaseCallBack(new UseCaseCallBack<CreateTicketUseCase.CreateTicketResponse>() {
            @Override
            public void onSuccess(CreateTicketUseCase.CreateTicketResponse response) {
                if (isViewAttached()) {
                    getTcBaseView().hideLoading();
                    try {
                        HttpResult<AttachmentData> results = HttpResult.fromJson(response.result, AttachmentData.class);
                        if (results != null) {
                            int code = results.getCode();
                            if (code == 0) {
                                // Missing data or a missing list yields an empty token list
                                // instead of an exception.
                                AttachmentData attachmentData = results.getData();
                                List<Attachment> attachmentList = new ArrayList<>();
                                if (attachmentData != null) {
                                    List<Attachment> list = attachmentData.getAttachmentList();
                                    if (list != null) {
                                        attachmentList.addAll(list);
                                    }
                                }
                                Map<String, String> params = new ArrayMap<>();
                                // Example: tokens a and b give uploads = ["a","b"]; no attachments
                                // give [].
                                JSONArray jsonArray = new JSONArray();
                                for (int i = 0; i < attachmentList.size(); i++) {
                                    // put(index, value) may throw JSONException, which the catch
                                    // below reports as code -1.
                                    jsonArray.put(i, attachmentList.get(i).getToken());
                                }
                                params.put("uploads", jsonArray.toString());
                                // No ticket is created here; the uploads map goes to the view, in
                                // the same shape that createTicket accepts as its extra params.
                                getTcBaseView().loadUploadData(params);
                            } else {
                                getTcBaseView().showError(code, results.getMessage());
                            }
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
