/*
 * Adapts a list of ChatMessage objects to chat rows. getItemViewType sorts each message into one
 * of 14 row kinds from its type string, its role and, for uploads, the file URL. getView then
 * switches on that kind to a create method, which inflates a layout once, builds a holder that
 * tags itself onto the row, and takes the holder back from the tag when the row is reused. Each
 * holder's bind gets the message, its position and the message before it. Voice rows also share
 * pendingIds and resultListener, which redraws the list when a pending id is reported back.
 */
package com.kf5.sdk.im.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.kf5.sdk.R;
import com.kf5.sdk.im.callback.ResultCallback;
import com.kf5.sdk.im.model.ChatMessage;
import com.kf5.sdk.system.base.BaseListAdapter;
import com.kf5.sdk.system.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageListAdapter extends BaseListAdapter<ChatMessage> {
    /**
     * Handed to every voice holder through bind, and only ids present here cause a refresh in
     * resultListener. The adapter itself only removes from this list.
     */
    private List<String> pendingIds = new ArrayList<>();

    public MessageListAdapter(Context context, List<ChatMessage> objects) {
        super(context, objects);
    }

    /**
     * The redraw is posted through runOnUiThread, so onResult can be called from any thread. If
     * the context is not an Activity, the id is still removed but no redraw happens.
     */
    private ResultCallback resultListener = new ResultCallback() {
        @Override
        public void onResult(String id) {
            // Empty or null ids, and ids not in pendingIds, are ignored. List.remove(Object) drops
            // only the first match, so an id listed twice needs one callback per copy.
            if (!TextUtils.isEmpty(id)) {
                if (pendingIds != null && pendingIds.contains(id)) {
                    pendingIds.remove(id);
                    if (context != null && context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Checks run in this order. System and queue types win over any role. Then the role chooses
     * between the visitor and agent tables. A robot role gives 10 whatever the type. Anything else
     * stays -1 and is drawn by createDefaultView. Example: role agent, type chat.upload, with a
     * URL that DisplayUtil.isAudioFile accepts, gives 5.
     */
    @Override
    public int getItemViewType(int position) {
        ChatMessage message = getItem(position);
        int type = -1;
        String role = message.getRole();
        String contentType = message.getMessageType();
        if (TextUtils.equals(contentType, "chat.system")) {
            type = 8;
            return type;
        }
        if (TextUtils.equals(contentType, "queue.waiting")) {
            type = 11;
            return type;
        }
        if (TextUtils.equals("visitor", role)) {
            switch (contentType) {
                case "chat.msg":
                    type = 1;
                    return type;
                case "chat.upload":
                    // For uploads the URL decides: the image test runs first, then audio, and any
                    // other file falls back to 6. A URL that would pass both tests counts as an
                    // image.
                    String path = message.getUpload().getUrl();
                    if (DisplayUtil.isImageFile(path)) {
                        type = 2;
                        return type;
                    } else if (DisplayUtil.isAudioFile(path)) {
                        type = 4;
                        return type;
                    } else {
                        type = 6;
                        return type;
                    }
                case "chat.ai_send":
                    type = 9;
                    return type;
                // There is no return here. The case falls into default, whose break leaves type at
                // 13, and the return after the switch hands it back.
                case "chat.custom":
                    type = 13;
                default:
                    break;
            }
            return type;
        } else if (TextUtils.equals("agent", role)) {
            switch (contentType) {
                case "chat.msg":
                    type = 0;
                    return type;
                case "chat.upload":
                    String path = message.getUpload().getUrl();
                    if (DisplayUtil.isImageFile(path)) {
                        type = 3;
                        return type;
                    } else if (DisplayUtil.isAudioFile(path)) {
                        type = 5;
                        return type;
                    } else {
                        type = 7;
                        return type;
                    }
                case "chat.ai_receive":
                    type = 10;
                    return type;
                case "chat.custom":
                    type = 12;
                    return type;
                default:
                    break;
            }

            return type;
        } else if (TextUtils.equals("robot", role)) {
            type = 10;
            return type;
        }
        return type;
    }

    /**
     * This count must cover every value getItemViewType hands out for recycling (0 to 13).
     * ListView keeps one scrap pool per type, and that is what makes the tag casts in the create
     * methods match the reused row. -1 is ListView's ignore value, so default rows are not pooled.
     */
    @Override
    public int getViewTypeCount() {
        // 0 渠道座席文本消息 1 来访者文本消息 2 来访者图片消息 3 渠道座席图片消息 4 来访者语音消息 5 渠道座席语音消息 6 来访者文本消息文件消息 7 渠道座席文本消息文件消息 8 系统消息 9发送机器人消息 10 接收机器人消息 11 排队消息 12 渠道座席定制消息 13 来访者定制消息
        return 14;
    }

    /**
     * Looks up the type once and routes to the matching create method. Several kinds share a
     * layout (types 0, 7 and 10 all use the left text layout) but have separate holder classes,
     * which works only because rows are recycled per type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ChatMessage message = getItem(position);
        View view;
        switch (viewType) {
            case 0:
                view = createAgentTextView(position, convertView, parent, message);
                break;
            case 1:
                view = createVisitorTextView(position, convertView, parent, message);
                break;
            case 2:
                view = createImageRightView(position, convertView, parent, message);
                break;
            case 3:
                view = createImageLeftView(position, convertView, parent, message);
                break;
            case 4:
                view = createVoiceRightView(position, convertView, parent, message);
                break;
            case 5:
                view = createVoiceLeftView(position, convertView, parent, message);
                break;
            case 6:
                view = createTextRightView(position, convertView, parent, message);
                break;
            case 7:
                view = createTextLeftView(position, convertView, parent, message);
                break;
            case 8:
                view = createSystemView(position, convertView, parent, message);
                break;
            case 9:
                view = createAiSendView(position, convertView, parent, message);
                break;
            case 10:
                view = createAiReceiveView(position, convertView, parent, message);
                break;
            case 11:
                view = createQueueView(position, convertView, parent, message);
                break;
            // Type 12 (agent custom) uses the left custom layout with CustomMessageHolder. Type 13
            // (visitor custom) uses the right one with AgentCustomHolder.
            case 12:
                view = createCustomLeftView(position, convertView, parent, message);
                break;
            case 13:
                view = createCustomRightView(position, convertView, parent, message);
                break;
            default:
                view = createDefaultView(position, convertView, parent);
                break;
        }
        return view;
    }

    /**
     * Every create method follows the same pattern: inflate and build the holder when convertView
     * is null, otherwise cast the tag. A row reused from another type would make the cast fail, so
     * the type mapping and the tag must agree.
     */
    private View createCustomLeftView(int position, View convertView, ViewGroup parent, ChatMessage message) {
        CustomMessageHolder holder;
        if (convertView == null) {
            convertView=inflateLayout(R.layout.kf5_message_item_with_custom_left,parent);
            holder=new CustomMessageHolder(convertView);
        }else {
            holder= (CustomMessageHolder) convertView.getTag();
        }
        // getItem(position - 1) gives the previous message as lastMessage. For the first row the
        // index is -1, and what comes back then depends on BaseListAdapter.getItem.
        holder.bind(message,position,getItem(position-1));
        return convertView;
    }

    private View createCustomRightView(int position, View convertView, ViewGroup parent, ChatMessage message) {
        AgentCustomHolder holder;
        if (convertView == null) {
            convertView=inflateLayout(R.layout.kf5_message_item_with_custom_right,parent);
            holder = new AgentCustomHolder(convertView);
        }else{
            holder= (AgentCustomHolder) convertView.getTag();
        }
        holder.bind(message,position,getItem(position-1));
        return convertView;
    }

    //默认类型
    private View createDefaultView(int position, View convertView, ViewGroup parent) {
        // Nothing is bound for unknown messages, but a new row still gets a DefaultHolder as its
        // tag.
        if (convertView == null) {
            DefaultHolder holder=new DefaultHolder();
            convertView=inflateLayout(R.layout.kf5_message_with_default,parent);
            convertView.setTag(holder);
        }else {
           DefaultHolder holder= (DefaultHolder) convertView.getTag();
        }
        return convertView;
    }
    //渠道座席文件左侧（聊天内容接收）
    private View createTextLeftView(int position, View convertView, ViewGroup parent, ChatMessage message) {
        TextMessageHolder holder;
        if (convertView == null) {
            convertView=inflateLayout(R.layout.kf5_message_item_with_text_left,parent);
            holder=new TextMessageHolder(convertView);
        }else {
            holder= (TextMessageHolder) convertView.getTag();
        }
        holder.bind(message,position,getItem(position-1));
        return convertView;
    }

    //来访者文件右侧（聊天内容发送）
    private View createTextRightView(int position, View convertView, ViewGroup parent, ChatMessage message) {
        TextSendingHolder holder;
        if (convertView == null) {
            convertView=inflateLayout(R.layout.kf5_message_item_with_text_right,parent);
            holder=new TextSendingHolder(convertView);
        }else {
            holder= (TextSendingHolder) convertView.getTag();
        }
        holder.bind(message,position,getItem(position-1));
        return convertView;
    }

    //左侧语音
    private View createVoiceLeftView(final int position, View convertView, ViewGroup parent, ChatMessage message) {
        AgentVoiceHolder holder;
        if (convertView == null) {
            convertView=inflateLayout(R.layout.kf5_message_item_with_voice_left,parent);
            holder=new AgentVoiceHolder(convertView);
        }else {
            holder= (AgentVoiceHolder) convertView.getTag();
        }
        // Only the two voice create methods pass pendingIds and resultListener, so only voice
        // results lead to a redraw of the whole list.
        holder.bind(message,position,getItem(position-1),pendingIds,resultListener);
        return convertView;
    }

    //右侧语音
    private View createVoiceRightView(final int position, View convertView, ViewGroup parent, ChatMessage message) {
        VisitorVoiceHolder holder;
        if (convertView == null) {
            convertView=inflateLayout(R.layout.kf5_message_item_with_voice_right,parent);
            holder=new VisitorVoiceHolder(convertView);
        }else {
            holder= (VisitorVoiceHolder) convertView.getTag();
        }
        holder.bind(message,position,getItem(position-1),pendingIds,resultListener);
        return convertView;
    }
    //左侧图片
    private View createImageLeftView(final int position, View convertView, ViewGroup parent, ChatMessage message) {
        ImageMessageHolder holder;
        if (convertView == null) {
            convertView=inflateLayout(R.layout.kf5_message_item_with_image_left,parent);
            holder=new ImageMessageHolder(convertView);
        }else {
            holder= (ImageMessageHolder) convertView.getTag();
        }
        // Image holders receive the adapter itself instead of the shared id list.
        holder.bind(message,position,getItem(position-1),this);
        return convertView;
    }
    //右侧图片
    private View createImageRightView(final int position, View convertView, ViewGroup parent, ChatMessage message) {
        ImageSendingHolder holder;
        if (convertView == null) {
            convertView=inflateLayout(R.layout.kf5_message_item_with_image_right,parent);
            holder=new ImageSendingHolder(convertView);
        }else {
            holder= (ImageSendingHolder) convertView.getTag();
        }
        holder.bind(message,position,getItem(position-1),this);
        return convertView;
    }
    //左侧渠道座席文本
    private View createAgentTextView(int position, View convertView, ViewGroup parent, ChatMessage message) {
        AgentTextHolder holder;
        if (convertView == null) {
            convertView=inflateLayout(R.layout.kf5_message_item_with_text_left,parent);
            holder=new AgentTextHolder(convertView);
        }else {
            holder= (AgentTextHolder) convertView.getTag();
        }
        holder.bind(message,position,getItem(position-1));
        return convertView;
    }
    //左侧机器人文本
    private View createAiReceiveView(int position, View convertView, ViewGroup parent, ChatMessage message) {
        RobotTextHolder holder;
        if (convertView == null) {
            convertView=inflateLayout(R.layout.kf5_message_item_with_text_left,parent);
            holder= new RobotTextHolder(convertView);
        }else {
            holder= (RobotTextHolder) convertView.getTag();
        }
        holder.bind(message,position,getItem(position-1));
        return convertView;
    }
    //右侧机器人文本
    private View createAiSendView(int position, View convertView, ViewGroup parent, ChatMessage message) {
        AgentSendingHolder holder;
        if (convertView == null) {
            convertView=inflateLayout(R.layout.kf5_message_item_with_text_right,parent);
            holder=new AgentSendingHolder(convertView);
        }else {
            holder= (AgentSendingHolder) convertView.getTag();
        }
        holder.bind(message,position,getItem(position-1));
        return convertView;
    }
    //右侧来访者文本
    private View createVisitorTextView(int position, View convertView, ViewGroup parent, ChatMessage message) {
        VisitorTextHolder holder;
        if (convertView == null) {
            convertView=inflateLayout(R.layout.kf5_message_item_with_text_right,parent);
            holder =new VisitorTextHolder(convertView);
        }else {
            holder= (VisitorTextHolder) convertView.getTag();
        }
        holder.bind(message,position,getItem(position-1));
        return convertView;
    }

    /**
     * 系统消息
     */
    public View createSystemView(int position, View convertView, ViewGroup parent, ChatMessage message) {
        SystemHolder holder;
        if (convertView == null) {
            convertView=inflateLayout(R.layout.kf5_message_item_with_system,parent);
            holder = new SystemHolder(convertView);
        }else {
            holder= (SystemHolder) convertView.getTag();
        }
        holder.bind(message,position,getItem(position-1));
        return convertView;
    }

    /**
     * 排队消息
     */
    private View createQueueView(int position, View convertView, ViewGroup parent, ChatMessage message) {
        QueueHolder holder;
        if (convertView==null){
            convertView=inflateLayout(R.layout.kf5_message_item_with_queue,parent);
            holder=new QueueHolder(convertView);
        }else {
            holder= (QueueHolder) convertView.getTag();
        }
        // Only this create method checks the holder for null before bind. A reused row without a
        // tag is therefore left unbound here instead of throwing.
        if (holder!=null){
            holder.bind(message,position);
        }
        return convertView;
    }
}
