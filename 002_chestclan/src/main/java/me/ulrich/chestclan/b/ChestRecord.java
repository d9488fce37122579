/*
 * Holds one chest record as three plain strings, a clan tag, a change date and a chest string,
 * mirroring the clantag, change_date and chest columns of the Chests table; the constructor passes
 * each value through its setter unchecked.
 */
package me.ulrich.chestclan.b;

public class ChestRecord {

    private String tag;
    private String changeDate;
    private String chest;

    public ChestRecord(String clanTag, String changeDate, String chest) {

        this.setTag(clanTag);
        this.setChangeDate(changeDate);
        this.setChest(chest);

    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(String changeDate) {
        this.changeDate = changeDate;
    }

    public String getChest() {
        return chest;
    }

    public void setChest(String chest) {
        this.chest = chest;
    }
}
