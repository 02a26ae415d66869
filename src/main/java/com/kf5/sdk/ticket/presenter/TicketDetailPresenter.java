/*
 * Runs the ticket detail screen: it loads a ticket's comments and summary, and sends replies,
 * uploading attachments first when there are any. All three requests share one
 * TicketDetailUseCase, and each sets new request values and a callback before calling run.
 * replayTicket picks the path. With files in the view's upload list, uploadAttachmentsThenReply
 * uploads them, adds the returned tokens to the reply params under uploads, and starts replyTicket
 * from its own success callback; with no files, replyTicket runs at once. Detail loading shows and
 * hides the loading indicator and reports through showError, while the reply path touches no
 * loading indicator and reports failures through replyTicketError.
 */
package com.kf5.sdk.ticket.presenter;

import android.support.v4.util.ArrayMap;

import com.kf5.sdk.helpcenter.model.Attachment;
import com.kf5.sdk.system.entity.HttpResult;
import com.kf5.sdk.system.mvp.presenter.BasePresenter;
import com.kf5.sdk.system.mvp.usecase.BaseUseCase.UseCaseCallBack;
import com.kf5.sdk.ticket.entity.AttachmentData;
import com.kf5.sdk.ticket.entity.FeedBackItem;
import com.kf5.sdk.ticket.entity.MessageStatus;
import com.kf5.sdk.ticket.entity.ReplyData;
import com.kf5.sdk.ticket.model.TicketComment;
import com.kf5.sdk.ticket.entity.TicketDetailData;
import com.kf5.sdk.ticket.mvp.usecase.TicketDetailUseCase;
import com.kf5.sdk.ticket.mvp.view.TicketDetailView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TicketDetailPresenter extends BasePresenter<TicketDetailView> {
    /**
     * Shared by all three requests; each method sets its own request values and callback on it
     * just before run.
     */
    private final TicketDetailUseCase useCase;

    public TicketDetailPresenter(TicketDetailUseCase useCase) {
        this.useCase = useCase;
    }

    public void loadTicketDetail() {
        checkViewAttached();
        getTcBaseView().showLoading("");
        // ticket_id goes in first and the view's params after it, so a ticket_id among them would
        // override this one.
        Map<String, String> params = new ArrayMap<>();
        params.put("ticket_id", String.valueOf(getTcBaseView().getTicketId()));
        params.putAll(getTcBaseView().getRequestParams());
        // This request form takes no file list, unlike the upload request below.
        useCase.setRequestValues(new TicketDetailUseCase.TicketDetailRequest(params, TicketDetailUseCase.TicketDetailRequestType.GET_TICKET_DETAIL));
        useCase.setUseCaseCallBack(new UseCaseCallBack<TicketDetailUseCase.TicketDetailResponse>() {
            @Override
            public void onSuccess(TicketDetailUseCase.TicketDetailResponse response) {
                // Replies after the view detaches are dropped, hideLoading included.
                if (isViewAttached()) {
                    getTcBaseView().hideLoading();
                    try {
                        HttpResult<TicketDetailData> results = HttpResult.fromJson(response.result, TicketDetailData.class);
                        // A null parse result hides the spinner and reports nothing more.
                        if (results != null) {
                            int code = results.getCode();
                            if (code == 0) {
                                TicketDetailData ticketDetailData = results.getData();
                                // These defaults are used when the reply has no data block: page
                                // 1, no feedback item and an empty comment list.
                                int currentPage = 1;
                                FeedBackItem feedBackItem = null;
                                List<TicketComment> comments = new ArrayList<>();
                                if (ticketDetailData != null) {
                                    if (ticketDetailData.getCommentList() != null) {
                                        // Each server comment is set to MessageStatus.SUCCESS
                                        // before it is listed; the comment objects themselves are
                                        // changed, not copies.
                                        for (TicketComment comment : ticketDetailData.getCommentList()) {
                                            comment.setMessageStatus(MessageStatus.SUCCESS);
                                            comments.add(comment);
                                        }
                                    }
                                    feedBackItem = ticketDetailData.getFeedBackItem();
                                    // A page of 0 or below becomes 1: a page of 0 gives 1, while 3
                                    // stays 3.
                                    currentPage = ticketDetailData.getCurrentPage() > 0 ? ticketDetailData.getCurrentPage() : 1;
                                }
                                // On code 0 the view gets a page of at least 1 and a non-null
                                // list, but the feedback item may be null.
                                getTcBaseView().onLoadTicketDetail(currentPage, feedBackItem, comments);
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

    /**
     * An upload list with more than zero files takes the upload-then-reply path, and an empty one
     * replies at once; the list must not be null, since its size is read directly.
     */
    public void replayTicket(final Map<String, String> replayParams) {
        if (getTcBaseView().getUploadFileList().size()>0){
            uploadAttachmentsThenReply(replayParams);
        } else {
            replyTicket(replayParams);
        }
    }

    private void uploadAttachmentsThenReply(final Map<String, String> replayParams) {
        checkViewAttached();
        ArrayMap<String, String> params = new ArrayMap<>();
        // The upload sends an empty params map along with the view's current file list, which is
        // read again here.
        useCase.setRequestValues(new TicketDetailUseCase.TicketDetailRequest(params, TicketDetailUseCase.TicketDetailRequestType.UPLOAD_ATTACHMENT, getTcBaseView().getUploadFileList()));
        useCase.setUseCaseCallBack(new UseCaseCallBack<TicketDetailUseCase.TicketDetailResponse>() {
            @Override
            public void onSuccess(TicketDetailUseCase.TicketDetailResponse response) {
                // Nothing in this path shows or hides loading; only the view's reply callbacks
                // report the outcome.
                if (isViewAttached()) {
                    try {
                        HttpResult<AttachmentData> results = HttpResult.fromJson(response.result, AttachmentData.class);
                        if (results != null) {
                            int code = results.getCode();
                            if (code == 0) {
                                AttachmentData attachmentData = results.getData();
                                // Missing data or a missing list gives an empty token list, and
                                // uploads is then sent as [].
                                List<Attachment> attachmentList = new ArrayList<>();
                                if (attachmentData != null) {
                                    List<Attachment> list = attachmentData.getAttachmentList();
                                    if (list != null) {
                                        attachmentList.addAll(list);
                                    }
                                }
                                Map<String, String> params = new ArrayMap<>();
                                // Example: tokens t1 and t2 become uploads = ["t1","t2"], the
                                // value added to the reply.
                                JSONArray jsonArray = new JSONArray();
                                for (int i = 0; i < attachmentList.size(); i++) {
                                    jsonArray.put(i, attachmentList.get(i).getToken());
                                }
                                params.put("uploads", jsonArray.toString());
                                // The caller's map is changed in place: uploads is added,
                                // replacing any uploads key already there, and that same map
                                // becomes the reply request.
                                replayParams.putAll(params);
                                // The reply starts only from this success branch, so a failed or
                                // unparsable upload never sends the reply.
                                replyTicket(replayParams);
                            } else {
                                // Upload errors reach the view as a message only, because
                                // replyTicketError takes no code.
                                getTcBaseView().replyTicketError(results.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        getTcBaseView().replyTicketError(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (isViewAttached()) {
                    getTcBaseView().replyTicketError(errorMsg);
                }
            }
        });
        useCase.run();
    }

    private void replyTicket(Map<String, String> params) {
        checkViewAttached();
        // The reply carries no files; any attachment tokens are already in params under uploads.
        useCase.setRequestValues(new TicketDetailUseCase.TicketDetailRequest(params, TicketDetailUseCase.TicketDetailRequestType.REPLY_TICKET));
        useCase.setUseCaseCallBack(new UseCaseCallBack<TicketDetailUseCase.TicketDetailResponse>() {
            @Override
            public void onSuccess(TicketDetailUseCase.TicketDetailResponse response) {
                if (isViewAttached()) {
                    try {
                        HttpResult<ReplyData> results = HttpResult.fromJson(response.result, ReplyData.class);
                        if (results != null) {
                            int code = results.getCode();
                            if (code == 0) {
                                ReplyData replyData = results.getData();
                                FeedBackItem feedBackItem = null;
                                // A successful reply without data still counts as success, with a
                                // null feedback item.
                                if (replyData!=null){
                                    feedBackItem = replyData.getFeedBackItem();
                                }
                                getTcBaseView().replyTicketSuccess(feedBackItem);
                            } else {
                                getTcBaseView().replyTicketError(results.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse failures pass only the exception's message to replyTicketError.
                        getTcBaseView().replyTicketError(e.getMessage());
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (isViewAttached()) {
                    // Transport failures in the reply go through the same replyTicketError call.
                    getTcBaseView().replyTicketError(errorMsg);
                }
            }
        });
        useCase.run();
    }

}
