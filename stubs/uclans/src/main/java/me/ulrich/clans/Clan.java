// Stand-in for the clans plug-in: a clan, its tag as typed (colour codes kept) and its members.
package me.ulrich.clans;

import java.util.ArrayList;
import java.util.List;

import me.ulrich.clans.packets.PacketManager;

public class Clan {

    private String tag;
    private final List<String> members = new ArrayList<>();

    public Clan(String tag, String leader) {
        this.tag = tag;
        members.add(leader);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTagNoColor() {
        return PacketManager.getInstance().getStrings().removeColor(tag);
    }

    /** The members' names. */
    public List<String> getMembers() {
        return members;
    }
}
