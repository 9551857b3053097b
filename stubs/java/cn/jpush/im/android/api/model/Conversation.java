// Stand-in for JMessage's Conversation: a chat with one user (by user name and app key) or with a
// group (by group id), kept in memory in JMessageClient's conversation list with its messages.
package cn.jpush.im.android.api.model;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ConversationType;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final ConversationType type;
    private final String targetId;
    private final String targetAppKey;
    private final List<Message> messages = new ArrayList<Message>();

    private Conversation(ConversationType type, String targetId, String targetAppKey) {
        this.type = type;
        this.targetId = targetId;
        this.targetAppKey = targetAppKey;
    }

    public static Conversation createSingleConversation(String userName, String appKey) {
        return create(ConversationType.single, userName, appKey);
    }

    public static Conversation createGroupConversation(long groupId) {
        return create(ConversationType.group, String.valueOf(groupId), null);
    }

    /** The kept conversation with that target, or a new one added to the list. */
    private static Conversation create(ConversationType type, String targetId, String appKey) {
        for (Conversation c : JMessageClient.getConversationList()) {
            if (c.is(type, targetId, appKey)) {
                return c;
            }
        }
        Conversation conversation = new Conversation(type, targetId, appKey);
        JMessageClient.getConversationList().add(conversation);
        return conversation;
    }

    public boolean is(ConversationType type, String targetId, String appKey) {
        return this.type == type && this.targetId.equals(targetId)
                && (this.targetAppKey == null ? appKey == null : this.targetAppKey.equals(appKey));
    }

    public ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }

    /** A text message of this user to the chat, kept in the chat's messages. */
    public Message createSendTextMessage(String text) {
        // In this stub the message gets a null target and a null sender; JMessage fills in the
        // chat's UserInfo or GroupInfo and the signed-in user.
        Message message = new Message(type, null, null);
        message.setContent(new TextContent(text));
        messages.add(message);
        return message;
    }

    public List<Message> getAllMessage() {
        return messages;
    }
}
