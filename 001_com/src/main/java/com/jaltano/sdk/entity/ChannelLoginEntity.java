/*
 * Holds a channel login result: public username, token and sid, plus three user ids kept behind
 * getters, where the id given by getBnUid depends on the active channel name.
 */
package com.jaltano.sdk.entity;

import com.jaltano.channel.ChannelSdkManager;

public class ChannelLoginEntity {

    public String username;
    public String token;
    private String cUid;
    private String uid;
    private String bnUid;
    public String sid;

    public String getCUid(){
        return cUid;
    }

    public String getUid(){
        return uid;
    }

    /**
     * Returns cUid instead of bnUid when the static channel name is "bingniao"; the literal comes
     * first in equals, so a null channel name falls through to bnUid.
     */
    public String getBnUid(){
        if ("bingniao".equals(ChannelSdkManager.channelName)){
            return cUid;
        }else
            return bnUid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setcUid(String cUid) {
        this.cUid = cUid;
    }

    public void setBnUid(String bnUid) {
        this.bnUid = bnUid;
    }
}
