// Stand-in for the vendor's IM SDK (not served): this account's message option for one group.
// The app stores Rule ordinals (NORMAL = 1, SILENCE = 2); UNSET only keeps those values.
package com.yuntongxun.ecsdk.im;

public class ECGroupOption {

    public enum Rule {
        UNSET, NORMAL, SILENCE
    }

    private String groupId;
    private Rule rule = Rule.NORMAL;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }
}
