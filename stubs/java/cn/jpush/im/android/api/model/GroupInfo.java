// Stand-in for JMessage's GroupInfo: a chat group, by id and name.
package cn.jpush.im.android.api.model;

public class GroupInfo {

    private final long groupId;
    private final String groupName;

    public GroupInfo(long groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public long getGroupID() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
