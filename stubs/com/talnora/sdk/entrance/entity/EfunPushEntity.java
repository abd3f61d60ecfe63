// Stand-in for the publisher SDK's EfunPushEntity: push settings (global, group, guild) and local pushes.
package com.talnora.sdk.entrance.entity;

public class EfunPushEntity extends EfunBaseEntity {
    private boolean noticeState;
    private String topicName;
    private String guildId;
    private boolean quitGuild;
    private String key;
    private String title;
    private String body;
    private int waitTime;

    private EfunPushEntity() {
        super(null);
    }

    public boolean isNoticeState() { return noticeState; }
    public String getTopicName() { return topicName; }
    public String getGuildId() { return guildId; }
    public boolean isQuitGuild() { return quitGuild; }
    public String getKey() { return key; }
    public String getTitle() { return title; }
    public String getBody() { return body; }
    public int getWaitTime() { return waitTime; }

    public static class BuildTriggerGlobal {
        private final EfunPushEntity e = new EfunPushEntity();

        public BuildTriggerGlobal setNoticeState(boolean state) { e.noticeState = state; return this; }
        public BuildTriggerGlobal setUserId(String userId) { e.setUserId(userId); return this; }
        public EfunPushEntity build() { return e; }
    }

    public static class BuildActiveGroup {
        private final EfunPushEntity e = new EfunPushEntity();

        public BuildActiveGroup setRoleId(String roleId) { e.setRoleId(roleId); return this; }
        public BuildActiveGroup setServerCode(String serverCode) { e.setServerCode(serverCode); return this; }
        public BuildActiveGroup setUserId(String userId) { e.setUserId(userId); return this; }
        public BuildActiveGroup setTopicName(String topicName) { e.topicName = topicName; return this; }
        public EfunPushEntity build() { return e; }
    }

    public static class BuildPushTriggerGuild {
        private final EfunPushEntity e = new EfunPushEntity();

        public BuildPushTriggerGuild setGuildId(String guildId) { e.guildId = guildId; return this; }
        public BuildPushTriggerGuild setUserId(String userId) { e.setUserId(userId); return this; }
        public BuildPushTriggerGuild setRoleId(String roleId) { e.setRoleId(roleId); return this; }
        public BuildPushTriggerGuild setServerCode(String serverCode) { e.setServerCode(serverCode); return this; }
        public BuildPushTriggerGuild setQuitGuild(boolean quit) { e.quitGuild = quit; return this; }
        public BuildPushTriggerGuild setNoticeState(boolean state) { e.noticeState = state; return this; }
        public EfunPushEntity build() { return e; }
    }

    public static class BuildPushScheduleLocal {
        private final EfunPushEntity e = new EfunPushEntity();

        public BuildPushScheduleLocal setKey(String key) { e.key = key; return this; }
        public BuildPushScheduleLocal setTitle(String title) { e.title = title; return this; }
        public BuildPushScheduleLocal setBody(String body) { e.body = body; return this; }
        public BuildPushScheduleLocal setWaitTime(int seconds) { e.waitTime = seconds; return this; }
        public EfunPushEntity build() { return e; }
    }
}
