/*
 * Serializable holder for one stream entry: its icon, display name, group name and list of URLs,
 * exposed both as public fields and through getter and setter pairs. setStreamUrl keeps the
 * caller's list itself, so later changes to that list show through getStreamUrl.
 */
package com.weltato.viettv.other;

import java.io.Serializable;
import java.util.ArrayList;

public class StreamContent implements Serializable {
    public String streamIcon;
    public String streamName;
    public ArrayList<String> streamUrl;
    public String streamGroupName;

    public String getIcon() {
        return streamIcon;
    }

    public void setIcon(String streamIcon) {
        this.streamIcon = streamIcon;
    }

    public String getName() {
        return streamName;
    }

    public void setName(String name) {
        this.streamName = name;
    }

    public String getGroupName() {
        return streamGroupName;
    }

    public void setGroupName(String name) {
        this.streamGroupName = name;
    }

    public ArrayList<String> getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(ArrayList<String> streamUrl) {
        this.streamUrl = streamUrl;
    }
}
