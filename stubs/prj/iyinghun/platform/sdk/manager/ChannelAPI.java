package prj.iyinghun.platform.sdk.manager;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;

/**
 * Stand-in for the distribution vendor SDK's handle on a channel (outside code, not available
 * here): the channel's calls and its role reports.
 */
public interface ChannelAPI {
    IAppStatus getIAppStatus();

    IAppStatus.Update getIAppsUpdate();
}
