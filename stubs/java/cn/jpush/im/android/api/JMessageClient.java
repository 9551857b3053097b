// Stand-in for the JMessage chat service's JMessageClient. No chat server runs here: the service's
// conversations are kept in memory for the signed-in user and go at logout; no message or
// notification arrives, so no event reaches the registered receivers and the notification mode
// has nothing to act on.
package cn.jpush.im.android.api;

import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JMessageClient {

    private static final List<Conversation> conversations = new ArrayList<Conversation>();

    private JMessageClient() {
    }

    public static List<Conversation> getConversationList() {
        return conversations;
    }

    public static boolean deleteSingleConversation(String userName, String appKey) {
        return delete(ConversationType.single, userName, appKey);
    }

    public static boolean deleteGroupConversation(long groupId) {
        return delete(ConversationType.group, String.valueOf(groupId), null);
    }

    private static boolean delete(ConversationType type, String targetId, String appKey) {
        for (Iterator<Conversation> it = conversations.iterator(); it.hasNext(); ) {
            if (it.next().is(type, targetId, appKey)) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    /** Sends a message created in a conversation; with no chat server, it stays in that conversation. */
    public static void sendMessage(cn.jpush.im.android.api.model.Message message) {
    }

    public static void logout() {
        conversations.clear();
    }

    public static void registerEventReceiver(Object receiver) {
    }

    public static void unRegisterEventReceiver(Object receiver) {
    }

    public static void setNotificationMode(int mode) {
    }
}
