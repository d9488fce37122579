/*
 * Holds one clan chest record whose three string fields match the Chests table columns clantag,
 * change_date and chest; the constructor fills them through the setters.
 */
package me.ulrich.chestclan.packets;

public class ChestData {

    private String clantag;
    private String changeDate;
    private String chest;


    public ChestData(String clantag, String changeDate, String chest){
        setClantag(clantag);
        setChangeDate(changeDate);
        setChest(chest);
    }

    public String getClantag() {
        return clantag;
    }

    public void setClantag(String clantag) {
        this.clantag = clantag;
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
